/*
 * Bukkit event that carries a click on an options inventory: both slot numbers, the clicked
 * inventory, the click type, a name, the player and the options object. Listeners can cancel it
 * through the cancelled flag.
 */
package me.Draremex.shop.editor;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class OptionClickEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private int slot, rawslot;
	private Player player;
	private Options option;
	private String name;
	private boolean cancelled;
	private Inventory clickedinventory;
	private ClickType clicktype;

	public OptionClickEvent(int slot, int rawslot, Inventory clickedinventory, ClickType clicktype, String name,
			Player player, Options option) {
		this.slot = slot;
		this.rawslot = rawslot;
		this.player = player;
		this.option = option;
		this.name = name;
		this.clickedinventory = clickedinventory;
		this.clicktype = clicktype;
	}

	public ClickType getClick() {
		return clicktype;
	}

	public Inventory getClickedInventory() {
		return clickedinventory;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads the item at slot from the options object's own inventory, not from the clicked
	 * inventory.
	 */
	public ItemStack getItem() {
		return option.getInventory().getItem(slot);
	}

	public int getSlot() {
		return slot;
	}

	public int getRawSlot() {
		return rawslot;
	}

	public Options getOptions() {
		return option;
	}

	public Player getPlayer() {
		return player;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit finds a custom event's listeners through this static method, so it and getHandlers
	 * must return the same shared list.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

}
