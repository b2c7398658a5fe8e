// Stand-in for the Bukkit server API (no registry serves it): the one world with its entities and chunks.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntitySpawnEvent;

public class World {
	private final String name;
	private final List<Entity> entities = new ArrayList<>();
	private final Map<String, Chunk> chunks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		// A fixed point each time, where Bukkit gives the spawn point set for the world.
		return new Location(this, 0, 64, 0);
	}

	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	public List<LivingEntity> getLivingEntities() {
		List<LivingEntity> list = new ArrayList<>();
		for (Entity e : entities) {
			if (e instanceof LivingEntity) list.add((LivingEntity) e);
		}
		return list;
	}

	public void addEntity(Entity e) {
		if (!entities.contains(e)) entities.add(e);
	}

	public void removeEntity(Entity e) {
		entities.remove(e);
	}

	/** Creates the entity of the type's class and fires EntitySpawnEvent; returns null when the spawn was cancelled. */
	public Entity spawnEntity(Location loc, EntityType type) {
		Entity e;
		switch (type) {
		case VILLAGER: e = new Villager(loc); break;
		case SHEEP: e = new Sheep(loc); break;
		case PIG: e = new Pig(loc); break;
		case ZOMBIE: e = new Zombie(loc); break;
		case PLAYER: throw new IllegalArgumentException("Cannot spawn a player");
		default:
			if (type.isAgeable()) e = new Ageable(type, loc);
			else if (type.isAlive()) e = new LivingEntity(type, loc);
			else e = new Entity(type, loc);
		}
		// Every type fires a plain EntitySpawnEvent here, while CraftBukkit fires
		// CreatureSpawnEvent with reason CUSTOM for living entities.
		EntitySpawnEvent event = new EntitySpawnEvent(e);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return null;
		addEntity(e);
		return e;
	}

	public Chunk getChunkAt(int x, int z) {
		return chunks.computeIfAbsent(x + "," + z, k -> new Chunk(this, x, z));
	}

	public Chunk getChunkAt(Location loc) {
		return getChunkAt((int) Math.floor(loc.getX()) >> 4, (int) Math.floor(loc.getZ()) >> 4);
	}

	public void loadChunk(Chunk chunk) {
		chunk.load();
	}

	public String toString() {
		return "CraftWorld{name=" + name + "}";
	}
}
