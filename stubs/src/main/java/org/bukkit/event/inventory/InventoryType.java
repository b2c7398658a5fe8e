// Stand-in for the Bukkit server API (no registry serves it): kinds of inventory with default size and title.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST(27, "Chest"), ANVIL(3, "Repairing"), PLAYER(36, "container.inventory"), CRAFTING(5, "container.crafting");

	private final int size;
	private final String title;

	InventoryType(int size, String title) {
		this.size = size;
		this.title = title;
	}

	public int getDefaultSize() {
		return size;
	}

	public String getDefaultTitle() {
		return title;
	}

	public enum SlotType {
		RESULT, CRAFTING, CONTAINER, QUICKBAR
	}
}
