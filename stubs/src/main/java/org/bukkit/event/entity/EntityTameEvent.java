// Stand-in for the Bukkit server API (no registry serves it): an animal is about to be tamed.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityTameEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Player owner;

	public EntityTameEvent(LivingEntity entity, Player owner) {
		super(entity);
		this.owner = owner;
	}

	public LivingEntity getEntity() {
		return (LivingEntity) entity;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
