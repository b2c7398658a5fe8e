// Stand-in for the Bukkit server API (no registry serves it): an entity with id, location and metadata.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;

public class Entity implements Metadatable {
	private final int id = Bukkit.getServer().nextEntityId();
	private final EntityType type;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
	private UUID uuid = UUID.randomUUID();
	private Location location;
	private boolean dead;
	private String customName;
	private boolean customNameVisible;

	public Entity(EntityType type, Location location) {
		this.type = type;
		this.location = location.clone();
	}

	protected void setUniqueId(UUID uuid) {
		this.uuid = uuid;
	}

	public int getEntityId() {
		return id;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public EntityType getType() {
		return type;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	/** Just moves the entity; fires no event. */
	public boolean teleport(Location to) {
		location = to.clone();
		// This always succeeds, even for a dead entity, unlike CraftBukkit, whose teleport returns
		// false for a dead entity or one carrying passengers.
		return true;
	}

	public void remove() {
		dead = true;
		getWorld().removeEntity(this);
	}

	public void setCustomName(String name) {
		customName = name;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomNameVisible(boolean visible) {
		customNameVisible = visible;
	}

	public void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> list = metadata.computeIfAbsent(key, k -> new ArrayList<>());
		list.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
		list.add(value);
	}

	public boolean hasMetadata(String key) {
		List<MetadataValue> list = metadata.get(key);
		return list != null && !list.isEmpty();
	}
}
