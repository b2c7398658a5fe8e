// Stand-in for the Spigot server API (no registry serves it): an entity is about to mount another.
package org.spigotmc.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityEvent;

public class EntityMountEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Entity mount;

	public EntityMountEvent(Entity what, Entity mount) {
		super(what);
		this.mount = mount;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
