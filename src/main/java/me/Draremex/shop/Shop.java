package me.Draremex.shop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.Draremex.shop.editor.PageEditorOptions;
import me.Draremex.shop.item.FunctionItem;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Pages live in Data/pages.yml under Page.<PAGE>: Title, Type, Inventory (a list of items, empty
 * slots null, whose length gives the size) and the per-slot settings under Slot.<n>.
 */
public class Shop {

	private Load plugin = Load.getPlugin(Load.class);

	public static Shop getAPI() {
		return new Shop();
	}

	public List<String> getPages() {
		List<String> pages = new ArrayList<String>();
		if (plugin.pagesConfig.getConfigurationSection("Page") != null) {
			for (String page : plugin.pagesConfig.getConfigurationSection("Page").getKeys(false)) {
				if (exists(page)) {
					pages.add(page);
				}
			}
		}
		return pages;
	}

	public boolean exists(String page) {
		return plugin.pagesConfig.getList("Page." + page + ".Inventory") != null;
	}

	public String getPageTitle(String page) {
		String title = plugin.pagesConfig.getString("Page." + page + ".Title");
		return title == null ? page : title;
	}

	public String getType(String page) {
		String type = plugin.pagesConfig.getString("Page." + page + ".Type");
		return type == null ? "normal" : type;
	}

	/**
	 * Rows, from 1 to 6: the stored list's length divided by nine.
	 */
	public int getSize(String page) {
		List<?> contents = plugin.pagesConfig.getList("Page." + page + ".Inventory");
		int rows = contents == null ? 6 : contents.size() / 9;
		return Math.max(1, Math.min(6, rows));
	}

	@SuppressWarnings("unchecked")
	public Inventory getFullPage(String page) {
		if (!exists(page)) {
			return null;
		}
		Inventory inv = Bukkit.createInventory(null, getSize(page) * 9, ChatColor.translateAlternateColorCodes('&', getPageTitle(page)));
		List<ItemStack> contents = (List<ItemStack>) plugin.pagesConfig.getList("Page." + page + ".Inventory");
		for (int x = 0; x < contents.size() && x < inv.getSize(); x++) {
			inv.setItem(x, contents.get(x));
		}
		return inv;
	}

	/**
	 * The stored page without the items whose Hide mode is ALL. The mode is read here directly,
	 * since FunctionItem.getHideMode itself calls getPage.
	 */
	public Inventory getPage(String page) {
		Inventory inv = getFullPage(page);
		if (inv != null) {
			for (int x = 0; inv.getSize() > x; x++) {
				if (FunctionItem.HideMode.ALL.toString().equals(plugin.pagesConfig.getString("Page." + page + ".Slot." + x + ".Hide"))) {
					inv.setItem(x, null);
				}
			}
		}
		return inv;
	}

	public Double getSlotWorth(String page, int slot) {
		return plugin.pagesConfig.getDouble("Page." + page + ".Slot." + slot + ".Buy");
	}

	public void setPageInventory(String page, Inventory inv) {
		plugin.pagesConfig.set("Page." + page + ".Inventory", new ArrayList<ItemStack>(Arrays.asList(inv.getContents())));
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public void openEditor(Player player, String page) {
		new PageEditorOptions().edit(player, page).open(player);
	}

	/**
	 * Opens the player's own view of the page: hidden items left out, and BUY and COMMAND items
	 * with a cost showing it as their last lore line. The stored items stay as they are.
	 */
	public void openPage(Player player, String page) {
		Inventory stored = getFullPage(page);
		if (stored == null) {
			return;
		}
		Inventory view = Bukkit.createInventory(null, stored.getSize(), ChatColor.translateAlternateColorCodes('&', plugin.tag + getPageTitle(page)));
		for (int x = 0; stored.getSize() > x; x++) {
			ItemStack item = stored.getItem(x);
			if (item == null) {
				continue;
			}
			FunctionItem fi = new FunctionItem(item, page, x);
			if (!fi.canAccessHideMode(player)) {
				continue;
			}
			if ((fi.isBuy() || fi.isCommand()) && fi.hasWorth()) {
				item = withLastLine(item, plugin.costTag, fi.getWorth());
			}
			view.setItem(x, item);
		}
		if (getType(page).equalsIgnoreCase("sell")) {
			showWorth(view, page, 0);
		}
		player.openInventory(view);
		plugin.openPage.put(player.getName(), page);
	}

	/**
	 * Gives each WORTH item shown in a sell page's view the total as its last lore line.
	 */
	public void showWorth(Inventory view, String page, double total) {
		Inventory stored = getFullPage(page);
		for (int x = 0; view.getSize() > x; x++) {
			if (view.getItem(x) != null && stored.getItem(x) != null && new FunctionItem(page, x).isWorth()) {
				view.setItem(x, withLastLine(stored.getItem(x), plugin.worthTag, total));
			}
		}
	}

	/**
	 * A copy of the item with the tag (translated) and the amount as its last lore line.
	 */
	private ItemStack withLastLine(ItemStack item, String tag, double amount) {
		ItemStack shown = item.clone();
		ItemMeta meta = shown.getItemMeta();
		List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<String>();
		lore.add(ChatColor.translateAlternateColorCodes('&', tag) + String.format("%.2f", amount));
		meta.setLore(lore);
		shown.setItemMeta(meta);
		return shown;
	}
}
