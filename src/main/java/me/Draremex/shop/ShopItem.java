/*
 * Wraps one ItemStack and reads or rewrites the shop markers kept in its lore and display name,
 * using the tag strings and configs held by the Load plugin instance. Lore lines carry a price
 * (costTag, or a legacy green "$" line), a rank (rankTag) and an editor link (editorToTag). Fixed
 * display names mark menu controls, which the is* methods match exactly. The two remove*Lore
 * methods strip a tag and copy its value into pagesConfig under Page.<page>.Menu.Slot.<slot>.
 * getWorth prices the stack from pricesConfig plus bonuses from the main config, skipping control
 * items.
 */
package me.Draremex.shop;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopItem {

	private ItemStack item;
	/**
	 * Resolved once per instance; every tag, config and save call below goes through it.
	 */
	public Load plugin = Load.getPlugin(Load.class);

	public ShopItem(ItemStack item) {
	    this.item = item;
	}
	
	public ItemStack getItemStack() {
		return item;
	}
	
	public boolean hasLore() {
		
		boolean does = false;
		
		// Meta must exist and its lore list must be non-null; an empty lore list still counts as
		// having lore.
		if (item.getItemMeta() != null && item.getItemMeta().getLore() != null) {
			does = true;
		}
		
		return does;
		
	}
	
	/**
	 * Rewrites a legacy green "$" lore line as plugin.costTag plus the price, appended last. The
	 * price is read first because getCost still has to find the old line.
	 */
	@Deprecated
	public void updateOldCost() {
		
		if (hasLore()) {
		
			double cost = getCost();
			
			for (String s : item.getItemMeta().getLore()) {
				
				if (s.contains(ChatColor.GREEN + "$")) {
					
					List<String> lore = item.getItemMeta().getLore();
					lore.remove(s);
					lore.add(plugin.costTag + cost);
					ItemMeta im = item.getItemMeta();
					im.setLore(lore);
					item.setItemMeta(im);
		    		
				}
			}
		}
	}
	
	public boolean hasOldCost() {
		
		boolean does = false;
		
		if (hasLore()) {
			
			for (String s : item.getItemMeta().getLore()) {
				
				// The loop does not stop at the first match, but any green "$" line makes the
				// result true.
				if (s.contains(ChatColor.GREEN + "$")) {
		    		does = true;
				}
			}
		}
		
		return does;
		
	}
	
	/**
	 * Returns 0 when there is no lore or no tagged line. The price is parsed from the line that
	 * holds costTag or green "$". If parsing fails, the value parsed before the failure is kept.
	 */
	public double getCost() {
		
			double c = 0;
			
			if (hasLore()) {
				try {
					for (String s : item.getItemMeta().getLore()) {
						
						// When several lines are tagged, the last successfully parsed one wins,
						// because c is overwritten on each match.
						if (s.contains(plugin.costTag)) {
							// With lore ["Sword", costTag + "12.5"], colors are stripped and 12.5
							// is returned.
							String cost = s.replace(plugin.costTag, "");
							cost = ChatColor.stripColor(cost);
							c = Double.parseDouble(cost);
						}
						else if (s.contains(ChatColor.GREEN + "$")) {
							String cost = s.replace(ChatColor.GREEN + "$", "");
							cost = ChatColor.stripColor(cost);
							c = Double.parseDouble(cost);
						}
					}
				}
				catch (NumberFormatException e) {
					
				}
			}
			
			return c;
	}
	
	public boolean hasName() {
			
		boolean does = false;
		
		if (item.getItemMeta() != null && item.getItemMeta().hasDisplayName()) {
			does = true;
		}
		
		return does;
		
	}
	
	public boolean hasRankLore() {
		
		Boolean has = false;
		
		// Gives the same answer as hasRank: true if any lore line contains rankTag anywhere in it.
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
			List<String> lore = item.getItemMeta().getLore();
			for (int x = 0; lore.size() > x; x++) {
				String text = lore.get(x);
				if (text.contains(plugin.rankTag)) {
					has = true;
				}
			}
		}
		
		return has;
		
	}
	
	public String getSellInfo() {
		// The exact display name that isWorth compares against, so both must change together.
		return ChatColor.YELLOW + "Total Worth";
		
	}
	
	public boolean hasToLore() {
		
		Boolean has = false;
		
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
			List<String> lore = item.getItemMeta().getLore();
			for (int x = 0; lore.size() > x; x++) {
				String text = lore.get(x);
				// True if any lore line contains editorToTag.
				if (text.contains(plugin.editorToTag)) {
					has = true;
				}
			}
		}
		
		return has;
		
	}
	
	public void removeToLore(String page, int slot) {
		
			if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
				List<String> lore = item.getItemMeta().getLore();
				for (int x = 0; lore.size() > x; x++) {
					String text = lore.get(x);
					if (text.contains(plugin.editorToTag)) {
						// Decrementing x after removal makes the next line, which shifts down into
						// index x, be read rather than skipped. With lore [A, tag+X, tag+Y], x=1
						// is removed and the loop reads tag+Y at index 1 again.
						lore.remove(x--);
						
						String target = text.replace(plugin.editorToTag, "");
						
						// The listed words, compared without case, are placeholders and are not
						// written. Nothing here saves pagesConfig; the value is only set in
						// memory.
						if (page != null && !target.equalsIgnoreCase("no page") && !target.equalsIgnoreCase("barrier item") && !target.equalsIgnoreCase("close item")) {
							plugin.pagesConfig.set("Page." + page + ".Menu.Slot." + slot + ".To", target);
						}
					}
				}
				// Drops a single trailing " " line, so a spacer left under the removed tag goes
				// too. Only one such line is removed.
				if (!lore.isEmpty() && lore.get(lore.size() - 1) != null && lore.get(lore.size() - 1).equals(" ")) lore.remove(lore.size() - 1);
				// The meta is written back even when no tag was found.
				ItemMeta itemmeta = item.getItemMeta();
				itemmeta.setLore(lore);
				item.setItemMeta(itemmeta);
			}
	}
	
	public void removeRankLore(String page, int slot) {
		
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
			List<String> lore = item.getItemMeta().getLore();
			for (int x = 0; lore.size() > x; x++) {
				String text = lore.get(x);
				// Same removal scheme as removeToLore, with x-- keeping the scan aligned after
				// each removal.
				if (text.contains(plugin.rankTag)) {
					lore.remove(x--);
					
					String rank = text.replace(plugin.rankTag, "");
					
					// "no rank", "barrier item" and "close item" are placeholders and are not
					// stored. Unlike removeToLore, no trailing spacer line is removed.
					if (page != null && !rank.equalsIgnoreCase("no rank") && !rank.equalsIgnoreCase("barrier item") && !rank.equalsIgnoreCase("close item")) {
						plugin.pagesConfig.set("Page." + page + ".Menu.Slot." + slot + ".Rank", rank);
					}
				}
			}
			ItemMeta itemmeta = item.getItemMeta();
			itemmeta.setLore(lore);
			item.setItemMeta(itemmeta);
		}
		
}
	
	public boolean isWorth(int slot, Inventory inventory) {
		
		Boolean worth = false;
		
		// Only the last 17 slots qualify, since slot must exceed size - 18. For a 54-slot
		// inventory that is slots 37 to 53; inventories under 18 slots never match.
		if ((inventory.getSize() > 17) && (slot < inventory.getSize() && slot > inventory.getSize() - 18)) {
			if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equals(getSellInfo())) {
				worth = true;
			}
		}
		
		return worth;
		
	}
	
	public double getWorth(int slot, Inventory page) {
		
		double made = 0;
		
		// A second wrapper of the same stack, so these checks behave as if called on this.
		ShopItem shopitem = new ShopItem(item);
		if (!shopitem.isWorth(slot, page) && !shopitem.isBarrier() && !shopitem.isClose() && !shopitem.isBack() && !shopitem.isNext() && !shopitem.isPrevious()) {
			// Keys look like "Worth.DIAMOND:0", material name plus durability. Without such an
			// entry the result is 0, and no name, lore or enchantment bonus is added.
			if (plugin.pricesConfig.get("Worth." + item.getType() + ":" + item.getDurability()) != null) {
				// Only Double and Integer values are counted; a value of any other type adds
				// nothing. For example, 2.5 for a stack of 4 adds 10.0.
				if (plugin.pricesConfig.get("Worth." + item.getType() + ":" + item.getDurability()) instanceof Double) {
					double eworth = (double) plugin.pricesConfig.get("Worth." + item.getType() + ":" + item.getDurability());
					double amount = eworth * item.getAmount();
					made += amount;
				} else if (plugin.pricesConfig.get("Worth." + item.getType() + ":" + item.getDurability()) instanceof Integer) {
					int eworth = (int) plugin.pricesConfig.get("Worth." + item.getType() + ":" + item.getDurability());
					int amount = eworth * item.getAmount();
					made += amount;
				}
				
				// The name bonus is a flat amount added once, not multiplied by the stack size.
				if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
					if (plugin.getConfig().get("Options.Sell.Name") != null) {
						if (plugin.getConfig().get("Options.Sell.Name") instanceof Double) {
							double eworth = (double) plugin.getConfig().get("Options.Sell.Name");
							made += eworth;
						} else if (plugin.getConfig().get("Options.Sell.Name") instanceof Integer) {
							int eworth = (int) plugin.getConfig().get("Options.Sell.Name");
							made += eworth;
						}
					}
				}
				
				// The lore bonus is likewise flat, added once per stack.
				if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
					if (plugin.getConfig().get("Options.Sell.Lore") != null) {
						if (plugin.getConfig().get("Options.Sell.Lore") instanceof Double) {
							double eworth = (double) plugin.getConfig().get("Options.Sell.Lore");
							made += eworth;
						} else if (plugin.getConfig().get("Options.Sell.Lore") instanceof Integer) {
							int eworth = (int) plugin.getConfig().get("Options.Sell.Lore");
							made += eworth;
						}
					}
				}
				
				if (item.getType().equals(Material.ENCHANTED_BOOK)) {
					
					// Enchanted books keep their enchantments as stored enchantments, so they are
					// read from this meta rather than from getEnchantments.
					EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
					
					Map<Enchantment, Integer> enchants = meta.getStoredEnchants();
					
					for (Enchantment e : enchants.keySet()) {
						int level = enchants.get(e);
						String enchant = e.getName();
						if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) != null) {
							if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) instanceof Double) {
								double eworth = (double) plugin.getConfig().get("Options.Sell.Enchantment." + enchant);
								// Each enchantment adds its configured value times its level;
								// Sharpness at level 3 with 1.5 configured adds 4.5.
								made += eworth * level;
							} else if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) instanceof Integer) {
								int eworth = (int) plugin.getConfig().get("Options.Sell.Enchantment." + enchant);
								made += eworth * level;
							}
						} else {
							// A missing enchantment is written as 0.0 and the config saved, so it
							// adds nothing now and appears in the config for editing. Every online
							// operator is then told.
							plugin.getConfig().set("Options.Sell.Enchantment." + enchant, 0.0);
							plugin.saveConfig();
							if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) instanceof Double) {
								double eworth = (double) plugin.getConfig().get("Options.Sell.Enchantment." + enchant);
								made += eworth * level;
							} else if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) instanceof Integer) {
								int eworth = (int) plugin.getConfig().get("Options.Sell.Enchantment." + enchant);
								made += eworth * level;
							}
							for (Player p : Bukkit.getOnlinePlayers()) {
								if (p.isOp()) {
									p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.RED + "OP Notification" + ChatColor.DARK_GRAY + "] " + ChatColor.AQUA + "A new enchantment called " + ChatColor.GOLD + enchant + ChatColor.AQUA + " has been added to Shop's config.");
								}
							}
						}
					}
					
					// Returns the same total that falling through would give.
					return made;
					
				} else if (item.hasItemMeta() && item.getItemMeta().hasEnchants()) {
					
					Map<Enchantment, Integer> enchants = item.getEnchantments();
					
					// Applied enchantments use the same per-level pricing and missing-key handling
					// as the book branch.
					for (Enchantment e : enchants.keySet()) {
						int level = enchants.get(e);
						String enchant = e.getName();
						if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) != null) {
							if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) instanceof Double) {
								double eworth = (double) plugin.getConfig().get("Options.Sell.Enchantment." + enchant);
								made += eworth * level;
							} else if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) instanceof Integer) {
								int eworth = (int) plugin.getConfig().get("Options.Sell.Enchantment." + enchant);
								made += eworth * level;
							}
						} else {
							plugin.getConfig().set("Options.Sell.Enchantment." + enchant, 0.0);
							plugin.saveConfig();
							if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) instanceof Double) {
								double eworth = (double) plugin.getConfig().get("Options.Sell.Enchantment." + enchant);
								made += eworth * level;
							} else if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) instanceof Integer) {
								int eworth = (int) plugin.getConfig().get("Options.Sell.Enchantment." + enchant);
								made += eworth * level;
							}
							for (Player p : Bukkit.getOnlinePlayers()) {
								if (p.isOp()) {
									p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.RED + "OP Notification" + ChatColor.DARK_GRAY + "] " + ChatColor.AQUA + "A new enchantment called " + ChatColor.GOLD + enchant + ChatColor.AQUA + " has been added to Shop's config.");
								}
							}
						}
					}
					
					return made;
					
				}

			}
		}
		
		return made;
		
	}
	
	public boolean isBack() {
		
		Boolean end = false;
		
		// Each is* check requires an exact display name, colour code included; a renamed or
		// recoloured item no longer matches.
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equals(ChatColor.DARK_RED + "Back")) end = true;
		
		return end;
		
	}
	
	public boolean isClose() {
		
		Boolean end = false;
		
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equals(ChatColor.DARK_RED + "Close")) end = true;
		
		return end;
		
	}
	
	public boolean isPrevious() {
		
		Boolean previous = false;
		
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Previous Page")) previous = true;
		
		return previous;
		
	}
	
	public boolean isNext() {
		
		Boolean next = false;
		
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Next Page")) next = true;
		
		return next;
		
	}
	
	public boolean isBarrier() {
		
		Boolean block = false;
		
		// The single-space name is the one Underlay gives its filler panes.
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equals(" ")) block = true;
		
		return block;
	}
	
	public void setNextPage() {
		if (item != null) {
			
			ItemMeta nextPageM = item.getItemMeta();
			// Sets the exact name isNext looks for.
			nextPageM.setDisplayName(ChatColor.GREEN + "Next Page");
			item.setItemMeta(nextPageM);
		}
	}
	
	public String getRank() {
		
		String rank = "";
		
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
			List<String> lore = item.getItemMeta().getLore();
			for (int x = 0; lore.size() > x; x++) {
				String text = lore.get(x);
				if (text.contains(plugin.rankTag)) {
					// Returns the text after rankTag on the last matching line, with any colour
					// codes left in.
					rank = lore.get(x).replace(plugin.rankTag, "");
				}
			}
		} else {
			// Empty string means no lore or no rank line, the same as when no line matches.
			return rank;
		}
		
		return rank;
		
	}
	
	public boolean hasRank() {
		
		boolean hasRank = false;
		
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
			List<String> lore = item.getItemMeta().getLore();
			if (!lore.isEmpty()) {
				for (int x = 0; lore.size() > x; x++) {			
					 String text = lore.get(x);
					 // True if any lore line contains rankTag.
					 if (text.contains(plugin.rankTag)) hasRank = true;
				}
			} else {
				return hasRank;
			}
		} else {
			return hasRank;
		}
		
		return hasRank;
		
	}

}
