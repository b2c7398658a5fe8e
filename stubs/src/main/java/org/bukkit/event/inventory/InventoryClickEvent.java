// Stand-in for the Bukkit server API (no registry serves it): a click on a slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final SlotType slotType;
	private final int rawSlot, slot;
	private final ClickType click;
	private final InventoryAction action;

	public InventoryClickEvent(InventoryView view, SlotType slotType, int rawSlot, ClickType click, InventoryAction action) {
		super(view);
		this.slotType = slotType;
		this.rawSlot = rawSlot;
		this.slot = rawSlot < 0 ? rawSlot : view.convertSlot(rawSlot);
		this.click = click;
		this.action = action;
	}

	public HumanEntity getWhoClicked() {
		return transaction.getPlayer();
	}

	public int getRawSlot() {
		return rawSlot;
	}

	/** The index in the clicked inventory (player slots 0..35 for the lower part). */
	public int getSlot() {
		return slot;
	}

	/** The top or the player's inventory, or null for a click outside the window. */
	public Inventory getClickedInventory() {
		if (rawSlot < 0) return null;
		return rawSlot < transaction.getTopInventory().getSize() ? transaction.getTopInventory() : transaction.getBottomInventory();
	}

	/** The stack in the clicked slot (the stored one), AIR when the slot is empty, null outside the window. */
	public ItemStack getCurrentItem() {
		Inventory inv = getClickedInventory();
		if (inv == null) return null;
		ItemStack item = inv.getItem(slot);
		return item != null ? item : new ItemStack(Material.AIR);
	}

	public ClickType getClick() {
		return click;
	}

	public InventoryAction getAction() {
		return action;
	}

	public SlotType getSlotType() {
		return slotType;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
