// Stand-in for the Bukkit server API (no registry serves it): a player closed (or replaced) an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends InventoryEvent {
	private static final HandlerList handlers = new HandlerList();

	public InventoryCloseEvent(InventoryView view) {
		super(view);
	}

	public HumanEntity getPlayer() {
		return transaction.getPlayer();
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
