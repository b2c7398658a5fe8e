/*
 * Dispatches /shop. With no arguments a player opens the shop through SPlayer, unless the disable
 * option blocks it. Otherwise the first argument picks a subcommand: consoles may run reload,
 * create and npc, while edit, config and citizens cast the sender to Player. Page names are
 * upper-cased in every lookup, and each change to pagesConfig or npcConfig is written at once
 * through plugin.save. NPC subcommands work through NPC and NPControl, and citizens links the NPC
 * id that ShopCitizens last stored in plugin.select for the player.
 */
package me.Draremex.shop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.Draremex.shop.NPC.NPC;
import me.Draremex.shop.NPC.NPControl;
import me.Draremex.shop.editor.Listing;
import me.Draremex.shop.editor.PageEditorOptions;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The executor of /shop: a player's /shop opens the shop; the subcommands need Shop.admin.
 */
public class ShopCommands implements CommandExecutor {

	/**
	 * The plugin whose configs, messages and per-player maps the subcommands read and write.
	 */
	private Load plugin;

	public ShopCommands(Load plugin) {
		this.plugin = plugin;
	}

	/**
	 * Turns '&' colour codes into the section-sign codes Minecraft shows.
	 */
	private String color(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// With no arguments, only a player can open the shop. The disable option blocks this
		// unless the player holds Shop.bypass.disable.
		if (args.length == 0) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Only players can open the shop.");
				return true;
			}
			if (plugin.getConfig().getBoolean("Options.Shop.Command.Disable") && !sender.hasPermission("Shop.bypass.disable")) {
				sender.sendMessage(color(plugin.shopDisabledError));
				return true;
			}
			new SPlayer((Player) sender).openShop();
			return true;
		}
		// Only players are checked for Shop.admin, so the console and other non-player senders
		// reach every subcommand below.
		if (sender instanceof Player && !sender.hasPermission("Shop.admin")) {
			sender.sendMessage(ChatColor.RED + "You don't have permission to do that.");
			return true;
		}
		String sub = args[0].toLowerCase();
		if (sub.equals("reload")) {
			plugin.reloadConfig();
			plugin.reloadMessageConfig();
			plugin.reloadMainConfig();
			sender.sendMessage(plugin.tag + ChatColor.GREEN + "Configuration reloaded.");
		} else if (sub.equals("create") && (args.length == 2 || args.length == 3 && (args[2].equalsIgnoreCase("normal") || args[2].equalsIgnoreCase("sell")))) {
			// The create branch is reached with two arguments, or with three when the third is
			// normal or sell in any case. The type is stored lower-cased and defaults to normal;
			// e.g. /shop create Tools SELL makes page TOOLS of type sell.
			create(sender, args[1], args.length == 3 ? args[2].toLowerCase() : "normal");
		} else if (sub.equals("npc") && args.length > 1) {
			// Every npc subcommand with at least one more argument goes to npc(), including from
			// the console; spawn checks for a player itself.
			npc(sender, args);
		} else if (!(sender instanceof Player)) {
			// Non-player senders get the short usage here, because every remaining branch casts
			// the sender to Player.
			sender.sendMessage(ChatColor.RED + "Usage: /shop [reload|create <page> [normal|sell]|npc ...]");
		} else if (sub.equals("edit") && args.length == 2) {
			// The name is upper-cased to match the key that create stores.
			if (Shop.getAPI().exists(args[1].toUpperCase())) {
				Shop.getAPI().openEditor((Player) sender, args[1].toUpperCase());
			} else {
				sender.sendMessage(ChatColor.RED + "There is no page called " + args[1].toUpperCase() + ".");
			}
		} else if (sub.equals("config") && args.length == 1) {
			new PageEditorOptions().editConfigSelect().open((Player) sender);
		} else if (sub.equals("citizens") && args.length == 2) {
			citizens((Player) sender, args[1].toUpperCase());
		} else {
			sender.sendMessage(ChatColor.RED + "Usage: /shop [reload|create <page> [normal|sell]|edit <page>|config|npc ...|citizens <page>]");
		}
		return true;
	}

	/**
	 * A new page has 54 empty slots, the title as typed and the given type.
	 */
	private void create(CommandSender sender, String title, String type) {
		// The key is the upper-cased title, so Tools and TOOLS clash, while the Title entry keeps
		// the text as typed.
		String page = title.toUpperCase();
		if (Shop.getAPI().exists(page)) {
			sender.sendMessage(ChatColor.RED + "A page called " + page + " already exists.");
			return;
		}
		// The contents of an empty 54-slot inventory become the stored list: 54 nulls, which
		// getSize turns into six rows.
		plugin.pagesConfig.set("Page." + page + ".Inventory", new ArrayList<ItemStack>(Arrays.asList(Bukkit.createInventory(null, 54).getContents())));
		plugin.pagesConfig.set("Page." + page + ".Title", title);
		plugin.pagesConfig.set("Page." + page + ".Type", type);
		plugin.save(plugin.pagesConfig, plugin.pages);
		sender.sendMessage(plugin.tag + ChatColor.GREEN + "Created the " + type + " page " + page + ".");
	}

	private void npc(CommandSender sender, String[] args) {
		// args[1] is the npc subcommand and args[2] onward are its operands; a fresh NPControl
		// serves the whole call.
		NPControl control = new NPControl();
		String sub = args[1].toLowerCase();
		// remove, respawn <id> and list <index> parse args[2] with Integer.parseInt; a
		// NumberFormatException is caught at the end and reported as args[2] not being a number.
		try {
			if (sub.equals("create") && args.length >= 5) {
				EntityType type;
				try {
					// valueOf needs the exact constant name, hence the upper-casing (zombie
					// becomes ZOMBIE). An unknown name throws and ends the command with a message.
					type = EntityType.valueOf(args[3].toUpperCase());
				} catch (IllegalArgumentException e) {
					sender.sendMessage(ChatColor.RED + "There is no entity type called " + args[3].toUpperCase() + ".");
					return;
				}
				String page = args[4].toUpperCase();
				if (!Shop.getAPI().exists(page)) {
					sender.sendMessage(ChatColor.RED + "There is no page called " + page + ".");
				} else if (control.exists(args[2])) {
					sender.sendMessage(ChatColor.RED + "An NPC called " + args[2] + " already exists.");
				} else {
					// Arguments from the sixth on are joined with spaces and colour-translated
					// into the display name; e.g. "&6Old Trader" becomes a gold "Old Trader".
					// Without them the name is a green Merchant.
					String name = args.length > 5 ? color(String.join(" ", Arrays.copyOfRange(args, 5, args.length))) : ChatColor.GREEN + "Merchant";
					new NPC(type, args[2], page, name).save();
					sender.sendMessage(plugin.tag + ChatColor.GREEN + "Created the NPC " + args[2] + ".");
				}
			} else if (sub.equals("spawn") && args.length == 3 && sender instanceof Player) {
				if (!control.exists(args[2])) {
					sender.sendMessage(ChatColor.RED + "There is no NPC called " + args[2] + ".");
					return;
				}
				NPC npc = new NPC(args[2]);
				npc.spawn(((Player) sender).getLocation());
				sender.sendMessage(plugin.tag + ChatColor.GREEN + "Spawned " + args[2] + " with the id " + npc.getSpawnId() + ".");
			} else if (sub.equals("remove") && args.length == 3) {
				// remove needs a numeric spawn id that is among the currently spawned ids.
				if (!control.getSpawnedNPCs().contains(Integer.parseInt(args[2]))) {
					sender.sendMessage(ChatColor.RED + "No NPC is spawned with the id " + args[2] + ".");
					return;
				}
				control.removeNPC(Integer.parseInt(args[2]));
				sender.sendMessage(plugin.tag + ChatColor.GREEN + "Removed the NPC with the id " + args[2] + ".");
			} else if (sub.equals("delete") && args.length == 3) {
				if (!control.exists(args[2])) {
					sender.sendMessage(ChatColor.RED + "There is no NPC called " + args[2] + ".");
					return;
				}
				control.deleteNPC(args[2]);
				sender.sendMessage(plugin.tag + ChatColor.GREEN + "Deleted the NPC " + args[2] + ".");
			} else if (sub.equals("respawn") && args.length == 3) {
				if (control.respawnNPC(Integer.parseInt(args[2]))) {
					sender.sendMessage(plugin.tag + ChatColor.GREEN + "Respawned the NPC with the id " + args[2] + ".");
				} else {
					sender.sendMessage(ChatColor.RED + "No NPC is spawned with the id " + args[2] + ".");
				}
			} else if (sub.equals("respawn") && args.length == 2) {
				// respawnNPCs returns a count, which is shown in the message.
				sender.sendMessage(plugin.tag + ChatColor.GREEN + "Respawned " + control.respawnNPCs() + " NPC(s).");
			} else if (sub.equals("list") && args.length <= 3) {
				// Every defined NPC is listed by name first, then every spawned id with its name;
				// Listing splits the lines ten per page under a header with %index% and %size%
				// placeholders.
				List<String> lines = new ArrayList<String>();
				for (String npc : control.getNPCs()) {
					lines.add(ChatColor.YELLOW + npc + ChatColor.GRAY + " - " + ChatColor.RESET + new NPC(npc).getName());
				}
				for (int id : control.getSpawnedNPCs()) {
					lines.add(ChatColor.GREEN + "#" + id + ChatColor.GRAY + " - " + ChatColor.YELLOW + control.getNameFromId(id));
				}
				Listing listing = new Listing(lines, 10, false);
				listing.setTop(Arrays.asList(ChatColor.AQUA + "NPCs, page %index% of %size%:"));
				// The optional third argument picks the listing page and defaults to 1.
				for (String s : listing.getList(args.length == 3 ? Integer.parseInt(args[2]) : 1)) {
					sender.sendMessage(s);
				}
			} else {
				sender.sendMessage(ChatColor.RED + "Usage: /shop npc <create <name> <type> <page> [display name]|spawn <name>|remove <id>|delete <name>|respawn [id]|list [index]>");
			}
		} catch (NumberFormatException e) {
			sender.sendMessage(ChatColor.RED + args[2] + " is not a number.");
		}
	}

	/**
	 * Links the player's selected Citizens NPC to a page.
	 */
	private void citizens(Player player, String page) {
		// The selected id is read first but tested after the Citizens flag, so the disabled
		// message comes first.
		Integer id = plugin.select.get(player.getName());
		if (!plugin.citizens) {
			player.sendMessage(ChatColor.RED + "Citizens features are disabled.");
		} else if (id == null) {
			player.sendMessage(ChatColor.RED + "Select a Citizens NPC first.");
		} else if (!Shop.getAPI().exists(page)) {
			player.sendMessage(ChatColor.RED + "There is no page called " + page + ".");
		} else {
			// Citizens.<id> holds the page name; ShopTrait reads it on a right click and
			// ShopCitizens drops it when the NPC is removed.
			plugin.npcConfig.set("Citizens." + id, page);
			plugin.save(plugin.npcConfig, plugin.npc);
			player.sendMessage(plugin.tag + ChatColor.GREEN + "Linked the NPC " + id + " to " + page + ".");
		}
	}
}
