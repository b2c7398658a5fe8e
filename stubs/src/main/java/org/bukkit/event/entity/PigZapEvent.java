// Stand-in for the Bukkit server API (no registry serves it): lightning is about to turn a pig into a zombie pigman.
package org.bukkit.event.entity;

import org.bukkit.entity.Pig;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PigZapEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();

	public PigZapEvent(Pig pig) {
		super(pig);
	}

	public Pig getEntity() {
		return (Pig) entity;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
