// Stand-in for the Bukkit server API (no registry serves it): a human with an inventory, a cursor and an open view.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Inventory crafting;
	private InventoryView view;
	private ItemStack cursor;

	public HumanEntity(EntityType type, String name, Location location) {
		super(type, location);
		this.name = name;
		crafting = new Inventory(this, InventoryType.CRAFTING, InventoryType.CRAFTING.getDefaultSize(), "container.crafting");
	}

	public String getName() {
		return name;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** The open view; when nothing is open, the view of the own inventory titled "container.crafting". */
	public InventoryView getOpenInventory() {
		return view != null ? view : new InventoryView(this, crafting, inventory);
	}

	/** Closes the open view first (InventoryCloseEvent), then opens the inventory and prints it. */
	public InventoryView openInventory(Inventory inv) {
		closeView();
		view = new InventoryView(this, inv, inventory);
		Bukkit.getServer().printLater(() -> Bukkit.getServer().printInventory("[" + name + "] opens \"" + inv.getTitle() + "\" (" + inv.getSize() + " slots)", inv));
		return view;
	}

	public void closeInventory() {
		if (view == null) return;
		String title = view.getTitle();
		closeView();
		Bukkit.getServer().print("[" + name + "] closed \"" + title + "\"");
	}

	/** Fires InventoryCloseEvent for the open view; the cursor goes back into the own inventory. */
	private void closeView() {
		InventoryView old = view;
		if (old == null) return;
		view = null;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(old));
		if (cursor != null) {
			inventory.addItem(cursor);
			cursor = null;
		}
	}

	public ItemStack getItemOnCursor() {
		return cursor != null ? cursor : new ItemStack(Material.AIR);
	}

	public void setItemOnCursor(ItemStack item) {
		cursor = item == null || item.getType() == Material.AIR ? null : item.clone();
	}
}
