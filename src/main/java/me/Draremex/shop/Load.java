/*
 * Runs the shop plugin's start-up and shut-down and holds its shared settings, message texts and
 * YAML data files. On enable it makes one backup of each data file per plugin version, moves
 * top-level YAML files into the Data folder, and makes sure the MAIN page exists. It then
 * registers listeners, creates or completes config.yml and messages.yml, and stops there if Vault
 * has no economy. After that it schedules NPC location fixes, loads NPC selections, updates pages
 * and reloads cooldowns. Cooldowns are written to a Java-serialized map in cooldown.dat every 300
 * ticks and again on disable.
 */
package me.Draremex.shop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.Draremex.shop.NPC.NPC;
import me.Draremex.shop.NPC.NPCInterface;
import me.Draremex.shop.NPC.NPControl;
import me.Draremex.shop.config.Config;
import me.Draremex.shop.convert.Converter;
import me.Draremex.shop.editor.Cooldown;
import me.Draremex.shop.editor.OptionsRegister;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.trait.TraitInfo;
import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Load extends JavaPlugin{
	/**
	 * Holds one serialized Map of cooldowns; an empty file means there are none to restore.
	 */
	public File cooldownFile = new File(getDataFolder() + "/Data/cooldown.dat");

	/**
	 * These maps stay null until onEnable allocates them, and each enable replaces them with empty
	 * maps.
	 */
	HashMap<String, Integer> runnable,finalrunnable, slot, quantity;
	HashMap<String, String> page;
	HashMap<String, ItemStack> item;
	HashMap<String, Inventory> inventory;
	/**
	 * Set only by setupEconomy; onDisable treats a non-null value as proof that enable got past
	 * the economy check.
	 */
	public static Economy econ = null;
	public static Permission perms = null;
	public static Chat chat = null;
	private static final Logger log = Logger.getLogger("Minecraft");
	public Boolean cleaning = false;
	public Boolean npcSpawn = false;
	/**
	 * Becomes true in onEnable only when a plugin named Citizens is loaded and enabled; it then
	 * gates the Citizens listener and trait registration.
	 */
	public Boolean citizens = false;
	public List<String> opening = new ArrayList<String>();
	public HashMap<String,String> openPage = new HashMap<String,String>();
	public HashMap<String,String> previousPage = new HashMap<String,String>();
	public List<String> permissions, permissionSet, permissionNPC, permissionBlacklist, permissionItem, permissionPage;
	/**
	 * Filled from npcs.yml under Data.Selection on enable and written back there on disable.
	 */
	public HashMap<String, Integer> select = new HashMap<String, Integer>();
	/**
	 * Names the Backup subfolder for this version and is passed to page updates as the target
	 * version.
	 */
	public String version = this.getDescription().getVersion();
	public List<String> authors = this.getDescription().getAuthors();
	
	/**
	 * Adds an empty 54-slot menu inventory for a page only when none is stored, and saves
	 * pages.yml at once. For example, page "A" gets the key Page.A.Menu.Inventory with a list of
	 * 54 empty slots.
	 */
	void createMenuPage(String page) {
		if (pagesConfig.get("Page."+page+".Menu.Inventory")==null) {
			Inventory inv = Bukkit.createInventory(null, 54);
			this.pagesConfig.set("Page."+page+".Menu.Inventory",new ArrayList<ItemStack>(Arrays.asList(inv.getContents())));
			save(pagesConfig,pages);
		}
	}
	
	/**
	 * Only sets the MAIN page in memory; the caller must call save, as onEnable does right after.
	 */
	void createFirstPage() {
		Inventory inv = Bukkit.createInventory(null, 54);
		this.pagesConfig.set("Page."+"MAIN"+".Inventory",new ArrayList<ItemStack>(Arrays.asList(inv.getContents())));
		this.pagesConfig.set("Page.MAIN.Title", "Main");
		this.pagesConfig.set("Page.MAIN.Type", "normal");
	}
	/**
	 * An IOException is only printed, so callers cannot tell whether the file was written.
	 */
	public void save(FileConfiguration ymlConfig,File ymlFile) {
	    try {
	    	ymlConfig.save(ymlFile);
	    } catch(IOException e) {
	        e.printStackTrace();
	    }
	}
	public FixedMetadataValue npcflag = new FixedMetadataValue(this, "NPC");
	public boolean quantitygui = true;

	public String tag = "[" + ChatColor.BLUE + "Shop" + ChatColor.RESET + "] ";
	public String costTag = "&9Cost&7: &a";
	public String worthTag = "&9Worth&7: &a";
	public String npcedit = ChatColor.BLACK + "[" + ChatColor.GOLD + "NPC" + ChatColor.BLACK + "] " + ChatColor.RESET;
	public String rankTag = "&6Rank&7: &r";
	public String editorTag = "[" + ChatColor.BLUE + "Edit" + ChatColor.RESET + "] ";
	public String underlayTag = "[" + ChatColor.BLUE + "Underlay" + ChatColor.RESET + "] ";
	public String editorToTag = ChatColor.BLUE + "To" + ChatColor.GRAY + ": " + ChatColor.RESET;
	/**
	 * The +amount+ placeholder in this text is filled with the money earned from a sale.
	 */
	public String sellAmountMade = "&eYou earned &a$+amount+ &efrom selling items.";
	public String blacklistOpenPrevent = "&cYou can't open the shop in this world.";
	public String attemptShopOpenWhileBuying = "&cYou can't open the shop right now.";

	public String permissionRequirementError = "&cYou don't have enough permission to access this item.";
	/**
	 * The %hour%, %minute% and %second% placeholders are filled with the time left before the item
	 * can be used again.
	 */
	public String cooldownRequirementError = "&4%hour%%minute%%second% &cbefore you can access this again.";
	public String invalidQuantityError = "&cInvalid quantity amount.";
	public String notEnoughMoney = "&cYou don't have enough money to purchase that.";
	public String chatEnable = "&aChat enabled.";
	public String npcPermissionReq = "&cYou don't have enough permission to access &r+npc+&c.";
	public String shopDisabledError = "&rUnknown command. Type \"/help\" for help.";
	
	/**
	 * These four lists start empty; reloadMessageConfig fills them with defaults and then replaces
	 * them with messages.yml values where present.
	 */
	public List<String> purchaseInfo = new ArrayList<String>();
	public List<String> invalidCommand = new ArrayList<String>();
	public List<String> finalrequest = new ArrayList<String>();
	public List<String> quantityrequest = new ArrayList<String>();


	/**
	 * Each data file is loaded when the plugin object is constructed. onEnable reloads the
	 * blacklist, pages and prices configs if it moves a file into place.
	 */
	public File messages = new File(getDataFolder() + "/messages.yml");
	public FileConfiguration messagesConfig = YamlConfiguration.loadConfiguration(messages);
	
	public File logs = new File(getDataFolder() + "/logs.yml");
	public FileConfiguration logsConfig = YamlConfiguration.loadConfiguration(logs);
	
	public File blacklist = new File(getDataFolder() + "/Data/blacklist.yml");
	public FileConfiguration blacklistConfig = YamlConfiguration.loadConfiguration(blacklist);

	public File pages = new File(getDataFolder() + "/Data/pages.yml");
	public FileConfiguration pagesConfig = YamlConfiguration.loadConfiguration(pages);
	
	public File underlay = new File(getDataFolder() + "/Data/underlay.yml");
	public FileConfiguration underlayConfig = YamlConfiguration.loadConfiguration(underlay);

	public File update = new File(getDataFolder() + "/Data/update.yml");
	public FileConfiguration updateConfig = YamlConfiguration.loadConfiguration(update);

	public File npc = new File(getDataFolder() + "/Data/npcs.yml");
	public FileConfiguration npcConfig = YamlConfiguration.loadConfiguration(npc);

	public File prices = new File(getDataFolder() + "/Data/prices.yml");
	public FileConfiguration pricesConfig = YamlConfiguration.loadConfiguration(prices);
	
	/**
	 * Gives Config a default for every enchantment at 50.0 and for the other Options keys, and
	 * lets it clean the config. It then reads the purchase GUI flag, so quantitygui reflects
	 * whatever the config holds after cleaning.
	 */
	void reloadMainConfig() {
		Config config = new Config(this.getConfig());
		
		for (Enchantment e : Enchantment.values()) {
			config.addValue("Options.Sell.Enchantment." + e.getName(), 50.0);
		}
		config.addValue("Options.Sell.Lore", 0.0);
		config.addValue("Options.Sell.Name", 0.0);
		config.addValue("Options.Logs", false);
		config.addValue("Options.Sell.Logs", false);
		config.addValue("Options.Shop.Command.Disable", false);
		config.addValue("Options.Shop.Command.Alias", false);
		config.addValue("Options.NPC-respawn-announce", false);
		config.addValue("Options.Shop.NPCs", false);
		config.addValue("Options.Shop.Citizens.NPCs", true);
		config.addValue("Options.Shop.Signs", false);
		config.addValue("Options.Shop.Purchase.GUI", true);

		config.cleanConfig();
		quantitygui = this.getConfig().getBoolean("Options.Shop.Purchase.GUI");
	}

	/**
	 * For each message key, the field takes the file's value if the key is present; otherwise the
	 * field's current text is written into the file. The save flag collects these writes so
	 * messages.yml is written at most once per call. The field values go to the file only after
	 * the file's own values are read, so text a player edited is never overwritten.
	 */
	void reloadMessageConfig() {
		Boolean save = false;
		// Rebuilds the File reference if it is null before loading.
		if (messages == null) {
		    messages = new File(getDataFolder(), "messages.yml");
		}
		messagesConfig = YamlConfiguration.loadConfiguration(messages);
		
		// Defaults are added only to empty lists, so lists already loaded by an earlier call are
		// kept and can be written back if the file has lost them.
		if (quantityrequest.isEmpty()) {
			quantityrequest.add("&dEnter how many you would like to buy in the chat.");
			quantityrequest.add("&eType \"cancel\" in the chat to cancel.");
		}
		
		if (finalrequest.isEmpty()) {
			finalrequest.add("&6Cost: &a$+price+ &8(&7$+oldbalance+&8-&a$+balance+&8)");
			finalrequest.add("&2Current balance&8: &7$+oldbalance+");
			finalrequest.add("&2Balance after purchase&8: &a$+balance+");
			finalrequest.add("&bWould you like to proceed with the purchase?");
		}
		if (invalidCommand.isEmpty()) {
			invalidCommand.add("&eType \"yes\" in the chat to proceed.");
			invalidCommand.add("&eType \"back\" in the chat to go back to picking the quantity.");
			invalidCommand.add("&eType \"cancel\" in the chat to cancel.");
		}
		if (purchaseInfo.isEmpty()) {
			purchaseInfo.add("&b&l&n          Purchase Information          ");
			purchaseInfo.add(" ");
			purchaseInfo.add("+HideAllFail+&dItem&8: &7+item+");
			purchaseInfo.add("+HideAllFail+&dQuantity&8: &e+quantity+");
			purchaseInfo.add("+HideAllFail+&6Cost&8: &c$+cost+ &8(&7$+oldbalance+&8-&a$+balance+&8)");
			purchaseInfo.add("+FailNotice+&cFailed to buy &e+fquantity+ &cout of the &e+rawquantity+&c item(s).");
			purchaseInfo.add("+HideAllFail+ ");
			purchaseInfo.add("+HideAllFail+&aYou purchased &e+quantity+ +item+(s) &afor $+price+.");
			purchaseInfo.add("+HideAllFail+&3Your new balance is&8: &a$+balance+");
		}
		
		// The header is replaced whenever it is missing or does not contain the line starting
		// "buyRankRequirementError", so an edited header without that line is reset.
		if (messagesConfig.options().header()==null || (messagesConfig.options().header() != null && !messagesConfig.options().header().contains("\nbuyRankRequirementError"))) {
			messagesConfig.options().header("+====================================================================================================================================================+\nIt is recommended to make a backup of this if you make changes because if an error occurs it will be completely replaced with a new one.\n+====TERMS===========================================================================================================================================+\n\n+HideAllFail+ : This term, when placed at the start of the message, makes the message hide if all the items failed to buy.\n+HideFail+ : This term, when placed at the start of the message, makes the message hide if one or more items failed to buy.\n+FailNotice+ : This term, when placed at the start of the message, makes the message only show when one or more items failed to buy.\n+cost+ : This term is replaced with how much the successfully purchased items costed.\n+price+ : This term is replaced with how much the transaction is going to cost if the player is able to purchase all the items.\n+baseprice+ : This term is replaced with how much the item costs and only the item. That means the quantity isn't counted.\n+balance+ : This term is replaced with the current balance of the player (aka the new balance after the purchase).\n+oldbalance+ : This term is replaced with what the balance of the player was before the purchase.\n+rawquantity+ : This term is replaced with the quantity amount that the player chose to buy.\n+quantity+ : This term is replaced with the quantity of the item that was purchased.\n+fquantity+ : This term is replaced with the quantity of the item that failed to purchase.\n+item+ : This term is replaced with the name of the item that was purchased.\n\n+npc+ : This term is replaced with the rank the NPC requires. This term only works for npcRankRequirementError.\n+amount+ : This term is replaced with the amount you made from selling items. This term only works for sellAmountMade.\n+moneyreq+ : This term is replaced with how much money you need to access the item. This term only works for command.\n\n+====TERM SUPPORT====================================================================================================================================+\nsellAmountMade : Supports only +amount+.\nbuyRankRequirementError : Supports only +rank+.\ntransportRankRequirementError : Supports only +rank+.\ncommandRankRequirementError : Supports only +rank+.\ncommandNotEnoughMoney : Supports only +moneyreq+.\nPurchase Complete : Supports all terms except +rank+.\nPurchase Confirm : Supports +rawquantity+, +price+, +baseprice+, +oldbalance+, +balance+.\nPurchase Request : Supports no terms.\n+====================================================================================================================================================+\n\nrankTag : This is the tag that gets put behind the required rank of items if there is one.\nworthTag : This is the tag that gets put behind the value of items in pages that sell items.\nsellAmountMade : This message occurs when you sell one or more items on a sell page.\nblacklistOpenPrevent : This message occurs when you try to open the shop in a world that's blacklisted and you don't have the correct permissions to bypass it.\nattemptShopOpenWhileBuying : This message occurs when you try to open the shop while trying to buy an item.\nnpcRankRequirementError : This messages occurs when you try to interact with an NPC that you don't have permission to interact with.\nbuyRankRequirementError : This message occurs when you try to buy an item that requires a rank that you are not.\ntransportRankRequirementError : This message occurs when you try to open a shop page that requires a rank that you are not.\ncommandRankRequirementError : This messages occurs when you try to interact with an item that has the function COMMAND and requires a rank you are not.\nfailedToBuy : This message occurs when you fail to buy an amount of items due to full inventory.\nshopDisabledError : This message occurs when you try to use the /shop command but it's disabled and you don't have permission to bypass the disable.\ncommandNotEnoughMoney : This message occurs when you try to interact with a COMMAND item that requires you to have a certain amount of money that you don't have.\nnotEnoughMoney : This message occurs when you try to buy an item and you don't have enough money for it.\n\nNOTICE: When making an apostrophe you need to write two instead of one otherwise an error will occur.\n+====================================================================================================================================================+");
			save = true;
		}

		// The presence test uses getList, but the value is cast straight to List<String> without
		// checking its elements.
		if (messagesConfig.getList("Purchase.Complete") != null) {
			purchaseInfo = (List<String>) messagesConfig.get("Purchase.Complete");
		}
		else {
			messagesConfig.set("Purchase.Complete", purchaseInfo);
			save = true;
		}

		if (messagesConfig.getList("Purchase.Confirm") != null) {
			finalrequest = (List<String>) messagesConfig.get("Purchase.Confirm");
		}
		else {
			messagesConfig.set("Purchase.Confirm", finalrequest);
			save = true;
		}
		
		if (messagesConfig.getList("Purchase.Request") != null) {
			quantityrequest = (List<String>) messagesConfig.get("Purchase.Request");
		}
		else {
			messagesConfig.set("Purchase.Request", quantityrequest);
			save = true;
		}

		if (messagesConfig.getList("Purchase.Invalid") != null) {
			invalidCommand = (List<String>) messagesConfig.get("Purchase.Invalid");
		}
		else {
			messagesConfig.set("Purchase.Invalid", invalidCommand);
			save = true;
		}
		
		// Single-text keys are cast to String, so a non-text value at any of these keys raises
		// ClassCastException.
		if (messagesConfig.get("Purchase.notEnoughMoney") != null) {
			notEnoughMoney = (String) messagesConfig.get("Purchase.notEnoughMoney");
		}
		else {
			messagesConfig.set("Purchase.notEnoughMoney", notEnoughMoney);
			save = true;
		}
		
		if (messagesConfig.get("Purchase.chatEnable") != null) {
			chatEnable = (String) messagesConfig.get("Purchase.chatEnable");
		}
		else {
			messagesConfig.set("Purchase.chatEnable", chatEnable);
			save = true;
		}

		if (messagesConfig.get("Purchase.invalidQuantityError") != null) {
			invalidQuantityError = (String) messagesConfig.get("Purchase.invalidQuantityError");
		}
		else {
			messagesConfig.set("Purchase.invalidQuantityError", invalidQuantityError);
			save = true;
		}

		if (messagesConfig.get("Misc.sellAmountMade") != null) {
			sellAmountMade = (String) messagesConfig.get("Misc.sellAmountMade");
		}
		else {
			messagesConfig.set("Misc.sellAmountMade", sellAmountMade);
			save = true;
		}
		if (messagesConfig.get("Blacklist.blacklistOpenPrevent") != null) {
			blacklistOpenPrevent = (String) messagesConfig.get("Blacklist.blacklistOpenPrevent");
		}
		else {
			messagesConfig.set("Blacklist.blacklistOpenPrevent", blacklistOpenPrevent);
			save = true;
		}
		if (messagesConfig.get("Misc.attemptShopOpenWhileBuying") != null) {
			attemptShopOpenWhileBuying = (String) messagesConfig.get("Misc.attemptShopOpenWhileBuying");
		}
		else {
			messagesConfig.set("Misc.attemptShopOpenWhileBuying", attemptShopOpenWhileBuying);
			save = true;
		}

		if (messagesConfig.get("Misc.permissionRequirementError") != null) {
			permissionRequirementError = (String) messagesConfig.get("Misc.permissionRequirementError");
		}
		else {
			messagesConfig.set("Misc.permissionRequirementError", permissionRequirementError);
			save = true;
		}

		if (messagesConfig.get("NPC.permissionReq") != null) {
			npcPermissionReq = (String) messagesConfig.get("NPC.permissionReq");
		}
		else {
			messagesConfig.set("NPC.permissionReq", npcPermissionReq);
			save = true;
		}
	
		if (messagesConfig.get("Misc.shopDisabledError") != null) {
			shopDisabledError = (String) messagesConfig.get("Misc.shopDisabledError");
		}
		else {
			messagesConfig.set("Misc.shopDisabledError", shopDisabledError);
			save = true;
		}
		if (messagesConfig.get("Misc.costTag") != null) {
			costTag = (String) messagesConfig.get("Misc.costTag");
		}
		else {
			messagesConfig.set("Misc.costTag", costTag);
			save = true;
		}
		if (messagesConfig.get("Misc.rankTag") != null) {
			rankTag = (String) messagesConfig.get("Misc.rankTag");
		}
		else {
			messagesConfig.set("Misc.rankTag", rankTag);
			save = true;
		}
		if (messagesConfig.get("Misc.worthTag") != null) {
			worthTag = (String) messagesConfig.get("Misc.worthTag");
		}
		else {
			messagesConfig.set("Misc.worthTag", worthTag);
			save = true;
		}
		// Setting a key to null deletes it, so these message keys are removed from messages.yml
		// when found and are never recreated.
		if (messagesConfig.get("Misc.itemRankRequirementError") != null) {
			messagesConfig.set("Misc.itemRankRequirementError", null);
			save = true;
		}
		
		if (messagesConfig.get("Misc.menuRankRequirementError") != null) {
			messagesConfig.set("Misc.menuRankRequirementError", null);
			save = true;
		}
		if (messagesConfig.get("Misc.transportRankRequirementError") != null) {
			messagesConfig.set("Misc.transportRankRequirementError", null);
			save = true;
		}
		if (messagesConfig.get("Misc.commandRankRequirementError") != null) {
			messagesConfig.set("Misc.commandRankRequirementError", null);
			save = true;
		}
		if (messagesConfig.get("Misc.buyRankRequirementError") != null) {
			messagesConfig.set("Misc.buyRankRequirementError", null);
			save = true;
		}
		if (messagesConfig.get("Misc.commandNotEnoughMoney") != null) {
			messagesConfig.set("Misc.commandNotEnoughMoney", null);
			save = true;
		}
		// Writes only when a default was added, the header was reset or a key was removed.
		if (save) save(messagesConfig,messages);
	}
	
	/**
	 * Used when config.yml did not exist. It sets every option outright rather than adding what is
	 * missing. NPC-respawn-announce and Shop.NPCs default to true here but to false in
	 * reloadMainConfig. Purchase.GUI takes quantitygui, which is true unless changed earlier.
	 */
	void generateConfig() {
		reloadMessageConfig();
		for (Enchantment e : Enchantment.values()) {
			getConfig().set("Options.Sell.Enchantment." + e.getName(), 50.0);
		}
		getConfig().set("Options.Sell.Name", 0.0);
		getConfig().set("Options.Sell.Lore", 0.0);
		getConfig().set("Options.NPC-respawn-announce", true);
		getConfig().set("Options.Logs", false);
		getConfig().set("Options.Sell.Logs", false);
		getConfig().set("Options.Shop.Command.Disable", false);
		getConfig().set("Options.Shop.Command.Alias", false);
		getConfig().set("Options.Shop.NPCs", true);
		getConfig().set("Options.Shop.Citizens.NPCs", true);
		getConfig().set("Options.Shop.Signs", false);
		getConfig().set("Options.Shop.Purchase.GUI", quantitygui);

		this.saveConfig();
		getLogger().info("Successfully created config.");
	}
	/**
	 * Copies the whole source in one transferFrom call. Both channels are closed in finally, so a
	 * failure opening the output still closes the input.
	 */
	private static void copyFile(File source, File dest) throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            if (inputChannel != null) inputChannel.close();
            if (outputChannel != null) outputChannel.close();
        }
    }
	@Override
	public void onEnable() {
		// Creates Data and Backup/<version> before any copy or rename targets them.
		new File(getDataFolder(), "/Data").mkdirs();
		new File(getDataFolder(), "/Backup/"+version).mkdirs();
		File blacklistBackup = new File(getDataFolder() + "/Backup/" + version + "/blacklist.yml");
		File npcBackup = new File(getDataFolder() + "/Backup/" + version + "/npcs.yml");
		File pagesBackup = new File(getDataFolder() + "/Backup/" + version + "/pages.yml");
		File pricesBackup = new File(getDataFolder() + "/Backup/" + version + "/prices.yml");
		File updateBackup = new File(getDataFolder() + "/Backup/" + version + "/update.yml");

		// A backup is made only when the source exists and no backup for this version exists. Each
		// version's backup therefore keeps the files as they were on its first enable. Copy
		// failures are only logged.
		if (blacklist.exists() && !blacklistBackup.exists()) {
			try {
				copyFile(blacklist, blacklistBackup);
				} catch (IOException e) {
				getLogger().info("Failed to backup blacklist.");
				}

		}
		if (pages.exists() && !pagesBackup.exists()) {
			try {
				copyFile(pages, pagesBackup);
				} catch (IOException e) {
				getLogger().info("Failed to backup pages.");
				}
		}
		if (prices.exists() && !pricesBackup.exists()) {
			try {
				copyFile(prices, pricesBackup);
				} catch (IOException e) {
				getLogger().info("Failed to backup prices.");
				}

		}
		if (npc.exists() && !npcBackup.exists()) {
			try {
				copyFile(npc, npcBackup);
				} catch (IOException e) {
				getLogger().info("Failed to backup npcs.");
				}

		}
		if (update.exists() && !updateBackup.exists()) {
			try {
				copyFile(update, updateBackup);
				} catch (IOException e) {
				getLogger().info("Failed to backup update.");
				}

		}
		
		// A top-level blacklist, pages or prices file is moved into Data only when Data has no
		// such file. The config is reloaded because the field was loaded from the then-missing
		// Data path at construction.
		File oldBlacklist = new File(getDataFolder() + "/blacklist.yml");
		File oldPages = new File(getDataFolder() + "/pages.yml");
		File oldPrices = new File(getDataFolder() + "/prices.yml");
		if (oldBlacklist.exists()) {
			if (!blacklist.exists()) {
				oldBlacklist.renameTo(blacklist);
				blacklistConfig = YamlConfiguration.loadConfiguration(blacklist);
			}
		}
		if (oldPages.exists()) {
			if (!pages.exists()) {
				oldPages.renameTo(pages);
				pagesConfig = YamlConfiguration.loadConfiguration(pages);
			}
		}
		if (oldPrices.exists()) {
			if (!prices.exists()) {
				oldPrices.renameTo(prices);
				pricesConfig = YamlConfiguration.loadConfiguration(prices);
			}
		}

		// Creates and saves the MAIN page when the shop API reports that it does not exist.
		if (!Shop.getAPI().exists("MAIN")) {
			createFirstPage();
			save(pagesConfig,pages);
		}

		page = new HashMap<String, String>();
		slot = new HashMap<String, Integer>();
		quantity = new HashMap<String, Integer>();
		finalrunnable = new HashMap<String, Integer>();
		item = new HashMap<String, ItemStack>();
		inventory = new HashMap<String, Inventory>();
		runnable = new HashMap<String, Integer>();
		PluginManager manager = getServer().getPluginManager();
		manager.registerEvents(new ShopInterface(this),  this);
		manager.registerEvents(new NPCInterface(this), this);
		manager.registerEvents(new OptionsRegister(this), this);
        // A missing config.yml gets an empty file and then full defaults, creating the plugin
        // folder first if needed. An existing one gets its messages and missing options filled
        // instead.
        final File file = new File(getDataFolder(), "config.yml");
		if (!file.exists()) {
			if (this.getDataFolder().exists()) {
				try {
					file.createNewFile();
					generateConfig();
				} catch (Exception e) {
					e.printStackTrace();
				} 
			} else {
				getLogger().info("Generating plugin folder...");
				this.getDataFolder().mkdir();
				if (this.getDataFolder().exists()) {
					try {
						file.createNewFile();
						generateConfig();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					getLogger().info("Failed to create config.yml.");
				}
			}
		} else {
			reloadMessageConfig();
			reloadMainConfig();
		}
	    // Without a Vault economy the plugin disables itself and returns. Permissions, NPCs,
	    // commands and cooldown loading are then never set up.
	    if (!setupEconomy()) {
	        log.severe(String.format("[%s] - Disabled due to no Vault dependency found.", getDescription().getName()));
	        getServer().getPluginManager().disablePlugin(this);
	        return;
	    }
	    // The result is ignored; perms stays null when no permission provider is registered.
	    setupPermissions();
		final NPControl control = new NPControl();
		// NPC cleanup and the repeating location fix run only when Options.Shop.NPCs is true. The
		// task starts at once and repeats every 40 ticks, which is 2 seconds at 20 ticks per
		// second.
		if (getConfig().getBoolean("Options.Shop.NPCs")) {
			control.initiateNPCClean();
		}
		if (getConfig().getBoolean("Options.Shop.NPCs")) {
	        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
	        scheduler.scheduleSyncRepeatingTask(this, new Runnable() {

				public void run() {
					for (int id : control.getSpawnedNPCs()) {
						NPC npc = control.getNPC(id);
						// Skips ids with no stored NPC, then rewraps the NPC with its id before
						// fixing its location.
						if (npc == null) continue;
						npc = new NPC(npc.getNPC(), id);
						npc.fixLocation();
					}
				}
	        	
	        }, 0, 40);
		}
		
		if (getServer().getPluginManager().getPlugin("Citizens")!=null&&getServer().getPluginManager().getPlugin("Citizens").isEnabled()) {
			getLogger().log(Level.INFO, "Citizens features are now enabled.");
			citizens = true;
		}
		else {
			getLogger().log(Level.WARNING, "Citizens features have been disabled.");
		}
	
        // The Citizens listener and the "shop" trait are registered only after the Citizens check
        // above has set the flag.
        if (citizens) {
    		manager.registerEvents(new ShopCitizens(this), this);
    		CitizensAPI.getTraitFactory().registerTrait(TraitInfo.create(ShopTrait.class).withName("shop"));
        }
		
		// Copies each stored selection into select. For example, Data.Selection.Steve: 3 becomes
		// the entry Steve=3. getKeys(true) also returns the paths of nested sections, and for
		// those getInt returns 0.
		if (npcConfig.get("Data.Selection")!=null) {
			for (String str : npcConfig.getConfigurationSection("Data.Selection").getKeys(true)) {
				int p = npcConfig.getInt("Data.Selection."+str);
				
				this.select.put(str,p);
			}
		}

		// Runs runUpdate with this version for each existing page that UpdateManager reports as
		// not updated.
		if (!Shop.getAPI().getPages().isEmpty()) {
			for (String page : Shop.getAPI().getPages()) {
				if (Shop.getAPI().exists(page)) {
					UpdateManager umanager = new UpdateManager();
					if (!umanager.isUpdated(page)) {
						umanager.runUpdate(page,this.version);
					}
				}
			}
		}

		// Closes any open editor inventory, found by the editor tag in its title, for players
		// already online when the plugin enables.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p != null&&p.getOpenInventory().getTitle().contains(editorTag)) p.closeInventory();
		}
		getCommand("shop").setExecutor(new ShopCommands(this));	
		// Ensures cooldown.dat exists; a new empty file makes setupCooldowns return without
		// reading.
		if (!cooldownFile.exists()) {
    		try {
				cooldownFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
		setupCooldowns();
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        // Saves cooldowns every 300 ticks, which is 15 seconds at 20 ticks per second, starting at
        // once.
        scheduler.scheduleSyncRepeatingTask(this, new Runnable() {

			public void run() {
				writeCooldown();
			}
        	
        }, 0, 300);
        Converter.beginConvert();
	}

    /**
     * Succeeds only when the Vault plugin is present and a non-null Economy provider is
     * registered.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }
    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        if (rsp == null) {
            return false;
        }
        perms = rsp.getProvider();
        return perms != null;
    }
    /**
     * First reads one line only to detect an empty file, then opens the file again to deserialize
     * the map and hand it to Cooldown.applyUpdate. Any exception, including a bad file or an
     * unexpected type, is printed, and nothing is applied.
     */
    public void setupCooldowns() {
    	try {
    		if (cooldownFile.exists()) {
    			try (BufferedReader br = new BufferedReader(new FileReader(cooldownFile))) {
    			    String line = br.readLine();
    			    if (line==null) {
    			    	return;
    			    }
    			try (FileInputStream streamFile = new FileInputStream(cooldownFile)) {
    			ObjectInputStream inputFile = new ObjectInputStream(streamFile);
    			Object temp = inputFile.readObject();
    			// A Cooldown is constructed before the static call, the same way writeCooldown
    			// does.
    			new Cooldown(null,null,0);
    			Cooldown.applyUpdate((Map<String,Integer>)temp);
    			inputFile.close();
    			}
    			}
        	}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
   
    /**
     * Recreates the file if it was deleted, then overwrites it with the full current cooldown map.
     * A write failure is only printed.
     */
    public void writeCooldown() {
    	if (!cooldownFile.exists()) {
    		try {
				cooldownFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	new Cooldown(null,null,0);
    	Map<String,Integer> coolingdown = Cooldown.getPlayersCoolingDown();
    	try (FileOutputStream streamFile = new FileOutputStream(cooldownFile)) {
			ObjectOutputStream outputFile = new ObjectOutputStream(streamFile);
			outputFile.writeObject(coolingdown);
			outputFile.close();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
    }
    /**
     * Cooldowns are saved first, unless the enable stopped for want of an economy before loading
     * them, then NPC selections are copied into npcs.yml before it is written.
     */
    public void onDisable() {
    	if (econ != null) writeCooldown();
		// Selections are copied into npcs.yml just before the save that writes them.
		for (Map.Entry<String, Integer> s : select.entrySet()) {
			npcConfig.set("Data.Selection." + s.getKey(), s.getValue());
		}
		save(npcConfig,npc);
		// Re-reads messages.yml, writing back any default that is missing.
		reloadMessageConfig();
		// Re-reads config.yml from disk before saving it, so option changes held only in memory
		// and never saved are dropped.
		reloadConfig();
		saveConfig();
	}

}
