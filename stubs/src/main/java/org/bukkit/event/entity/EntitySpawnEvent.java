// Stand-in for the Bukkit server API (no registry serves it): an entity is about to spawn (cancelled: it does not).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntitySpawnEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();

	public EntitySpawnEvent(Entity entity) {
		super(entity);
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
