// Stand-in for the Bukkit server API (no registry serves it): what a player has open: the top inventory above its own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
	private final HumanEntity player;
	private final Inventory top, bottom;

	public InventoryView(HumanEntity player, Inventory top, Inventory bottom) {
		this.player = player;
		this.top = top;
		this.bottom = bottom;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public Inventory getBottomInventory() {
		return bottom;
	}

	public HumanEntity getPlayer() {
		return player;
	}

	public InventoryType getType() {
		return top.getType();
	}

	public String getTitle() {
		return top.getTitle();
	}

	/** Raw slot to slot index: top slots as they are, then storage 9..35, then hotbar 0..8. */
	public int convertSlot(int rawSlot) {
		if (rawSlot < top.getSize()) return rawSlot;
		int s = rawSlot - top.getSize();
		return s < 27 ? s + 9 : s - 27;
	}
}
