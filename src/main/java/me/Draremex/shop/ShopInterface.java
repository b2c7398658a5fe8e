/*
 * Listens for the events that drive an open shop. click looks the player up in plugin.openPage,
 * which Shop.openPage fills: it keeps the view's items in place and runs the clicked slot's
 * function; close removes the entry and, on sell pages, pays for what the player left. A BUY opens
 * the quantity screen, handled by option, or starts a chat flow whose state sits in plugin.page,
 * slot, item and quantity, keyed by player name and cleared together by endFlow or quit. Both
 * routes end in purchase, which gives the items, charges for them and logs the sale.
 */
package me.Draremex.shop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.Draremex.shop.editor.OptionClickEvent;
import me.Draremex.shop.editor.Options;
import me.Draremex.shop.editor.PageEditorOptions;
import me.Draremex.shop.item.FunctionItem;
import me.Draremex.shop.item.SellItem;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Handles the players' shop views, which Shop.openPage records in plugin.openPage, the quantity
 * screen and chat flow of a purchase, and the page editor's clicks.
 */
public class ShopInterface implements Listener {

	/**
	 * The plugin that holds the per-player maps, the message texts and the economy used below.
	 */
	private Load plugin;

	public ShopInterface(Load plugin) {
		this.plugin = plugin;
	}

	private String color(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}

	/**
	 * Formats money to two decimals; e.g. 12.5 becomes 12.50.
	 */
	private static String money(double d) {
		return String.format("%.2f", d);
	}

	/**
	 * A shop view's items stay in place: clicks on its own slots, and shift-clicks into it, are
	 * cancelled, and a clicked item acts by its slot's function. On a sell page only the page's
	 * own items stay; the empty slots take the player's items.
	 */
	@EventHandler
	public void click(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		// Only views recorded in openPage are handled; clicks in any other inventory return at
		// once.
		String page = plugin.openPage.get(player.getName());
		if (page == null) {
			return;
		}
		Shop shop = Shop.getAPI();
		// On a sell page, slots whose stored item is null take the player's items.
		boolean sell = shop.getType(page).equalsIgnoreCase("sell");
		int slot = event.getRawSlot();
		// Raw slots at or past the top inventory's size belong to the player's own inventory.
		// There only shift-clicks are stopped: always on normal pages, and on sell pages when the
		// item would stack onto a page item.
		if (slot >= event.getView().getTopInventory().getSize()) {
			if (event.getAction().equals(InventoryAction.MOVE_TO_OTHER_INVENTORY) && (!sell || stacksOnPageItem(event.getView().getTopInventory(), page, event.getCurrentItem()))) {
				event.setCancelled(true);
			}
			return;
		}
		// The stored page decides what a slot does, not the view, because view items carry the
		// extra cost or worth lore line.
		ItemStack stored = shop.getFullPage(page).getItem(slot);
		// An empty stored slot on a sell page stays free, so the click is not cancelled and the
		// player can place or take items.
		if (sell && stored == null) {
			return;
		}
		event.setCancelled(true);
		// A hidden item leaves its view slot empty while the stored slot is filled; such clicks
		// are cancelled and do nothing.
		if (stored == null || event.getView().getTopInventory().getItem(slot) == null) {
			return;
		}
		FunctionItem fi = new FunctionItem(stored, page, slot);
		switch (fi.getFunction()) {
		case BUY:
			buy(player, page, slot, stored, fi);
			break;
		case COMMAND:
			command(player, fi);
			break;
		case RANDOM:
			// getPages returns a new list, so removing the current page is local. A random other
			// page opens; e.g. from TOOLS with MAIN and FOOD present, MAIN or FOOD. With no other
			// page nothing opens.
			List<String> pages = shop.getPages();
			pages.remove(page);
			if (!pages.isEmpty()) {
				shop.openPage(player, pages.get(new Random().nextInt(pages.size())));
			}
			break;
		case WORTH:
			// WORTH refreshes the worth lines with the current total of the placed items; on a
			// normal page it does nothing.
			if (sell) {
				shop.showWorth(event.getView().getTopInventory(), page, getSellWorth(event.getView().getTopInventory(), page));
			}
			break;
		default:
			break;
		}
	}

