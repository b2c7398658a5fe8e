/*
 * Builds the chest menus of the shop's in-game editor as Options objects (plus one raw Inventory),
 * binding slots to config paths such as Page.<page>.Slot.<slot>.Type in plugin.pagesConfig, or to
 * keys of the messages file and the main config. Menus chain through setTransport. editItem builds
 * editItemHide, editItemFunction, openFunctionEditor and itemProperties, and openFunctionEditor in
 * turn builds editItemMessages and booleanOption. editConfigSelect builds editConfig and
 * editConfigMessages. Children are built at once, when the parent is built. Most builders end by
 * padding empty slots with a blank-named glass pane, and several tag the menu with putData labels
 * such as moveitem or quantityselect.
 */
package me.Draremex.shop.editor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.Draremex.shop.Load;
import me.Draremex.shop.Shop;
import me.Draremex.shop.item.FunctionItem;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PageEditorOptions {
	
	/**
	 * Looked up once per instance through Load.getPlugin. Every builder reads its config sections
	 * and files (pagesConfig, pages, messagesConfig, messages, getConfig) from this one reference.
	 */
	private Load plugin = Load.getPlugin(Load.class);
	
	public PageEditorOptions() {
		
	}
	
	/**
	 * Scans the plugin data folder for an entry named exactly config.yml and returns it, or null
	 * when there is none. editConfig hands the result to setupConfig together with getConfig().
	 */
	public File getConfigFile() {
		File file = null;
		for (File f : plugin.getDataFolder().listFiles()) {
			if (f.getName().equals("config.yml")) {
				file = f;
			}
		}
		return file;
	}
	
	/**
	 * Uses the page's own inventory from Shop.getAPI().getPage as the menu body, under a title
	 * asking the player to click a slot. The source slot and page name are stored as data entries
	 * under item and page, next to the bare moveitem tag.
	 */
	public Options moveItem(int slot, String page){
		Inventory i = Shop.getAPI().getPage(page);
		Options option = new Options(i, plugin);
		option.setDestroys(true);
		option.setupConfig(plugin.pagesConfig, plugin.pages);
		option.setTitle(ChatColor.BLUE + "Click a slot to move item");
		option.putData("moveitem");
		option.putData("item", slot);
		option.putData("page", page);
		return option;
	}
	
	/**
	 * Two-choice menu that writes a fixed value to path. Slot 0 stores true and slot 1 stores
	 * false through setInputCustom, and both point at the same path. Slots 0, 1 and the compass at
	 * 2 all call setReturn. Empty slots are not padded by a loop here; the pane is handed to
	 * setNullItemSwap instead. openFunctionEditor passes the CooldownActive path of one item, for
	 * example Page.main.Slot.3.CooldownActive.
	 */
	public Options booleanOption(String path) {
		ItemStack active = new ItemStack(Material.TORCH);
		ItemStack deactive = new ItemStack(Material.REDSTONE_TORCH_ON);
		Options option = new Options(plugin);
		option.setDestroys(true);
		option.setTitle(ChatColor.LIGHT_PURPLE + "Boolean Selection");
		option.createInventory(1);
		option.setupConfig(plugin.pagesConfig, plugin.pages);
		option.setItem(0, active);
		option.setItem(1, deactive);
		option.setDisplayName(0, ChatColor.DARK_GREEN + "True");
		option.setDisplayName(1, ChatColor.DARK_RED + "False");
		option.addLore(0, ChatColor.GREEN + "Set to true.");
		option.addLore(1, ChatColor.RED + "Set to false.");
		option.setInputPath(0, path);
		option.setInputPath(1, path);
		option.setInputCustom(0, true);
		option.setInputCustom(1, false);
		option.setReturn(0);
		option.setReturn(1);
		ItemStack back = new ItemStack(Material.COMPASS);
		option.setItem(2, back);
		option.setDisplayName(2, ChatColor.RED + "Back");
		option.addLore(2, ChatColor.GREEN + "Return to the function manager.");
		option.setReturn(2);
		// This damage-15 pane with a single-space name is the filler used across this file; the
		// space replaces the default item name shown on hover.
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta blockm = block.getItemMeta();
		blockm.setDisplayName(" ");
		block.setItemMeta(blockm);
		option.setNullItemSwap(block);
		return option;
	}
	
	/**
	 * Opens the whole page inventory from getFullPage for direct editing. Both the menu and the
	 * player's own inventory are made accessible, and the contents are bound to
	 * Page.<page>.Inventory.
	 */
	public Options editPageItems(Player player, String page) {
		Inventory i = Shop.getAPI().getFullPage(page);
		Options option = new Options(i, plugin);
		option.setDestroys(true);
		option.setupConfig(plugin.pagesConfig, plugin.pages);
		option.setEditInventory("Page." + page + ".Inventory");
		// The per-slot path is passed as a template that holds the literal %slot% token rather
		// than a concrete number, so this one string stands for every slot of the page.
		option.setEditInventoryNull("Page." + page + ".Slot." + "%slot%");
		option.setTitle(page);
		option.allowOptionInventoryAccess(true);
		option.allowPlayerInventoryAccess(true);
		option.putData("manageitem");
		option.putData("page", page);
		option.setReturnClick(true);
		return option;
	}

	/**
	 * One-row Page Options hub with Configure Items at slot 2 and Transfer Items at slot 6, tagged
	 * pageoptions with the page name. Unlike most builders here, it never calls setupConfig or
	 * setTransport.
	 */
	public Options edit(Player player, String page){
		Options option = new Options(plugin);
		option.setInputCancelValue("%return%");
		option.setDestroys(true);
		option.setTitle(ChatColor.YELLOW + "" + ChatColor.BOLD + "Page Options");
		option.createInventory(1);
		ItemStack emeraldBlock = new ItemStack(Material.EMERALD_BLOCK);
		ItemStack book = new ItemStack(Material.BOOK);
		option.setItem(2, emeraldBlock);
		option.setItem(6, book);
		option.setDisplayName(2, ChatColor.BLUE + "Configure Items");
		option.setDisplayName(6, ChatColor.BLUE + "Transfer Items");
		option.addLore(2, ChatColor.YELLOW + "Configure the items on your page.");
		option.addLore(6, ChatColor.YELLOW + "Add and move items on your page.");
		option.putData("pageoptions");
		option.putData("page", page);
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta blockm = block.getItemMeta();
		blockm.setDisplayName(" ");
		block.setItemMeta(blockm);
		// Pads every slot still empty after the two buttons with the blank pane. The bound is the
		// created inventory's size, not a fixed count.
		for (int x=0;option.getInventory().getSize()>x;x++){
			ItemStack i = option.getInventory().getItem(x);
			if (i==null){
				option.setItem(x, block);
			}
		}
		return option;
	}
	
	/**
	 * Shows the full page and appends a status block to the lore of every occupied slot: a blank
	 * spacer line, then the stored Type, Hide and Buy values read from that slot's config entries.
	 * Empty slots are left untouched. The menu is tagged modifyitem with the page name, and
	 * setReturnClick is enabled.
	 */
	public Options editPage(Player player, String page) {
		Inventory i = Shop.getAPI().getFullPage(page);
		Options option = new Options(i, plugin);
		option.setupConfig(plugin.pagesConfig, plugin.pages);
		option.setDestroys(true);
		option.setTitle(page);
		option.putData("modifyitem");
		option.putData("page", page);
		option.setReturnClick(true);

		// Prefixes are registered per config path rather than per slot, so each occupied slot
		// needs its own three paths. For slot 3 of page main these are Page.main.Slot.3.Type,
		// .Hide and .Buy, registered with BLOCK, NONE and a red None as the third argument.
		for (int x = 0; i.getSize() > x; x++) {
			if (i.getItem(x) != null) {
				option.addLore(x, " ");
				option.setReceiveSingleLore(x, "Page." + page + ".Slot." + x + ".Type");
				option.setReceiveSingleLorePrefix("Page." + page + ".Slot." + x + ".Type", ChatColor.BLUE
						+ "Function" + ChatColor.GRAY + ": " + ChatColor.BLUE, "BLOCK");
				option.setReceiveSingleLore(x, "Page." + page + ".Slot." + x + ".Hide");
				option.setReceiveSingleLorePrefix("Page." + page + ".Slot." + x + ".Hide", ChatColor.YELLOW
						+ "Hide Mode" + ChatColor.GRAY + ": " + ChatColor.YELLOW, "NONE");
				option.setReceiveSingleLore(x, "Page." + page + ".Slot." + x + ".Buy");
				option.setReceiveSingleLorePrefix("Page." + page + ".Slot." + x + ".Buy", ChatColor.GREEN
						+ "Cost" + ChatColor.GRAY + ": " + ChatColor.GREEN, ChatColor.RED + "None");
			}
		}
		return option;
	}

	/**
	 * Builds the raw three-row, 27-slot Item Manager layout that editItem wraps: Functions at 4,
	 * the information sign at 13, Function Manager at 16, Hide Mode at 20 and Back at 22. editItem
	 * binds its transports and its return to exactly these slot numbers, so moving an item here
	 * means changing them there too.
	 */
	public Inventory editOptions() {
		Inventory options = Bukkit.createInventory(null, 27);
		ItemStack details = new ItemStack(Material.SIGN, 1);
		ItemMeta detailsM = details.getItemMeta();
		detailsM.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Item Information");
		ItemStack command = new ItemStack(Material.COMMAND, 1);
		ItemMeta commandM = command.getItemMeta();
		commandM.setDisplayName(ChatColor.GREEN + "Function Manager");
		List<String> commandlore = new ArrayList<String>();
		commandlore.add(ChatColor.YELLOW + "Manage your item's function properties.");
		commandM.setLore(commandlore);
		command.setItemMeta(commandM);
		ItemStack hide = new ItemStack(Material.GLASS, 1);
		ItemMeta hidem = hide.getItemMeta();
		hidem.setDisplayName(ChatColor.YELLOW + "Hide Mode");
		List<String> hidelore = new ArrayList<String>();
		hidelore.add(ChatColor.GREEN + "Click to change.");
		hidem.setLore(hidelore);
		hide.setItemMeta(hidem);
		// The sign's meta is applied only here, after the other items are built. This still
		// happens before the sign is placed in slot 13, so its name shows. The sign gets no lore
		// in this method; editItem adds the name and status lines.
		details.setItemMeta(detailsM);
		ItemStack functions = new ItemStack(Material.NETHER_STAR, 1);
		ItemMeta fm = functions.getItemMeta();
		fm.setDisplayName(ChatColor.BLUE + "Functions");
		List<String> lore = new ArrayList<String>();
		lore.add(ChatColor.YELLOW + "Change how the item functions in the page.");
		fm.setLore(lore);
		functions.setItemMeta(fm);
		ItemStack back = new ItemStack(Material.COMPASS, 1);
		ItemMeta bm = back.getItemMeta();
		bm.setDisplayName(ChatColor.RED + "Back");
		List<String> loreB = new ArrayList<String>();
		loreB.add(ChatColor.GREEN + "Return to the page editor.");
		bm.setLore(loreB);
		back.setItemMeta(bm);
		options.setItem(22, back);
		options.setItem(20, hide);
		options.setItem(4, functions);
		options.setItem(13, details);
		options.setItem(16, command);
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta blockm = block.getItemMeta();
		blockm.setDisplayName(" ");
		block.setItemMeta(blockm);
		// Slot 15 is still empty at this point, so it is padded like the rest; editItem later puts
		// the Item Properties stick over it.
		for (int x = 0; options.getSize() > x; x++) {
			ItemStack i = options.getItem(x);
			if (i == null) {
				options.setItem(x, block);
			}
		}
		return options;
	}

	/**
	 * Picks a label for a stack. A missing stack gives a red null. Otherwise the label is the
	 * material name with underscores turned into spaces, so DIAMOND_SWORD becomes DIAMOND SWORD,
	 * and a display name in the meta replaces it when one is set. Static; both editItem and
	 * getQuantityInteger call it.
	 */
	public static String getName(ItemStack i) {
		String name = ChatColor.RED + "null";
		if (i != null) {
			name = i.getType().name().replaceAll("_", " ");
			if (i.hasItemMeta() && i.getItemMeta().hasDisplayName()) {
				name = i.getItemMeta().getDisplayName();
			}
		}
		return name;
	}

	/**
	 * Six-row editor for the three message lists of one item slot. The top row (slots 2, 4 and 6)
	 * displays the stored PermissionError, CooldownError and CostError lines as lore. The row
	 * below (11, 13 and 15) accepts chat input for the same paths. Each input slot lists the
	 * placeholders its message supports: #player for all three, %hour%, %minute% and %second% for
	 * cooldowns, and %cost% for cost.
	 */
	public Options editItemMessages(String page, int slot){
		ItemStack addCommand = new ItemStack(Material.COMMAND, 1);
		ItemStack commandList = new ItemStack(Material.SIGN, 1);
		ItemStack commandRemove = new ItemStack(Material.LAVA_BUCKET, 1);
		List<String> instructions = new ArrayList<String>();
		Options cmd = new Options(plugin);
		// The cancel word must match the %return% text in the instruction lines shown to the
		// player; changing one means changing the other.
		cmd.setInputCancelValue("%return%");
		cmd.setDestroys(true);
		cmd.setTitle(ChatColor.GREEN + "" + ChatColor.BOLD + "Message Editor");
		cmd.createInventory(6);
		cmd.setupConfig(plugin.pagesConfig, plugin.pages);
		// First Row
		cmd.setItem(2, commandList);
		cmd.setDisplayName(2, ChatColor.AQUA + "Permission Error Message");
		cmd.setReceiveLore(2);
		cmd.setInputPath(
				2,
				"Page." + page + ".Slot." + slot + ".PermissionError");
		cmd.setReceiveLorePrefix(2, "" + ChatColor.YELLOW);
		cmd.setItem(4, commandList);
		cmd.setDisplayName(4, ChatColor.AQUA + "Cooldown Error Message");
		cmd.setReceiveLore(4);
		cmd.setInputPath(
				4,
				"Page." + page + ".Slot." + slot + ".CooldownError");
		cmd.setReceiveLorePrefix(4, "" + ChatColor.YELLOW);
		cmd.setItem(6, commandList);
		cmd.setDisplayName(6, ChatColor.AQUA + "Cost Error Message");
		cmd.setReceiveLore(6);
		cmd.setInputPath(
				6,
				"Page." + page + ".Slot." + slot + ".CostError");
		cmd.setReceiveLorePrefix(6, "" + ChatColor.YELLOW);
		// Second Row
		cmd.addInstruction(11, ChatColor.GREEN
				+ "Please enter the message you want sent.");
		cmd.addInstruction(11, ChatColor.GREEN
				+ "Use \"#player\" without the quotes to represent the player's name.");
		cmd.addInstruction(13, ChatColor.GREEN
				+ "Please enter the message you want sent.");
		cmd.addInstruction(13, ChatColor.GREEN
				+ "Use \"#player\" without the quotes to represent the player's name.");
		cmd.addInstruction(13, ChatColor.GREEN
				+ "Use \"%hour%\" without the quotes to represent the hours.");
		cmd.addInstruction(13, ChatColor.GREEN
				+ "Use \"%minute%\" without the quotes to represent the minutes.");
		cmd.addInstruction(13, ChatColor.GREEN
				+ "Use \"%second%\" without the quotes to represent the seconds.");
		cmd.addInstruction(15, ChatColor.GREEN
				+ "Please enter the message you want sent.");
		cmd.addInstruction(15, ChatColor.GREEN
				+ "Use \"#player\" without the quotes to represent the player's name.");
		cmd.addInstruction(15, ChatColor.GREEN
				+ "Use \"%cost%\" without the quotes to represent the cost.");
		cmd.setItem(11, addCommand);
		cmd.setDisplayName(11, ChatColor.GREEN + "Add Message");
		cmd.setInput(11);
		cmd.addInstruction(11, ChatColor.YELLOW
				+ "Type \"%return%\" in the chat to cancel.");
		cmd.addLore(11, ChatColor.YELLOW + "Add a message that is sent.");
		cmd.setItem(13, addCommand);
		cmd.setDisplayName(13, ChatColor.GREEN + "Add Message");
		cmd.setInput(13);
		cmd.addInstruction(13, ChatColor.YELLOW
				+ "Type \"%return%\" in the chat to cancel.");
		cmd.addLore(13, ChatColor.YELLOW + "Add a message that is sent.");
		cmd.setItem(15, addCommand);
		cmd.setDisplayName(15, ChatColor.GREEN + "Add Message");
		cmd.setInput(15);
		cmd.addInstruction(15, ChatColor.YELLOW
				+ "Type \"%return%\" in the chat to cancel.");
		cmd.addLore(15, ChatColor.YELLOW + "Add a message that is sent.");
    	// The input slots reuse the exact paths shown on the top row, so an added message appears
    	// under its display slot. The shared empty list passed as path type is what the
    	// remove-button loop below tests for with instanceof List; its contents are never used.
    	cmd.setInputPath(11, "Page." + page + ".Slot." + slot + ".PermissionError");
    	cmd.setInputPathType(11, instructions);
    	cmd.setInputPath(13, "Page." + page + ".Slot." + slot + ".CooldownError");
    	cmd.setInputPathType(13, instructions);
    	cmd.setInputPath(15, "Page." + page + ".Slot." + slot + ".CostError");
    	cmd.setInputPathType(15, instructions);
		cmd.setInputCancelReturn(true);
		// Make Remove Options
		for (int z = 0; cmd.getInventory().getSize() > z; z++) {
			if (cmd.getInventory().getItem(z) != null) {
				if (cmd.getInputPathType(z) instanceof List) {
					cmd.setItem(z + 9, commandRemove);
					cmd.setDisplayName(z + 9, ChatColor.RED + "Remove First");
					cmd.setInputPath(z + 9, cmd.getInputPath(z));
					cmd.setShorten(z + 9, true);
					cmd.setItem(z + 18, commandRemove);
					cmd.setDisplayName(z + 18, ChatColor.RED + "Remove Lowest");
					cmd.setInputPath(z + 18, cmd.getInputPath(z));
					cmd.setShorten(z + 18, false);
					cmd.addLore(z + 18, ChatColor.YELLOW
							+ "Remove the lowest string.");
					cmd.addLore(z + 9, ChatColor.YELLOW
							+ "Remove the top string.");
				}
			}
		}
		// Back takes slot 49 in the bottom row and is placed before padding, so the pane loop
		// leaves it alone.
		ItemStack back = new ItemStack(Material.COMPASS);
		cmd.setItem(49, back);
		cmd.setDisplayName(49, ChatColor.RED + "Back");
		cmd.addLore(49, ChatColor.GREEN + "Return to the function manager.");
		cmd.setReturn(49);
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1,
				(short) 15);
		ItemMeta blockm = block.getItemMeta();
		blockm.setDisplayName(" ");
		block.setItemMeta(blockm);
		for (int x = 0; cmd.getInventory().getSize() > x; x++) {
			ItemStack i = cmd.getInventory().getItem(x);
			if (i == null) {
				cmd.setItem(x, block);
			}
		}
		return cmd;
	}

	/**
	 * Three-row editor for the name and lore of the item at slot inside the page inventory stored
	 * at Page.<page>.Inventory. Slots 0 and 2 take chat input and listen on that path for
	 * DISPLAY_NAME and LORE changes. Slot 9 is Reset Name, and 11 and 20 are Remove First and
	 * Remove Lowest. setUpdateOption links the menu to opt, which editItem passes through from its
	 * own caller. The blank pane goes to setNullItemSwap instead of a padding loop.
	 */
	public Options itemProperties(int slot, String page, Options opt) {
		Options option = new Options(plugin);
		option.setInputCancelValue("%return%");
		option.setDestroys(true);
		option.setTitle(ChatColor.BLUE + "" + ChatColor.BOLD + "Item Properties");
		option.createInventory(3);
		option.setupConfig(plugin.pagesConfig, plugin.pages);
		ItemStack changeName = new ItemStack(Material.SIGN);
		ItemStack changeLore = new ItemStack(Material.PAPER);
		ItemStack commandRemove = new ItemStack(Material.LAVA_BUCKET);
		option.setUpdateOption(opt);
		option.setInputCancelReturn(true);
		option.setItem(0, changeName);
		option.setInput(0);
		option.setInputPath(0, "Page." + page + ".Inventory");
		option.setDisplayName(0, ChatColor.BLUE + "Display Name");
		option.listen(0, "Page." + page + ".Inventory", slot, Options.ModificationType.DISPLAY_NAME);
		option.setItem(2, changeLore);
		option.setInput(2);
		option.setInputPath(2, "Page." + page + ".Inventory");
		option.setDisplayName(2, ChatColor.BLUE + "Lore");
		option.listen(2, "Page." + page + ".Inventory", slot, Options.ModificationType.LORE);
		option.addInstruction(0, ChatColor.GREEN + "Please enter what you want to set the item's name to in the chat.");
		option.addInstruction(0, ChatColor.YELLOW + "Type \"%return%\" in the chat to cancel.");
		option.addInstruction(2, ChatColor.GREEN + "Please enter what you want to add to the item's lore in the chat.");
		// %empty% is a chat keyword offered for a blank lore line, alongside the usual %return%
		// cancel word.
		option.addInstruction(2, ChatColor.GREEN + "Type \"%empty%\" in the chat to add a blank line.");
		option.addInstruction(2, ChatColor.YELLOW + "Type \"%return%\" in the chat to cancel.");
		option.setItem(9, commandRemove);
		option.setDisplayName(9, ChatColor.RED + "Reset Name");
		// The three buttons copy slot 0's input path, so that path must be set first. All of them
		// act on the same Page.<page>.Inventory path and listen on slot; only the name reset also
		// calls setListenClear.
		option.setInputPath(9, option.getInputPath(0));
		option.setShorten(9, false);
		option.setListenClear(9);
		option.listen(9, "Page." + page + ".Inventory", slot);
		option.addLore(9, ChatColor.YELLOW + "Resets the item's name.");
		option.setItem(11, commandRemove);
		option.setDisplayName(11, ChatColor.RED + "Remove First");
		option.setInputPath(11, option.getInputPath(0));
		option.setShorten(11, true);
		option.listen(11, "Page." + page + ".Inventory", slot);
		option.addLore(11, ChatColor.YELLOW + "Remove the top string.");
		option.setItem(20, commandRemove);
		option.setDisplayName(20, ChatColor.RED + "Remove Lowest");
		option.setInputPath(20, option.getInputPath(0));
		option.setShorten(20, false);
		option.listen(20, "Page." + page + ".Inventory", slot);
		option.addLore(20, ChatColor.YELLOW + "Remove the lowest string.");
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta blockm = block.getItemMeta();
		blockm.setDisplayName(" ");
		block.setItemMeta(blockm);
		ItemStack back = new ItemStack(Material.COMPASS);
		option.setItem(22, back);
		option.setDisplayName(22, ChatColor.RED + "Back");
		option.addLore(22, ChatColor.GREEN + "Return to the item manager.");
		option.setReturn(22);
		option.setNullItemSwap(block);
		return option;
	}

	/**
	 * Turns the editOptions layout into the Item Manager for one slot. Every call builds all child
	 * menus at once: the hide mode picker at 20, the function picker at 4, the function manager at
	 * 16 (which itself builds the message editor and a boolean picker), and item properties at 15.
	 * That makes six child Options objects per item manager.
	 */
	public Options editItem(Player player, String page, int slot, Options opt) {
		Inventory i = Shop.getAPI().getFullPage(page);
		Options conf = new Options(editOptions(), plugin);
		conf.setInputCancelValue("%return%");
		conf.setDestroys(true);
		conf.setTitle(ChatColor.BLUE + "" + ChatColor.BOLD + "Item Manager");
		conf.setupConfig(plugin.pagesConfig, plugin.pages);
		conf.setTransport(20, editItemHide(player, page, slot));
		conf.setTransport(4, editItemFunction(page, slot));
		conf.setTransport(16, openFunctionEditor(player, slot, page));
		// Set Lore
		conf.addLore(13, ChatColor.WHITE + "Name" + ChatColor.GRAY + ": "
				+ ChatColor.WHITE + getName(i.getItem(slot)));
		// The sign at 13 gets the item's name from the full page, which shows a red null when the
		// slot is empty, followed by live Type, Hide and Buy lines. Unlike editPage, the Buy
		// prefix here is registered without a third argument.
		conf.setReceiveSingleLore(13, "Page." + page + ".Slot." + slot + ".Type");
		conf.setReceiveSingleLorePrefix(
				"Page." + page + ".Slot." + slot + ".Type",
				ChatColor.BLUE + "Function" + ChatColor.GRAY + ": "
						+ ChatColor.BLUE, "BLOCK");
		conf.setReceiveSingleLore(13, "Page." + page + ".Slot." + slot + ".Hide");
		conf.setReceiveSingleLorePrefix(
				"Page." + page + ".Slot." + slot + ".Hide", ChatColor.YELLOW
						+ "Hide Mode" + ChatColor.GRAY + ": "
						+ ChatColor.YELLOW, "NONE");
		conf.setReceiveSingleLore(13, "Page." + page + ".Slot." + slot + ".Buy");
		conf.setReceiveSingleLorePrefix(
				"Page." + page + ".Slot." + slot + ".Buy", ChatColor.GREEN
						+ "Cost" + ChatColor.GRAY + ": " + ChatColor.GREEN);
		// The return is bound to slot 22, where editOptions placed the Back compass.
		conf.setReturn(22);
		ItemStack itemEditor = new ItemStack(Material.STICK);
		// The stick replaces the pane that editOptions padded slot 15 with.
		conf.setItem(15, itemEditor);
		conf.setDisplayName(15, ChatColor.LIGHT_PURPLE + "Item Properties");
		conf.addLore(15, ChatColor.YELLOW + "Modify the item.");
		conf.setTransport(15, itemProperties(slot, page, opt));
		return conf;
	}

	/**
	 * Six-row Function Manager for one slot, driven by the slot's Type value. Cost controls
	 * (display 4, input 13, removal 22) are gated on BUY and COMMAND. Command controls (list 0,
	 * add 9, removals 18 and 27) and the cooldown pair (45 and 46) are gated on COMMAND only. The
	 * permission and hide-permission columns (6/15 and 8/17) and Edit Messages at 53 carry no
	 * condition. Each gated slot stores its finished stack with setItemShow, then registers the
	 * allowed Type values against Page.<page>.Slot.<slot>.Type.
	 */
	public Options openFunctionEditor(Player player, int slot, String page) {
		Options cmd = new Options(plugin);
		cmd.setDestroys(true);
		cmd.createInventory(6);
		cmd.setTitle(ChatColor.YELLOW + "" + ChatColor.BOLD + "Function Manager");
		cmd.setInputCancelReturn(true);
		cmd.setupConfig(plugin.pagesConfig, plugin.pages);
		cmd.setInputCancelValue("%return%");
		ItemStack addCost = new ItemStack(Material.DIAMOND, 1);
		ItemStack addCommand = new ItemStack(Material.COMMAND, 1);
		ItemStack editMessage = new ItemStack(Material.ANVIL, 1);
		ItemStack commandList = new ItemStack(Material.SIGN, 1);
		ItemStack commandRemove = new ItemStack(Material.LAVA_BUCKET, 1);
		ItemStack commandPermission = new ItemStack(Material.PAPER, 1);
		List<String> instructions = new ArrayList<String>();
		cmd.setItem(13, addCost);
		cmd.setDisplayName(13, ChatColor.GREEN + "Set Cost");
		cmd.setInput(13);
		cmd.setInputPath(13, "Page." + page + ".Slot." + slot + "." + "Buy");
		cmd.addInstruction(13,
				ChatColor.GREEN + "Please enter a valid value to set the cost of the item.");
		cmd.addInstruction(13, ChatColor.YELLOW
				+ "Type \"%return%\" in the chat to cancel.");
		cmd.addLore(13, ChatColor.YELLOW + "Set the amount of money");
		cmd.addLore(13, ChatColor.YELLOW + "needed to access the item.");
		// A Double sample for the cost path. The cooldown input at 46 passes the Integer 0
		// instead, and the list inputs pass an empty list.
		cmd.setInputPathType(13, 0.0);
		// The stack is read back only after its name and lore are set, so the stored copy includes
		// them.
		cmd.setItemShow(13, cmd.getInventory().getItem(13));
    	cmd.setItemShowIf(13, FunctionItem.Function.BUY.toString(), "Page." + page + ".Slot." + slot + ".Type");
    	cmd.setItemShowIf(13, FunctionItem.Function.COMMAND.toString(), "Page." + page + ".Slot." + slot + ".Type");
    	cmd.setItem(53, editMessage);
    	cmd.setDisplayName(53, ChatColor.GREEN + "Edit Messages");
    	cmd.addLore(53, ChatColor.YELLOW + "Modify the messages the item sends.");
    	// The message editor for this page and slot is built now and kept as the target of slot
    	// 53.
    	cmd.setTransport(53, editItemMessages(page, slot));
		cmd.setItem(4, commandList);
		cmd.setDisplayName(4, ChatColor.AQUA + "Cost");
		// Display-only slots 0 and 4 are marked with setIgnore and show their path's contents as
		// lore, while the add and remove buttons beside them change those paths.
		cmd.setIgnore(4);
		cmd.setReceiveLore(4);
		cmd.setInputPath(4, "Page." + page + ".Slot." + slot + "." + "Buy");
		cmd.setReceiveLorePrefix(4, "" + ChatColor.GREEN);
		cmd.setItemShow(4, cmd.getInventory().getItem(4));
    	cmd.setItemShowIf(4, FunctionItem.Function.BUY.toString(), "Page." + page + ".Slot." + slot + ".Type");
    	cmd.setItemShowIf(4, FunctionItem.Function.COMMAND.toString(), "Page." + page + ".Slot." + slot + ".Type");
		cmd.setItem(22, commandRemove);
		cmd.setDisplayName(22, ChatColor.RED + "Remove Cost");
		cmd.setInputPath(22, "Page." + page + ".Slot." + slot + "." + "Buy");
		// Removal is a fixed input of null on the Buy path, with no chat step.
		cmd.setInputCustom(22, null);
		cmd.addLore(22, ChatColor.YELLOW + "Remove the cost.");
		cmd.setItemShow(22, cmd.getInventory().getItem(22));
    	cmd.setItemShowIf(22, FunctionItem.Function.BUY.toString(), "Page." + page + ".Slot." + slot + ".Type");
    	cmd.setItemShowIf(22, FunctionItem.Function.COMMAND.toString(), "Page." + page + ".Slot." + slot + ".Type");
		cmd.setItem(0, commandList);
		cmd.setDisplayName(0, ChatColor.AQUA + "Commands");
		cmd.setIgnore(0);
		cmd.setReceiveLore(0);
		cmd.setInputPath(0, "Page." + page + ".Slot." + slot + ".CMD");
		cmd.setReceiveLorePrefix(0, "" + ChatColor.YELLOW);
		cmd.setItemShow(0, cmd.getInventory().getItem(0));
    	cmd.setItemShowIf(0, FunctionItem.Function.COMMAND.toString(), "Page." + page + ".Slot." + slot + ".Type");
		cmd.setItem(9, addCommand);
		cmd.setDisplayName(9, ChatColor.GREEN + "Add Command");
		cmd.addLore(9, ChatColor.YELLOW + "Add a command the item runs.");
		cmd.setInput(9);
		cmd.setInputPath(9, "Page." + page + ".Slot." + slot + ".CMD");
		cmd.setItemShow(9, cmd.getInventory().getItem(9));
    	cmd.setItemShowIf(9, FunctionItem.Function.COMMAND.toString(), "Page." + page + ".Slot." + slot + ".Type");
		cmd.setItem(18, commandRemove);
		cmd.setDisplayName(18, ChatColor.RED + "Remove First");
		cmd.addLore(18, ChatColor.YELLOW + "Remove the top string.");
		cmd.setInputPath(18, "Page." + page + ".Slot." + slot + ".CMD");
		cmd.setShorten(18, true);
		cmd.setItemShow(18, cmd.getInventory().getItem(18));
    	cmd.setItemShowIf(18, FunctionItem.Function.COMMAND.toString(), "Page." + page + ".Slot." + slot + ".Type");
		cmd.setItem(27, commandRemove);
		cmd.setDisplayName(27, ChatColor.RED + "Remove Lowest");
		cmd.addLore(27, ChatColor.YELLOW + "Remove the lowest string.");
		cmd.setInputPath(27, "Page." + page + ".Slot." + slot + ".CMD");
		cmd.setShorten(27, false);
		cmd.setItemShow(27, cmd.getInventory().getItem(27));
    	cmd.setItemShowIf(27, FunctionItem.Function.COMMAND.toString(), "Page." + page + ".Slot." + slot + ".Type");
    	cmd.setItem(45, new ItemStack(Material.WATCH));
    	cmd.setDisplayName(45, ChatColor.GREEN + "" + ChatColor.BOLD + "Cooldown Toggle");
    	cmd.addLore(45, "Click to toggle.");
    	// The toggle opens booleanOption on CooldownActive, whose two buttons write true or false
    	// there. The lore line shows the current value, with false passed as the third argument.
    	cmd.setTransport(45, booleanOption("Page." + page + ".Slot." + slot + ".CooldownActive"));
    	cmd.setReceiveSingleLore(45, "Page." + page + ".Slot." + slot + ".CooldownActive");
    	cmd.setReceiveSingleLorePrefix("Page." + page + ".Slot." + slot + ".CooldownActive", ChatColor.GREEN
				+ "Active" + ChatColor.GRAY + ": " + ChatColor.WHITE, "false");
    	cmd.setItemShow(45, cmd.getInventory().getItem(45));
    	cmd.setItemShowIf(45, FunctionItem.Function.COMMAND.toString(), "Page." + page + ".Slot." + slot + ".Type");
    	cmd.setItem(46, new ItemStack(Material.WATCH));
    	cmd.setDisplayName(46, ChatColor.GREEN + "" + ChatColor.BOLD + "Cooldown Time");
    	cmd.setInput(46);
    	cmd.setInputPath(46, "Page." + page + ".Slot." + slot + "." + "Cooldown");
    	cmd.setInputPathType(46, 0);
		// The cooldown lore reads the same Cooldown path that slot 46 writes, with 0 as the third
		// argument; the instruction asks for seconds.
		cmd.setReceiveSingleLore(46, "Page." + page + ".Slot." + slot + "." + "Cooldown");
		cmd.setReceiveSingleLorePrefix("Page." + page + ".Slot." + slot + "." + "Cooldown", ChatColor.GREEN
				+ "Time" + ChatColor.GRAY + ": " + ChatColor.WHITE, "0");
		cmd.setItemShow(46, cmd.getInventory().getItem(46));
    	cmd.setItemShowIf(46, FunctionItem.Function.COMMAND.toString(), "Page." + page + ".Slot." + slot + ".Type");
    	cmd.addInstruction(46,
				ChatColor.GREEN + "Please enter how long in seconds.");
		cmd.addInstruction(46, ChatColor.YELLOW
				+ "Type \"%return%\" in the chat to cancel.");
		
    	
		cmd.addInstruction(9,
				ChatColor.GREEN + "Please enter a command you want your item to run when clicked.");
		cmd.addInstruction(9,
				ChatColor.GREEN + "Use \"#player\" without the quotes to represent the player's name.");
		cmd.addInstruction(9,
				ChatColor.GREEN + "Use \"#bypass\" without the quotes at the start of the command to make the command bypass requirements.");
		cmd.addInstruction(9, ChatColor.RED
				+ "Do not type in the slash for the command.");
		cmd.addInstruction(9, ChatColor.YELLOW
				+ "Type \"%return%\" in the chat to cancel.");
		// The same empty list serves slots 9, 15 and 17 as their path type, which the
		// remove-button loop below tests for.
		cmd.setInputPathType(9, instructions);
		cmd.addLore(9, ChatColor.YELLOW + "Add a command that the console does");
		cmd.addLore(9, ChatColor.YELLOW + "when the item is clicked.");
    	cmd.setItem(8, commandList);
    	cmd.setDisplayName(8, ChatColor.AQUA + "Hide Permissions");
    	cmd.setReceiveLore(8);
    	cmd.setInputPath(8, "Page." + page + ".Slot." + slot + ".HidePermissions");
    	cmd.setReceiveLorePrefix(8, ChatColor.YELLOW + "");
		cmd.setItem(17, commandPermission);
		cmd.setDisplayName(17, ChatColor.GREEN + "Add Hide Permission");
		cmd.setInput(17);
		cmd.setInputPath(17, "Page." + page + ".Slot." + slot + ".HidePermissions");
		cmd.addLore(17, ChatColor.YELLOW + "Add a hide permission that the");
		cmd.addLore(17, ChatColor.YELLOW + "item uses for players to not");
		cmd.addLore(17, ChatColor.YELLOW + "see the item.");
		
		cmd.addInstruction(17,
				ChatColor.GREEN + "Please enter a hide permission you want to add to this item.");
		cmd.addInstruction(17,
				ChatColor.GREEN + "By adding a hide permission, any player with the permission you added cannot see this item.");
		cmd.addInstruction(17, ChatColor.YELLOW
				+ "Type \"%return%\" in the chat to cancel.");
		cmd.setInputPathType(17, instructions);
    	
    	
		cmd.setItem(15, commandPermission);
		cmd.setDisplayName(15, ChatColor.GREEN + "Add Permission");
		cmd.setInput(15);
		cmd.setInputPath(15, "Page." + page + ".Slot." + slot + ".Permissions");
		cmd.addInstruction(15,
				ChatColor.GREEN + "Please enter a permission you want to add to this item.");
		cmd.addInstruction(15,
				ChatColor.GREEN + "By adding a permission, any player with the permission you added can access this item.");
		cmd.addInstruction(15, ChatColor.YELLOW
				+ "Type \"%return%\" in the chat to cancel.");
		cmd.setInputPathType(15, instructions);
		cmd.addLore(15, ChatColor.YELLOW + "Add a permission that the item");
		cmd.addLore(15, ChatColor.YELLOW + "uses for players to access it.");
    	cmd.setItem(6, commandList);
    	cmd.setDisplayName(6, ChatColor.AQUA + "Permissions");
    	cmd.setReceiveLore(6);
    	cmd.setInputPath(6, "Page." + page + ".Slot." + slot + ".Permissions");
    	cmd.setReceiveLorePrefix(6, ChatColor.YELLOW + "");
		
		
		ItemStack back = new ItemStack(Material.COMPASS);
		cmd.setItem(49, back);
		cmd.setDisplayName(49, ChatColor.RED + "Back");
		cmd.addLore(49, ChatColor.GREEN + "Return to the item manager.");
		cmd.setReturn(49);

		// Make Remove Options
		for (int z = 1; cmd.getInventory().getSize() > z; z++) {
			if (cmd.getInventory().getItem(z) != null) {
				if (cmd.getInputPathType(z) instanceof List<?>) {
					cmd.setItem(z + 9, commandRemove);
					cmd.setDisplayName(z + 9, ChatColor.RED + "Remove First");
					cmd.setInputPath(z + 9, cmd.getInputPath(z));
					cmd.setShorten(z + 9, true);
					cmd.setItem(z + 18, commandRemove);
					cmd.setDisplayName(z + 18, ChatColor.RED + "Remove Lowest");
					cmd.setInputPath(z + 18, cmd.getInputPath(z));
					cmd.setShorten(z + 18, false);
					cmd.addLore(z + 18, ChatColor.YELLOW
							+ "Remove the lowest string.");
					cmd.addLore(z + 9, ChatColor.YELLOW + "Remove the top string.");
				}
			}
		}
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta blockm = block.getItemMeta();
		blockm.setDisplayName(" ");
		block.setItemMeta(blockm);

		// Padding runs after every button exists, and the same pane is then also given to
		// setNullItemSwap.
		for (int z = 0; cmd.getInventory().getSize() > z; z++) {
			ItemStack i = cmd.getInventory().getItem(z);
			if (i == null) {
				cmd.setItem(z, block);
			}
		}
		cmd.setNullItemSwap(block);
		return cmd;
	}

	/**
	 * One-row picker that writes a function name to Page.<page>.Slot.<slot>.Type. Each
	 * FunctionItem.Function value takes the lowest free slot via firstEmpty, so values fill slots
	 * 0, 1, 2 and onward in declaration order. Each stores its own toString through
	 * setInputCustom, and the string Type is passed as the path type. Back is written to slot 8
	 * after the loop, so a ninth value would be replaced by it.
	 */
	public Options editItemFunction(String page, int slot) {
		Options conf = new Options(plugin);
		conf.setInputCancelValue("%return%");
		conf.setDestroys(true);
		conf.setTitle(ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "Functions");
		conf.createInventory(1);
		conf.setupConfig(plugin.pagesConfig, plugin.pages);
		for (FunctionItem.Function f : FunctionItem.Function.values()) {
			ItemStack icon = new ItemStack(Material.EMERALD);
			int free = conf.getInventory().firstEmpty();
			conf.setItem(free, icon);
			conf.setDisplayName(free, ChatColor.GREEN + f.toString());
			conf.setInput(free);
			conf.setInputCustom(free, f.toString());
			conf.setInputPath(free, "Page." + page + ".Slot." + slot
					+ "." + "Type");
			conf.setInputPathType(free, "Type");
			List<String> lore = new ArrayList<String>();
			// Values without a branch here keep an empty lore list.
			if (f.equals(FunctionItem.Function.BLOCK)) {
				lore.add(ChatColor.YELLOW + "Makes the item do nothing when clicked.");
			} else if (f.equals(FunctionItem.Function.RANDOM)) {
				lore.add(ChatColor.YELLOW + "Makes the item take you to a");
				lore.add(ChatColor.YELLOW + "random page when clicked.");
			} else if (f.equals(FunctionItem.Function.WORTH)) {
				lore.add(ChatColor.YELLOW + "Makes the item show how much the");
				lore.add(ChatColor.YELLOW + "items a player is selling are");
				lore.add(ChatColor.YELLOW + "worth.");
				lore.add(ChatColor.RED + "This only works on sell pages.");
			} else if (f.equals(FunctionItem.Function.BUY)) {
				lore.add(ChatColor.YELLOW + "Makes the item buyable.");
			} else if (f.equals(FunctionItem.Function.COMMAND)) {
				lore.add(ChatColor.YELLOW + "Makes the item run commands");
				lore.add(ChatColor.YELLOW + "when clicked.");
			}
			conf.setLore(free, lore);
			conf.setReturn(free);
		}
		ItemStack back = new ItemStack(Material.COMPASS);
		conf.setItem(8, back);
		conf.setDisplayName(8, ChatColor.RED + "Back");
		conf.addLore(8, ChatColor.GREEN + "Return to the item manager.");
		conf.setReturn(8);
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1,
				(short) 15);
		ItemMeta blockm = block.getItemMeta();
		blockm.setDisplayName(" ");
		block.setItemMeta(blockm);
		for (int z = 0; conf.getInventory().getSize() > z; z++) {
			ItemStack i = conf.getInventory().getItem(z);
			if (i == null) {
				conf.setItem(z, block);
			}
		}
		return conf;
	}

	/**
	 * Same picker shape as editItemFunction, but for FunctionItem.HideMode values on the Hide
	 * path. ALL shows bedrock, NONE glass and RANK a redstone torch, each with its own uncoloured
	 * lore. Any other mode keeps the emerald and no lore. The icon is chosen before firstEmpty, so
	 * the chosen stack is what lands in the slot.
	 */
	public Options editItemHide(Player player, String page, int slot) {
		Options conf = new Options(plugin);
		conf.setInputCancelValue("%return%");
		conf.setDestroys(true);
		conf.setTitle(ChatColor.WHITE + "" + ChatColor.BOLD + "Hide Mode");
		conf.createInventory(1);
		conf.setupConfig(plugin.pagesConfig, plugin.pages);
		for (FunctionItem.HideMode hm : FunctionItem.HideMode.values()) {
			ItemStack icon = new ItemStack(Material.EMERALD);
			List<String> lore = new ArrayList<String>();
			if (hm.equals(FunctionItem.HideMode.ALL)) {
				lore.add("The item will no longer be visible.");
				icon = new ItemStack(Material.BEDROCK);
			} else if (hm.equals(FunctionItem.HideMode.NONE)) {
				lore.add("The item will be visible to all.");
				icon = new ItemStack(Material.GLASS);
			} else if (hm.equals(FunctionItem.HideMode.RANK)) {
				lore.add("The item will only be visible");
				lore.add("to players that have the");
				lore.add("permissions you have set");
				lore.add("in your item's function");
				lore.add("manager.");
				icon = new ItemStack(Material.REDSTONE_TORCH_ON);
			}
			int free = conf.getInventory().firstEmpty();
			conf.setItem(free, icon);
			conf.setDisplayName(free, ChatColor.GOLD + hm.toString());
			conf.setInput(free);
			conf.setInputCustom(free, hm.toString());
			conf.setInputPath(free, "Page." + page + ".Slot." + slot
					+ "." + "Hide");
			conf.setInputPathType(free, "Type");
			conf.setLore(free, lore);
			conf.setReturn(free);
		}
		ItemStack back = new ItemStack(Material.COMPASS);
		conf.setItem(8, back);
		conf.setDisplayName(8, ChatColor.RED + "Back");
		conf.addLore(8, ChatColor.GREEN + "Return to the item manager.");
		conf.setReturn(8);
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta blockm = block.getItemMeta();
		blockm.setDisplayName(" ");
		block.setItemMeta(blockm);
		for (int z = 0; conf.getInventory().getSize() > z; z++) {
			ItemStack i = conf.getInventory().getItem(z);
			if (i == null) {
				conf.setItem(z, block);
			}
		}
		return conf;
	}
	
	/**
	 * Entry menu for the two file editors: paper at slot 3 opens editConfig and paper at 5 opens
	 * editConfigMessages. Both are built here, so each full key scan runs every time this selector
	 * is built. No config is attached to the selector itself.
	 */
	public Options editConfigSelect() {
		Options conf = new Options(plugin);
		conf.setInputCancelValue("%return%");
		conf.setDestroys(true);
		conf.setTitle(ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "Configurations");
		conf.createInventory(1);
		ItemStack i = new ItemStack(Material.PAPER);
		conf.setItem(3, i);
		conf.setItem(5, i);
		conf.setDisplayName(3, ChatColor.YELLOW + "Config");
		conf.addLore(3, ChatColor.AQUA + "Edit the values in config.yml");
		conf.setDisplayName(5, ChatColor.YELLOW + "Messages");
		conf.addLore(5, ChatColor.AQUA + "Edit the values in messages.yml");
		Options message = this.editConfigMessages();
		Options config = this.editConfig();
		conf.setTransport(3, config);
		conf.setTransport(5, message);
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta blockm = block.getItemMeta();
		blockm.setDisplayName(" ");
		block.setItemMeta(blockm);
		for (int z = 0; conf.getInventory().getSize() > z; z++) {
			ItemStack item = conf.getInventory().getItem(z);
			if (item == null) {
				conf.setItem(z, block);
			}
		}
		return conf;
	}
	
	/**
	 * Six-row editor generated from the messages file. Each key from getKeys(true), nested ones
	 * included, gets the next free slot, a material of its own, its value as lore, chat input, and
	 * shop reload as its input command. The scan stops once firstEmpty returns -1.
	 */
	public Options editConfigMessages() {
		Options option = new Options(plugin);
		option.setDestroys(true);
		option.setTitle(ChatColor.BLUE + "" + ChatColor.BOLD + "Message Editor");
		option.createInventory(6);
		option.setupConfig(plugin.messagesConfig, plugin.messages);
		option.setInputCancelValue("%return%");
		option.setInputCancelReturn(true);
		List<String> instructions = new ArrayList<String>();
		instructions.add(ChatColor.GREEN + "Please enter the value you would like to set.");
		instructions.add(ChatColor.YELLOW + "Type \"%return%\" in the chat to cancel.");
		List<String> blacklist = new ArrayList<String>();
		for (String key : plugin.messagesConfig.getKeys(true)) {
			int id = option.getInventory().firstEmpty();
			if (id == -1) {
				break;
			}
			// Use a distinct material for each key, skipping ones that cannot be shown
			materialSearch: for (Material m: Material.values()) {
				// Every material tried is added to the blacklist, even one that leaves the slot
				// empty, so no material is tried twice across keys. A material is kept only if the
				// slot is non-null after setItem; AIR, for example, leaves the slot empty and the
				// search moves on.
				if (!blacklist.contains(m.toString())) {
					if (!m.equals(Material.DEAD_BUSH)) {
						if (!m.equals(Material.LONG_GRASS)) {
							blacklist.add(m.toString());
							option.setItem(id, new ItemStack(m));
							if (option.getInventory().getItem(id) != null) {
								break materialSearch;
							}
						}
					}
				}
			}
			// Binding the key first lets getReceiveLore render its value. A section key renders as
			// a MemorySection[path=...] string: a key such as Messages with children fails the
			// test, while Messages.NoPermission passes. A failed key's slot is cleared, and the
			// next key reuses it through firstEmpty.
			option.setInputPath(id, key);
			List<String> lore = option.getReceiveLore(id);
			boolean fail = false;
			for (String s: lore) {
				if (s.contains("MemorySection[path")) {
					fail = true;
				}
			}
			if (fail) {
				option.setItem(id, null);
			}
			if (!fail) {
				option.addInputCommand(id, "shop reload");
				option.setInputCommandComplete(id, true);
				option.setDisplayName(id, ChatColor.GREEN + key);
				option.setReceiveLore(id);
				option.setReceiveLorePrefix(id, ChatColor.WHITE + "");
				option.setInput(id);
				option.setInputInstructions(id, instructions);
				// %path% and %item% are placeholders inside the completion messages.
				option.addInputCompleteMessage(id, ChatColor.GREEN + "%path% " + ChatColor.AQUA + "has been updated.");
				option.addInputCompleteMessage(id, ChatColor.GRAY + "%item% " + ChatColor.AQUA + "was the item type.");
				// List values get "Remove First" 9 slots below and "Remove Lowest" 18 slots below.
				// These occupy slots that later keys' firstEmpty then skips. A key at id 3 puts
				// its buttons at 12 and 21; a key from id 36 on has no room for them.
				if (option.getInputPathType(id) instanceof List && id + 18 < option.getInventory().getSize()) {
					ItemStack commandRemove = new ItemStack(Material.LAVA_BUCKET, 1);
					option.setItem(id + 9, commandRemove);
					option.setDisplayName(id + 9, ChatColor.RED + "Remove First");
					option.setInputPath(id + 9, key);
					option.setShorten(id + 9, true);
					option.setItem(id + 18, commandRemove);
					option.setDisplayName(id + 18, ChatColor.RED + "Remove Lowest");
					option.setInputPath(id + 18, key);
					option.setShorten(id + 18, false);
					List<String> recentlore = new ArrayList<String>();
					recentlore.add(ChatColor.YELLOW + "Remove the lowest string");
					recentlore.add(ChatColor.YELLOW + "from " + ChatColor.GREEN + key);
					option.setLore(id + 18, recentlore);
					recentlore.clear();
					recentlore.add(ChatColor.YELLOW + "Remove the top string");
					recentlore.add(ChatColor.YELLOW + "from " + ChatColor.GREEN + key);
					option.setLore(id + 9, recentlore);
					option.addInputCommand(id + 9, "shop reload");
					option.setInputCommandComplete(id + 18, true);
				}
			}
		}
		// Back is written to slot 49 after the scan, replacing any key that landed there.
		ItemStack back = new ItemStack(Material.COMPASS);
		option.setItem(49, back);
		option.setDisplayName(49, ChatColor.RED + "Back");
		option.addLore(49, ChatColor.GREEN + "Return to the configuration selection.");
		option.setReturn(49);
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta blockm = block.getItemMeta();
		blockm.setDisplayName(" ");
		block.setItemMeta(blockm);
		for (int z = 0; option.getInventory().getSize() > z; z++) {
			ItemStack i = option.getInventory().getItem(z);
			if (i == null) {
				option.setItem(z, block);
			}
		}
		return option;
	}
	
	/**
	 * Runs the same key scan as editConfigMessages, but over getConfig(), bound to the config.yml
	 * found by getConfigFile, and without remove buttons for list values.
	 */
	public Options editConfig() {
		Options option = new Options(plugin);
		option.setDestroys(true);
		option.setTitle(ChatColor.BLUE + "" + ChatColor.BOLD + "Config Editor");
		option.createInventory(6);
		option.setupConfig(plugin.getConfig(), getConfigFile());
		option.setInputCancelValue("%return%");
		option.setInputCancelReturn(true);
		List<String> instructions = new ArrayList<String>();
		instructions.add(ChatColor.GREEN + "Please enter the value you would like to set.");
		instructions.add(ChatColor.YELLOW + "Type \"%return%\" in the chat to cancel.");
		List<String> blacklist = new ArrayList<String>();
		for (String key : plugin.getConfig().getKeys(true)) {
			int id = option.getInventory().firstEmpty();
			if (id == -1) {
				break;
			}
			// Use a distinct material for each key, skipping ones that cannot be shown
			materialSearch: for (Material m: Material.values()) {
				if (!blacklist.contains(m.toString())) {
					if (!m.equals(Material.DEAD_BUSH)) {
						if (!m.equals(Material.LONG_GRASS)) {
							blacklist.add(m.toString());
							option.setItem(id, new ItemStack(m));
							if (option.getInventory().getItem(id) != null) {
								break materialSearch;
							}
						}
					}
				}
			}
			option.setInputPath(id, key);
			List<String> lore = option.getReceiveLore(id);
			boolean fail = false;
			for (String s: lore) {
				if (s.contains("MemorySection[path")) {
					fail = true;
				}
			}
			if (fail) {
				option.setItem(id, null);
			}
			if (!fail) {
				option.addInputCommand(id, "shop reload");
				option.setInputCommandComplete(id, true);
				option.setDisplayName(id, ChatColor.GREEN + key);
				option.setReceiveLore(id);
				option.setReceiveLorePrefix(id, ChatColor.WHITE + "");
				option.setInput(id);
				option.setInputInstructions(id, instructions);
				option.addInputCompleteMessage(id, ChatColor.GREEN + "%path% " + ChatColor.AQUA + "has been updated.");
				option.addInputCompleteMessage(id, ChatColor.GRAY + "%item% " + ChatColor.AQUA + "was the item type.");
			}
		}
		// As in the messages editor, Back overwrites whatever key took slot 49.
		ItemStack back = new ItemStack(Material.COMPASS);
		option.setItem(49, back);
		option.setDisplayName(49, ChatColor.RED + "Back");
		option.addLore(49, ChatColor.GREEN + "Return to the configuration selection.");
		option.setReturn(49);
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta blockm = block.getItemMeta();
		blockm.setDisplayName(" ");
		block.setItemMeta(blockm);
		for (int z = 0; option.getInventory().getSize() > z; z++) {
			ItemStack i = option.getInventory().getItem(z);
			if (i == null) {
				option.setItem(z, block);
			}
		}
		return option;
	}
	
	/**
	 * Five-row quantity picker for buying amount of item from itemslot on page. The shown price is
	 * the slot's Buy value times amount, so Buy 2.5 with amount 4 shows 10.00. confirm chooses
	 * only the heading: 0 gives Confirm, and any other value gives Are you sure?, with identical
	 * lore either way. Page, item, quantity and slot are stored as data entries.
	 */
	public Options getQuantityInteger(Player player, String page, ItemStack item, int amount, int itemslot, int confirm) {
		Options option = new Options(plugin);
		option.setDestroys(true);
		option.createInventory(5);
		double price = 0.0;
		// The price stays 0.0 when the slot has no config section. Under an existing section,
		// getDouble yields 0.0 for a missing Buy, so the cost reads 0.00 in both cases.
		if (plugin.pagesConfig.get("Page." + page + ".Slot." + itemslot) != null) {
			price = plugin.pagesConfig.getDouble("Page." + page + ".Slot." + itemslot + ".Buy") * amount;
		}
		option.setTitle(" ");
		if (confirm == 0) {
			option.setItem(4, new ItemStack(Material.ANVIL));
			option.setDisplayName(4, ChatColor.GREEN + "Confirm");
			option.addLore(4, " ");
			option.addLore(4, ChatColor.WHITE + "Item" + ChatColor.GRAY + ": " + ChatColor.GRAY + PageEditorOptions.getName(item));
			option.addLore(4, ChatColor.WHITE + "Quantity" + ChatColor.GRAY + ": " + ChatColor.YELLOW + amount);
			option.addLore(4, " ");
			// String.format uses the default locale, so the decimal separator can be a comma.
			option.addLore(4, ChatColor.WHITE + "Cost" + ChatColor.GRAY + ": " + ChatColor.GREEN + String.format("%.2f", price));
		} else {
			option.setItem(4, new ItemStack(Material.ANVIL));
			option.setDisplayName(4, ChatColor.GREEN + "Are you sure?");
			option.addLore(4, " ");
			option.addLore(4, ChatColor.WHITE + "Item" + ChatColor.GRAY + ": " + ChatColor.GRAY + PageEditorOptions.getName(item));
			option.addLore(4, ChatColor.WHITE + "Quantity" + ChatColor.GRAY + ": " + ChatColor.YELLOW + amount);
			option.addLore(4, " ");
			option.addLore(4, ChatColor.WHITE + "Cost" + ChatColor.GRAY + ": " + ChatColor.GREEN + String.format("%.2f", price));
		}
		option.setItem(40, new ItemStack(Material.COMPASS));
		option.setDisplayName(40, ChatColor.RED + "Go back");
		// Slots 20 to 24 all show the current amount as their name. Their lore advertises steps of
		// 1, 5, 10, 32 and 64, with left click adding and right click subtracting; nothing in this
		// method applies a step.
		option.setItem(20, new ItemStack(Material.DIAMOND));
		option.setDisplayName(20, ChatColor.YELLOW + "" + amount);
		option.addLore(20, ChatColor.GREEN + "Left-click" + ChatColor.GRAY + ":" + ChatColor.GREEN + " +1");
		option.addLore(20, ChatColor.RED + "Right-click" + ChatColor.GRAY + ":" + ChatColor.RED + " -1");
		option.setItem(21, new ItemStack(Material.DIAMOND));
		option.setDisplayName(21, ChatColor.YELLOW + "" + amount);
		option.addLore(21, ChatColor.GREEN + "Left-click" + ChatColor.GRAY + ":" + ChatColor.GREEN + " +5");
		option.addLore(21, ChatColor.RED + "Right-click" + ChatColor.GRAY + ":" + ChatColor.RED + " -5");
		option.setItem(22, new ItemStack(Material.DIAMOND));
		option.setItem(23, new ItemStack(Material.DIAMOND));
		option.setItem(24, new ItemStack(Material.DIAMOND));
		option.setDisplayName(22, ChatColor.YELLOW + "" + amount);
		option.setDisplayName(23, ChatColor.YELLOW + "" + amount);
		option.setDisplayName(24, ChatColor.YELLOW + "" + amount);
		option.addLore(22, ChatColor.GREEN + "Left-click" + ChatColor.GRAY + ":" + ChatColor.GREEN + " +10");
		option.addLore(22, ChatColor.RED + "Right-click" + ChatColor.GRAY + ":" + ChatColor.RED + " -10");
		option.addLore(23, ChatColor.GREEN + "Left-click" + ChatColor.GRAY + ":" + ChatColor.GREEN + " +32");
		option.addLore(23, ChatColor.RED + "Right-click" + ChatColor.GRAY + ":" + ChatColor.RED + " -32");
		option.addLore(24, ChatColor.GREEN + "Left-click" + ChatColor.GRAY + ":" + ChatColor.GREEN + " +64");
		option.addLore(24, ChatColor.RED + "Right-click" + ChatColor.GRAY + ":" + ChatColor.RED + " -64");
		// The quantityselect entry carries the page name as its value, whereas the other menus
		// pair a bare tag with a separate page entry.
		option.putData("quantityselect", page);
		option.putData("item", item);
		option.putData("quantity", amount);
		option.putData("slot", itemslot);
		// Padding creates a fresh pane for each slot and names it through setDisplayName instead
		// of reusing one prepared stack.
		for (int x = 0; option.getInventory().getSize() > x; x++) {
			ItemStack i = option.getInventory().getItem(x);
			if (i == null) {
				option.setItem(x, new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15));
				option.setDisplayName(x, " ");
			}
		}
		return option;
	}
}
