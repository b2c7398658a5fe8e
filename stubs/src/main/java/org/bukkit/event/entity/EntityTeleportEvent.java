// Stand-in for the Bukkit server API (no registry serves it): an entity is about to teleport.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityTeleportEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Location from, to;

	public EntityTeleportEvent(Entity entity, Location from, Location to) {
		super(entity);
		this.from = from;
		this.to = to;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
