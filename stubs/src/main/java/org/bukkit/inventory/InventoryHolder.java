// Stand-in for the Bukkit server API (no registry serves it): something that owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
