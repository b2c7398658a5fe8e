package me.Draremex.shop;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Data/update.yml records, under Page.<page>.Version, the plug-in version each page was last
 * brought up to.
 */
public class UpdateManager {

	private Load plugin = Load.getPlugin(Load.class);

	public boolean isUpdated(String page) {
		return plugin.version.equals(plugin.updateConfig.getString("Page." + page + ".Version"));
	}

	/**
	 * Rewrites legacy cost lore on the page's items, stores the page, then records the version.
	 */
	@SuppressWarnings("deprecation")
	public void runUpdate(String page, String version) {
		Shop shop = Shop.getAPI();
		Inventory inv = shop.getFullPage(page);
		for (int x = 0; inv.getSize() > x; x++) {
			ItemStack item = inv.getItem(x);
			if (item != null && new ShopItem(item).hasOldCost()) {
				new ShopItem(item).updateOldCost();
			}
		}
		shop.setPageInventory(page, inv);
		plugin.updateConfig.set("Page." + page + ".Version", version);
		plugin.save(plugin.updateConfig, plugin.update);
	}
}
