// Stand-in for the Bukkit server API (no registry serves it): an entity is about to burn.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityCombustEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final int duration;

	public EntityCombustEvent(Entity entity, int duration) {
		super(entity);
		this.duration = duration;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
