// Stand-in for the Bukkit server API (no registry serves it): a sheep is about to be dyed.
package org.bukkit.event.entity;

import org.bukkit.DyeColor;
import org.bukkit.entity.Sheep;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class SheepDyeWoolEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final DyeColor color;

	public SheepDyeWoolEvent(Sheep sheep, DyeColor color) {
		super(sheep);
		this.color = color;
	}

	public Sheep getEntity() {
		return (Sheep) entity;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
