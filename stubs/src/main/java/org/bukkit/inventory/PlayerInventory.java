// Stand-in for the Bukkit server API (no registry serves it): a player's own 36 slots (0..8 hotbar, 9..35 storage).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
	public PlayerInventory(HumanEntity owner) {
		super(owner, InventoryType.PLAYER, InventoryType.PLAYER.getDefaultSize(), InventoryType.PLAYER.getDefaultTitle());
	}

	/** The 36 storage slots, as a 1.12 player inventory also holds armour and the off hand. */
	public ItemStack[] getStorageContents() {
		return getContents();
	}
}
