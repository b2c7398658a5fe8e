// Stand-in for the Bukkit server API (no registry serves it): what a mob holds and wears.
package org.bukkit.inventory;

public class EntityEquipment {
	private ItemStack hand;
	private ItemStack[] armor = new ItemStack[4];

	public void setItemInHand(ItemStack item) {
		hand = item == null ? null : item.clone();
	}

	public void setArmorContents(ItemStack[] items) {
		armor = new ItemStack[4];
		if (items == null) return;
		for (int i = 0; i < 4 && i < items.length; i++) armor[i] = items[i] == null ? null : items[i].clone();
	}
}
