/*
 * Page holds one shop page: its item layout and its per-slot settings. Items are kept in
 * serialized form alongside a parallel slot list. Maps keyed by slot hold cooldown seconds, buy
 * and sell prices, commands, permissions, visibility and function, and a message list and
 * per-player use timestamps sit beside them. Pages register in the static Manager.pages collection
 * through create, createOverride, delete and copy, looked up by id. getInventory rebuilds a Bukkit
 * inventory from items and slots, setItems(Inventory) captures one back, and addItem round-trips
 * through both.
 */
package me.Draremex.shop.convert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Page implements Serializable {

	private static final long serialVersionUID = 8426332748265443699L;

	private String id;

	public String title;
	public int size;
	public int type;
	/**
	 * items and slots are parallel: the stack at index x belongs to slot slots.get(x), which is
	 * why both setItems overloads replace them together.
	 */
	public List<HashMap<Map<String, Object>, Map<String, Object>>> items = new ArrayList<>();
	public List<Integer> slots = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();
	public HashMap<Integer, Integer> cooldown = new HashMap<>();
	public HashMap<Integer, Double> cost = new HashMap<>();
	public HashMap<Integer, Double> sell = new HashMap<>();
	public HashMap<Integer, List<String>> command = new HashMap<>();
	public HashMap<Integer, List<String>> permission = new HashMap<>();
	public HashMap<Integer, List<String>> hidepermission = new HashMap<>();
	public HashMap<Integer, Hidemode> visibility = new HashMap<>();
	public HashMap<Integer, Function> function = new HashMap<>();
	/**
	 * Keys carry a player UUID string and a slot, as matched in getCooldown(Player, int); values
	 * are millisecond timestamps compared against System.currentTimeMillis in inCooldown.
	 */
	public HashMap<Cooldown, Long> cd = new HashMap<>();

	public Page(String id) {
		this.id = id;
	}

	/**
	 * Every list and map is assigned by reference, so the new page shares them with the source and
	 * a per-slot change on one shows on the other.
	 */
	public Page(Page page) {
		this.id = page.getID();
		this.title = page.title;
		this.size = page.size;
		this.type = page.getType();
		this.items = page.items;
		this.slots = page.slots;
		this.messages = page.messages;
		this.cooldown = page.cooldown;
		this.cost = page.cost;
		this.sell = page.sell;
		this.command = page.command;
		this.permission = page.permission;
		this.hidepermission = page.hidepermission;
		this.visibility = page.visibility;
		this.function = page.function;
		this.cd = page.cd;
	}

	/**
	 * Removes whatever page the Manager finds under this id, then registers this one through
	 * create.
	 */
	public boolean createOverride() {
		Manager manager = new Manager();
		Page p = manager.getPage(this.getID());
		if (p != null) {
			p.delete();
		}
		return this.create();
	}

	/**
	 * Registers only when the Manager lookup for this id returns null, so a duplicate id returns
	 * false and leaves the registry unchanged.
	 */
	public boolean create() {
		Manager manager = new Manager();
		Page p = manager.getPage(this.getID());
		if (p == null) {
			Manager.pages.add(this);
			return true;
		}
		return false;
	}

	/**
	 * Removes the page the Manager finds for this id, which need not be this object, and returns
	 * true even when nothing was found.
	 */
	public boolean delete() {
		Manager manager = new Manager();
		Page p = manager.getPage(this.id);
		Manager.pages.remove(p);
		return true;
	}

	/**
	 * Swaps this object out of the registry for a new page that shares the given page's data but
	 * keeps this id; this object itself is left unchanged.
	 */
	public void copy(Page page) {
		Manager.pages.remove(this);
		Page copypage = new Page(page);
		copypage.setID(this.id);
		Manager.pages.add(copypage);
	}

	public void clearItems() {
		setItems(new ArrayList<>(), new ArrayList<>());
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setItems(List<ItemStack> items, List<Integer> slots) {
		this.items = ItemSerialize.serialize(items);
		this.slots = slots;
	}

	/**
	 * Only non-null stacks are recorded, each with its index, so stacks in slots 0 and 5 give
	 * slots [0, 5].
	 */
	public void setItems(Inventory inventory) {
		List<ItemStack> items = new ArrayList<>();
		List<Integer> slots = new ArrayList<>();
		for (int x = 0; inventory.getSize() > x; x++) {
			ItemStack i = inventory.getItem(x);
			if (i != null) {
				items.add(i);
				slots.add(x);
			}
		}
		this.items = ItemSerialize.serialize(items);
		this.slots = slots;
	}

	public void setCooldown(Integer slot, Integer seconds) {
		cooldown.put(slot, seconds);
	}

	public void setCost(Integer slot, Double cost) {
		this.cost.put(slot, cost);
	}

	public void setSell(Integer slot, Double cost) {
		sell.put(slot, cost);
	}

	public void setCommands(Integer slot, List<String> commands) {
		command.put(slot, commands);
	}

	/**
	 * The list is created on first use and appended to afterwards, so repeated values are kept as
	 * duplicates.
	 */
	public void addCommand(Integer slot, String command) {
		if (this.command.get(slot) != null) {
			this.command.get(slot).add(command);
		} else {
			List<String> newlist = new ArrayList<>();
			newlist.add(command);
			this.command.put(slot, newlist);
		}
	}

	public void addPermission(Integer slot, String permission) {
		if (this.permission.get(slot) != null) {
			this.permission.get(slot).add(permission);
		} else {
			List<String> newlist = new ArrayList<>();
			newlist.add(permission);
			this.permission.put(slot, newlist);
		}
	}

	public void addHidePermission(Integer slot, String permission) {
		if (hidepermission.get(slot) != null) {
			hidepermission.get(slot).add(permission);
		} else {
			List<String> newlist = new ArrayList<>();
			newlist.add(permission);
			hidepermission.put(slot, newlist);
		}
	}

	/**
	 * For a slot with no entry, getCommands yields a fresh empty list, remove returns false, and
	 * that empty list is still stored under the slot.
	 */
	public boolean removeCommand(int slot, String command) {
		List<String> cmd = getCommands(slot);
		boolean remove = cmd.remove(command);
		this.command.put(slot, cmd);
		return remove;
	}

	public boolean removePermission(int slot, String permission) {
		List<String> perm = getPermissions(slot);
		boolean remove = perm.remove(permission);
		this.permission.put(slot, perm);
		return remove;
	}

	public boolean removeHidePermission(int slot, String permission) {
		List<String> perm = getHidePermissions(slot);
		boolean remove = perm.remove(permission);
		hidepermission.put(slot, perm);
		return remove;
	}

	public void setFunction(Integer slot, Function function) {
		this.function.put(slot, function);
	}

	public void setHidemode(Integer slot, Hidemode hidemode) {
		visibility.put(slot, hidemode);
	}

	/**
	 * The item is placed in a rebuilt inventory and the whole inventory is read back, so any stack
	 * already at that slot is replaced.
	 */
	public void addItem(ItemStack item, int slot) {
		Inventory i = this.getInventory();
		i.setItem(slot, item);
		setItems(i);
	}

	/**
	 * Exchanges cost, sell, cooldown, function, hidemode, commands and the PERMISSION and COOLDOWN
	 * messages between two slots. Permissions, hide permissions, items and other message types
	 * stay put. Every value is read before any write, so the second round of setters uses the
	 * originals. Command lists move as references, and messages are written back with their &
	 * codes already translated.
	 */
	public boolean swapProperties(int from, int to) {
		if (getInventory().getSize() > from && getInventory().getSize() > to) {
			int fromcd = getCooldown(from);
			double fromcost = getCost(from);
			double fromsell = getSell(from);
			Function fromfunction = getFunction(from);
			Hidemode fromhidemode = getHidemode(from);
			List<String> fromcommands = getCommands(from);
			List<String> fromPerror = getMessageOnly(from, MessageType.PERMISSION);
			List<String> fromCerror = getMessageOnly(from, MessageType.COOLDOWN);

			int tocd = getCooldown(to);
			double tocost = getCost(to);
			double tosell = getSell(to);
			Function tofunction = getFunction(to);
			Hidemode tohidemode = getHidemode(to);
			List<String> tocommands = getCommands(to);
			List<String> toPerror = getMessageOnly(to, MessageType.PERMISSION);
			List<String> toCerror = getMessageOnly(to, MessageType.COOLDOWN);

			setCost(to, fromcost);
			setSell(to, fromsell);
			setCooldown(to, fromcd);
			setFunction(to, fromfunction);
			setHidemode(to, fromhidemode);
			setCommands(to, fromcommands);
			setMessage(to, MessageType.PERMISSION, fromPerror);
			setMessage(to, MessageType.COOLDOWN, fromCerror);

			setCost(from, tocost);
			setSell(from, tosell);
			setCooldown(from, tocd);
			setFunction(from, tofunction);
			setHidemode(from, tohidemode);
			setCommands(from, tocommands);
			setMessage(from, MessageType.PERMISSION, toPerror);
			setMessage(from, MessageType.COOLDOWN, toCerror);
			return true;
		}
		return false;
	}

	/**
	 * Appends to the first Message matching slot and type; the Message built above is added only
	 * when none matches.
	 */
	public void addMessage(int slot, MessageType type, String message) {
		List<String> list = new ArrayList<>();
		list.add(message);
		Message msg = new Message(slot, type, list);
		for (Message m : messages) {
			if (m.getSlot() == slot && m.getType().equals(type)) {
				m.addMessage(message);
				return;
			}
		}
		messages.add(msg);
	}

	public void setMessage(int slot, MessageType type, List<String> list) {
		Message msg = new Message(slot, type, list);
		for (Message m : messages) {
			if (m.getSlot() == slot && m.getType().equals(type)) {
				m.setMessage(list);
				return;
			}
		}
		messages.add(msg);
	}

	/**
	 * Does nothing when no Message matches the slot and type.
	 */
	public void removeMessage(int slot, MessageType type, String message) {
		for (Message m : messages) {
			if (m.getSlot() == slot && m.getType().equals(type)) {
				m.removeMessage(message);
				return;
			}
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getID() {
		return id;
	}

	/**
	 * A null title gives "Shop", and a longer one is cut to its first 32 characters.
	 */
	public String getTitle() {
		return ((title != null) ? StringUtils.left(title, 32) : "Shop");
	}

	public int getSize() {
		// size counts rows: 1 to 6 give 9 to 54 slots, e.g. 3 gives 27, and any other value gives
		// 54.
		return ((size > 0 && size < 7) ? (size * 9) : 54);
	}

	public List<Integer> getSlots() {
		return slots;
	}

	public List<ItemStack> getItems() {
		return ItemSerialize.deserialize(items);
	}

	public int getCooldown(int slot) {
		return (cooldown.containsKey(slot) ? cooldown.get(slot) : 0);
	}

	public double getCost(int slot) {
		return (cost.containsKey(slot) ? cost.get(slot) : 0.00);
	}

	public double getSell(int slot) {
		return (sell.containsKey(slot) ? sell.get(slot) : 0.00);
	}

	public List<String> getCommands(int slot) {
		return (command.containsKey(slot) ? command.get(slot) : new ArrayList<>());
	}

	public List<String> getPermissions(int slot) {
		return (permission.containsKey(slot) ? permission.get(slot) : new ArrayList<>());
	}

	public List<String> getHidePermissions(int slot) {
		return (hidepermission.containsKey(slot) ? hidepermission.get(slot) : new ArrayList<>());
	}

	public Function getFunction(int slot) {
		return (function.containsKey(slot) ? function.get(slot) : Function.NONE);
	}

	public Hidemode getHidemode(int slot) {
		return (visibility.containsKey(slot) ? visibility.get(slot) : Hidemode.VISIBLE);
	}

	/**
	 * The loop does not stop at a match, so the last matching Message decides the result.
	 */
	public boolean hasMessage(int slot, MessageType type) {
		List<String> list = new ArrayList<>();
		for (Message m : messages) {
			if (m.getSlot() == slot && m.getType().equals(type)) {
				list = m.getMessages();
			}
		}
		return !(list.isEmpty());
	}

	/**
	 * Translates & colour codes; when no Message matches or its list is empty, the type's default
	 * list is returned instead.
	 */
	public List<String> getMessage(int slot, MessageType type) {
		List<String> list = new ArrayList<>();
		for (Message m : messages) {
			if (m.getSlot() == slot && m.getType().equals(type)) {
				list = m.getMessages();
			}
		}
		List<String> newlist = new ArrayList<>();
		for (String s : list) {
			newlist.add(ChatColor.translateAlternateColorCodes('&', s));
		}
		return (newlist.isEmpty() ? type.getDefault() : newlist);
	}

	/**
	 * Same lookup as getMessage but without colour translation, still falling back to the type's
	 * default.
	 */
	public List<String> getMessageFlat(int slot, MessageType type) {
		List<String> list = new ArrayList<>();
		for (Message m : messages) {
			if (m.getSlot() == slot && m.getType().equals(type)) {
				list = m.getMessages();
			}
		}
		return (list.isEmpty() ? type.getDefault() : list);
	}

	/**
	 * Translates like getMessage but never falls back to a default, so swapProperties copies only
	 * what was actually set.
	 */
	public List<String> getMessageOnly(int slot, MessageType type) {
		List<String> list = new ArrayList<>();
		for (Message m : messages) {
			if (m.getSlot() == slot && m.getType().equals(type)) {
				list = m.getMessages();
			}
		}
		List<String> newlist = new ArrayList<>();
		for (String s : list) {
			newlist.add(ChatColor.translateAlternateColorCodes('&', s));
		}
		return newlist;
	}

	/**
	 * The inventory has no holder. Stacks whose slot is at or beyond getSize are skipped but stay
	 * in storage, so they return if the size grows again.
	 */
	public Inventory getInventory() {
		Inventory inv = Bukkit.createInventory(null, getSize(), getTitle());
		for (int x = 0; getItems().size() > x; x++) {
			int slot = slots.get(x);
			ItemStack item = getItems().get(x);
			if (slot < this.getSize()) {
				inv.setItem(slot, item);
			}
		}
		return inv;
	}

	/**
	 * Returns the stored timestamp for this player's UUID and slot, or 0 when cd is null or no key
	 * matches; if several keys match, HashMap iteration order picks the one kept.
	 */
	public long getCooldown(Player player, int slot) {
		long timestamp = 0;
		if (cd != null) {
			for (Map.Entry<Cooldown, Long> e : cd.entrySet()) {
				if (e.getKey().getPlayer().equals(player.getUniqueId().toString())
						&& e.getKey().getSlot() == slot) {
					timestamp = e.getValue();
				}
			}
		} else {
			return 0;
		}
		return timestamp;
	}

	/**
	 * Elapsed milliseconds are cut to whole seconds and compared with the slot's cooldown. Used
	 * 4500 ms ago with a cooldown of 5 gives 4 < 5, so true; with no timestamp the elapsed time is
	 * the whole epoch, so false.
	 */
	public boolean inCooldown(Player player, int slot) {
		long difference = System.currentTimeMillis() - getCooldown(player, slot);
		difference = difference / 1000;
		return difference < getCooldown(slot);
	}

	/**
	 * A stored zero counts the same as no cooldown entry.
	 */
	public boolean hasCooldown(int slot) {
		if (!cooldown.containsKey(slot)) {
			return false;
		}
		return (cooldown.get(slot) != 0);
	}

	/**
	 * True when at least one permission is listed for the slot.
	 */
	public boolean hasPermissions(int slot) {
		return (!getPermissions(slot).isEmpty());
	}
}