	private void buy(Player player, String page, int slot, ItemStack stored, FunctionItem fi) {
		// The item's own rank error lines are sent, or the general permission message when it has
		// none.
		if (!fi.hasPermission(player)) {
			sendLines(player, fi.getRankError().isEmpty() ? single(plugin.permissionRequirementError) : fi.getRankError());
			return;
		}
		// The quantity screen starts at 1; option() reopens it with 1 as the last argument for the
		// confirmation step.
		if (plugin.quantitygui) {
			new PageEditorOptions().getQuantityInteger(player, page, stored, 1, slot, 0).open(player);
			return;
		}
		// Otherwise the view closes and the chat flow starts. Page, slot and item are stored under
		// the player's name; chat() and SPlayer.openShop test for the page entry.
		String name = player.getName();
		player.closeInventory();
		plugin.page.put(name, page);
		plugin.slot.put(name, slot);
		plugin.item.put(name, stored);
		sendLines(player, plugin.quantityrequest);
	}

	/**
	 * Permissions, then the cooldown, then the cost. When all pass the cost is charged, every
	 * command runs and the cooldown starts; otherwise only the "#bypass" commands run.
	 */
	private void command(Player player, FunctionItem fi) {
		// error stays null only when every check passes. The checks stop at the first failure, so
		// a player without permission hears nothing about a cooldown.
		List<String> error = null;
		if (!fi.hasPermission(player)) {
			error = fi.getRankError().isEmpty() ? single(plugin.permissionRequirementError) : fi.getRankError();
		} else if (!fi.canCooldownAccess(player)) {
			error = new ArrayList<String>();
			for (String s : fi.getCooldownError().isEmpty() ? single(plugin.cooldownRequirementError) : fi.getCooldownError()) {
				// %hour%, %minute% and %second% in the cooldown lines take the item's remaining
				// time for this player.
				error.add(s.replace("%hour%", fi.getRemainingTimeHour(player)).replace("%minute%", fi.getRemainingTimeMinute(player)).replace("%second%", fi.getRemainingTimeSecond(player)));
			}
		} else if (fi.hasWorth() && Load.econ.getBalance(player.getName()) < fi.getWorth()) {
			error = new ArrayList<String>();
			for (String s : fi.getCostError().isEmpty() ? single(plugin.notEnoughMoney) : fi.getCostError()) {
				error.add(s.replace("%cost%", money(fi.getWorth())));
			}
		}
		// Money is taken only when every check passed, and before the commands run.
		if (error == null && fi.hasWorth()) {
			Load.econ.withdrawPlayer(player.getName(), fi.getWorth());
		}
		for (String cmd : fi.getCommands()) {
			// Commands run as the console, and #player becomes the clicker's name. A leading
			// #bypass runs even after a failed check: its seven characters are cut off and the
			// rest trimmed; e.g. "#bypass say hi #player" runs "say hi" followed by the name.
			boolean bypass = cmd.startsWith("#bypass");
			if (bypass || error == null) {
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), (bypass ? cmd.substring(7).trim() : cmd).replace("#player", player.getName()));
			}
		}
		// The cooldown starts only after a successful run; on failure the error lines are sent
		// with #player filled in.
		if (error == null) {
			fi.cooldownPlayer(player);
		} else {
			List<String> lines = new ArrayList<String>();
			for (String s : error) {
				lines.add(s.replace("#player", player.getName()));
			}
			sendLines(player, lines);
		}
	}

	/**
	 * The total worth of what the player has put into a sell page's empty slots.
	 */
	private double getSellWorth(Inventory view, String page) {
		// Only slots that are empty in the stored page count, so the page's own items never add to
		// the total; each placed stack adds its SellItem getFullCost.
		Inventory stored = Shop.getAPI().getFullPage(page);
		double total = 0;
		for (int x = 0; view.getSize() > x; x++) {
			if (stored.getItem(x) == null && view.getItem(x) != null) {
				total += new SellItem(view.getItem(x)).getFullCost();
			}
		}
		return total;
	}

	/**
	 * Whether a shift-click would stack the item onto one of the page's own items, where it
	 * would be neither sold nor handed back.
	 */
	private boolean stacksOnPageItem(Inventory view, String page, ItemStack item) {
		// Any stored page item counts, not only empty slots. isSimilar compares type and meta but
		// ignores the amount.
		Inventory stored = Shop.getAPI().getFullPage(page);
		for (int x = 0; view.getSize() > x; x++) {
			if (stored.getItem(x) != null && item.isSimilar(view.getItem(x))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Closing a sell page sells what has a worth and hands back the rest.
	 */
	@EventHandler
	public void close(InventoryCloseEvent event) {
		Player player = (Player) event.getPlayer();
		// The entry is removed on every close. Shop.openPage opens the next view before recording
		// it, so switching pages drops the old entry first and then stores the new one.
		String page = plugin.openPage.remove(player.getName());
		if (page == null || !Shop.getAPI().getType(page).equalsIgnoreCase("sell")) {
			return;
		}
		Inventory view = event.getInventory();
		Inventory stored = Shop.getAPI().getFullPage(page);
		double total = 0;
		for (int x = 0; view.getSize() > x; x++) {
			ItemStack item = view.getItem(x);
			// Stored page items and empty slots are skipped. Each placed stack is cleared from the
			// view; its worth is added to the total, or a stack with no worth goes back to the
			// player.
			if (stored.getItem(x) != null || item == null) {
				continue;
			}
			double worth = new SellItem(item).getFullCost();
			view.setItem(x, null);
			if (worth > 0) {
				total += worth;
			} else {
				player.getInventory().addItem(item);
			}
		}
		// The total is deposited in one payment; e.g. stacks worth 3.50 and 1.25 deposit 4.75 and
		// log it. When nothing has a worth there is no message and no log line.
		if (total > 0) {
			Load.econ.depositPlayer(player.getName(), total);
			player.sendMessage(color(plugin.sellAmountMade.replace("+amount+", money(total))));
			log("Options.Sell.Logs", "Sales", player.getName() + " sold items for " + money(total));
		}
	}

	@EventHandler
	public void quit(PlayerQuitEvent event) {
		// Quitting clears every per-player entry, so a player who returns has no open page and no
		// purchase in progress.
		String name = event.getPlayer().getName();
		plugin.openPage.remove(name);
		plugin.page.remove(name);
		plugin.slot.remove(name);
		plugin.item.remove(name);
		plugin.quantity.remove(name);
	}

	/**
	 * The chat flow of a purchase: a quantity, then "yes", "back" or "cancel". The buyer's
	 * replies reach nobody else, and the buyer sees no other chat until the flow ends.
	 */
	@EventHandler
	public void chat(AsyncPlayerChatEvent event) {
		final Player player = event.getPlayer();
		String name = player.getName();
		// Players not buying chat normally, but anyone in a flow is removed from the recipients,
		// so buyers see no chat until they finish.
		if (!plugin.page.containsKey(name)) {
			List<Player> buyers = new ArrayList<Player>();
			for (Player p : event.getRecipients()) {
				if (plugin.page.containsKey(p.getName())) {
					buyers.add(p);
				}
			}
			event.getRecipients().removeAll(buyers);
			return;
		}
		// The buyer's message is cancelled, so nobody receives it.
		event.setCancelled(true);
		final String message = event.getMessage().trim();
		// The chat event comes off the main thread, so the reply is handled on it at the next tick.
		Bukkit.getScheduler().runTask(plugin, new Runnable() {
			public void run() {
				reply(player, message);
			}
		});
	}

	private void reply(Player player, String message) {
		String name = player.getName();
		// The flow may have ended before this task runs, for instance after a quit; the reply is
		// then dropped.
		if (!plugin.page.containsKey(name)) {
			return;
		}
		String page = plugin.page.get(name);
		int slot = plugin.slot.get(name);
		ItemStack item = plugin.item.get(name);
		// cancel ends the flow at either step.
		if (message.equalsIgnoreCase("cancel")) {
			endFlow(player);
		} else if (!plugin.quantity.containsKey(name)) {
			int quantity = 0;
			try {
				quantity = Integer.parseInt(message);
			} catch (NumberFormatException e) {
			}
			if (quantity < 1) {
				player.sendMessage(color(plugin.invalidQuantityError));
				return;
			}
			plugin.quantity.put(name, quantity);
			// The confirmation lines show the total and the balance left; e.g. worth 2.50,
			// quantity 4 and balance 20.00 give a cost of 10.00 with 10.00 left. The quantity is
			// kept for the next reply.
			double worth = new FunctionItem(item, page, slot).getWorth();
			double balance = Load.econ.getBalance(name);
			List<String> lines = new ArrayList<String>();
			for (String s : plugin.finalrequest) {
				lines.add(terms(s, item, quantity, quantity, 0, worth, worth * quantity, balance, balance - worth * quantity));
			}
			sendLines(player, lines);
		} else if (message.equalsIgnoreCase("yes")) {
			// yes buys the stored quantity and ends the flow whatever purchase managed to give.
			purchase(player, page, slot, item, plugin.quantity.get(name));
			endFlow(player);
		} else if (message.equalsIgnoreCase("back")) {
			// back drops the quantity and asks for one again.
			plugin.quantity.remove(name);
			sendLines(player, plugin.quantityrequest);
		} else {
			sendLines(player, plugin.invalidCommand);
		}
	}

	/**
	 * All four entries go together: a leftover quantity would make a later flow skip the quantity
	 * step, and a leftover page would keep the player muted.
	 */
	private void endFlow(Player player) {
		String name = player.getName();
		plugin.page.remove(name);
		plugin.slot.remove(name);
		plugin.item.remove(name);
		plugin.quantity.remove(name);
		player.sendMessage(color(plugin.chatEnable));
	}

	/**
	 * Gives as many copies of the page item as the player can pay for and hold, charges for
	 * those given, and sends the purchaseInfo lines.
	 */
	void purchase(Player player, String page, int slot, ItemStack item, int quantity) {
		String name = player.getName();
		FunctionItem fi = new FunctionItem(item, page, slot);
		// getAffordable limits the quantity to what the player can pay; at zero nothing is given
		// or charged.
		int affordable = fi.getAffordable(player, item, quantity);
		if (affordable == 0) {
			player.sendMessage(color(plugin.notEnoughMoney));
			return;
		}
		// Copies come from the stored item, so the cost line added for display is never given.
		ItemStack unit = Shop.getAPI().getFullPage(page).getItem(slot);
		int given = 0;
		// Each copy is first added to a 36-slot copy of the player's storage, rebuilt every pass;
		// if any part would not fit, the loop stops. E.g. 5 affordable with room for 3 gives 3.
		for (int x = 0; affordable > x; x++) {
			Inventory test = Bukkit.createInventory(null, 36);
			test.setContents(player.getInventory().getStorageContents());
			if (!test.addItem(unit.clone()).isEmpty()) {
				break;
			}
			player.getInventory().addItem(unit.clone());
			given++;
		}
		double worth = fi.getWorth();
		double oldbalance = Load.econ.getBalance(name);
		// Only the copies given are charged. The old balance is read before the withdrawal, so
		// both balances can be shown.
		double cost = worth * given;
		if (cost > 0) {
			Load.econ.withdrawPlayer(name, cost);
		}
		// failed counts copies asked for but not given, whether for lack of money or of room.
		int failed = quantity - given;
		List<String> lines = new ArrayList<String>();
		// +HideAllFail+ lines are dropped when nothing was given, +HideFail+ lines when any copy
		// failed, and +FailNotice+ lines appear only then; the prefix is cut off before the terms
		// are filled.
		for (String s : plugin.purchaseInfo) {
			if (s.startsWith("+HideAllFail+")) {
				if (given == 0) {
					continue;
				}
				s = s.substring("+HideAllFail+".length());
			} else if (s.startsWith("+HideFail+")) {
				if (failed > 0) {
					continue;
				}
				s = s.substring("+HideFail+".length());
			} else if (s.startsWith("+FailNotice+")) {
				if (failed == 0) {
					continue;
				}
				s = s.substring("+FailNotice+".length());
			}
			lines.add(terms(s, unit, given, quantity, failed, worth, cost, oldbalance, Load.econ.getBalance(name)));
		}
		sendLines(player, lines);
		// A purchase that gave nothing is not logged.
		if (given > 0) {
			log("Options.Logs", "Purchases", name + " bought " + given + " " + ChatColor.stripColor(PageEditorOptions.getName(unit)) + " for " + money(cost));
		}
	}

	/**
	 * Fills a purchase message's terms; the +price+ is that of the quantity asked.
	 */
	private String terms(String s, ItemStack item, int quantity, int rawquantity, int failed, double worth, double cost, double oldbalance, double balance) {
		// +quantity+ is the number given and +rawquantity+ the number asked, so +price+ can exceed
		// +cost+; e.g. worth 2.00, 5 asked and 3 given give price 10.00 and cost 6.00.
		return s.replace("+item+", PageEditorOptions.getName(item)).replace("+quantity+", quantity + "").replace("+rawquantity+", rawquantity + "")
				.replace("+fquantity+", failed + "").replace("+price+", money(worth * rawquantity)).replace("+baseprice+", money(worth))
				.replace("+cost+", money(cost)).replace("+oldbalance+", money(oldbalance)).replace("+balance+", money(balance));
	}

	/**
	 * The quantity screen of a purchase and the page editor's own screens.
	 */
	@EventHandler
	public void option(OptionClickEvent event) {
		Options options = event.getOptions();
		Player player = event.getPlayer();
		int slot = event.getRawSlot();
		// Clicks outside the options screen, in the player's own inventory, are ignored.
		if (slot >= options.getInventory().getSize()) {
			return;
		}
		PageEditorOptions editor = new PageEditorOptions();
		boolean left = event.getClick().equals(ClickType.LEFT);
		boolean right = event.getClick().equals(ClickType.RIGHT);
		// The screens are told apart by their data keys: quantityselect, pageoptions, modifyitem
		// and moveitem.
		if (options.hasData((Object) "quantityselect")) {
			String page = (String) options.getData("quantityselect");
			ItemStack item = (ItemStack) options.getData("item");
			int quantity = (Integer) options.getData("quantity");
			int itemslot = (Integer) options.getData("slot");
			// Slots 20 to 24 change the quantity by 1, 5, 10, 32 or 64, up on a left click and
			// down on a right one, never below 1; e.g. 3 right-clicked at slot 22 gives max(1, -7)
			// = 1.
			int[] steps = {1, 5, 10, 32, 64};
			if (slot >= 20 && slot <= 24 && (left || right)) {
				quantity = Math.max(1, quantity + (left ? steps[slot - 20] : -steps[slot - 20]));
				editor.getQuantityInteger(player, page, item, quantity, itemslot, 0).open(player);
			} else if (slot == 4) {
				if (event.getItem().getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Are you sure?")) {
					player.closeInventory();
					purchase(player, page, itemslot, item, quantity);
				} else {
					editor.getQuantityInteger(player, page, item, quantity, itemslot, 1).open(player);
				}
			} else if (slot == 40) {
				Shop.getAPI().openPage(player, page);
			}
		} else if (options.hasData("pageoptions")) {
			String page = (String) options.getData("page");
			// Slot 2 opens the page settings and slot 6 the page items, each with this screen set
			// as its back target.
			Options next = slot == 2 ? editor.editPage(player, page) : slot == 6 ? editor.editPageItems(player, page) : null;
			if (next != null) {
				next.setBack(options);
				next.open(player);
			}
		} else if (options.hasData("modifyitem") && event.getItem() != null) {
			String page = (String) options.getData("page");
			// On an item, a left click edits it and a right click opens the move screen for that
			// slot.
			if (left) {
				Options item = editor.editItem(player, page, slot, options);
				item.setBack(options);
				item.open(player);
			} else if (right) {
				editor.moveItem(slot, page).open(player);
			}
		} else if (options.hasData("moveitem")) {
			String page = (String) options.getData("page");
			// from is the slot of the item being moved and slot is the target. The two stored
			// items are swapped and saved, and their slot data is swapped through swapData.
			int from = (Integer) options.getData("item");
			Shop shop = Shop.getAPI();
			Inventory full = shop.getFullPage(page);
			ItemStack moved = full.getItem(from);
			full.setItem(from, full.getItem(slot));
			full.setItem(slot, moved);
			shop.setPageInventory(page, full);
			new FunctionItem(page, from).swapData(new FunctionItem(page, slot));
			Options edit = editor.editPage(player, page);
			edit.setBack(editor.edit(player, page));
			edit.open(player);
		}
	}

	private void log(String option, String list, String line) {
		// When the option is true, a line stamped with the local time as yyyy-MM-dd HH:mm:ss is
		// appended to the list, and logs is saved at once.
		if (plugin.getConfig().getBoolean(option)) {
			List<String> lines = plugin.logsConfig.getStringList(list);
			lines.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line);
			plugin.logsConfig.set(list, lines);
			plugin.save(plugin.logsConfig, plugin.logs);
		}
	}

	/**
	 * A mutable one-element list that supplies the general message when an item's own error list
	 * is empty.
	 */
	private static List<String> single(String s) {
		List<String> list = new ArrayList<String>();
		list.add(s);
		return list;
	}

	private void sendLines(Player player, List<String> lines) {
		// Each line is colour-translated and sent as its own message.
		for (String s : lines) {
			player.sendMessage(color(s));
		}
	}
}
