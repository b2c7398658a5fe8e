// Stand-in for the Bukkit server API (no registry serves it): a fixed number of item slots with a title.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
	private final InventoryHolder holder;
	private final InventoryType type;
	private final String title;
	private final ItemStack[] items;

	public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
		this.holder = holder;
		this.type = type;
		this.title = title;
		this.items = new ItemStack[size];
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return title;
	}

	public InventoryType getType() {
		return type;
	}

	/** The stored stack itself (null when empty). */
	public ItemStack getItem(int slot) {
		return items[slot];
	}

	/** Stores a copy; null or AIR empties the slot. */
	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	public void setContents(ItemStack[] contents) {
		if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
		for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
	}

	public int firstEmpty() {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) return i;
		}
		return -1;
	}

	/** Stacks onto similar stacks, then fills empty slots; returns what did not fit, keyed by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int a = 0; a < add.length; a++) {
			ItemStack item = add[a];
			if (item == null || item.getType() == Material.AIR) continue;
			int max = item.getMaxStackSize() > 0 ? Math.min(64, item.getMaxStackSize()) : 64;
			int rest = item.getAmount();
			for (int i = 0; i < items.length && rest > 0; i++) {
				if (items[i] != null && items[i].isSimilar(item) && items[i].getAmount() < max) {
					int put = Math.min(rest, max - items[i].getAmount());
					items[i].setAmount(items[i].getAmount() + put);
					rest -= put;
				}
			}
			for (int i = 0; i < items.length && rest > 0; i++) {
				if (items[i] == null) {
					items[i] = item.clone();
					items[i].setAmount(Math.min(rest, max));
					rest -= items[i].getAmount();
				}
			}
			if (rest > 0) {
				ItemStack l = item.clone();
				l.setAmount(rest);
				left.put(a, l);
			}
		}
		return left;
	}
}
