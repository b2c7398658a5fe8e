// Stand-in for the Bukkit server API (no registry serves it): an anvil: two input slots and the result slot 2.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class AnvilInventory extends Inventory {
	public AnvilInventory(InventoryHolder holder) {
		super(holder, InventoryType.ANVIL, InventoryType.ANVIL.getDefaultSize(), InventoryType.ANVIL.getDefaultTitle());
	}
}
