/*
 * Migrates each page of the older Shop storage into a Page object. It copies the title, size and
 * items, then each slot's cooldown, hide mode, messages, function, permissions, commands and cost.
 * page.create() runs once per page, and the page storage file is written once after all pages.
 */
package me.Draremex.shop.convert;

import me.Draremex.shop.Load;
import me.Draremex.shop.Shop;
import me.Draremex.shop.item.FunctionItem;

import org.bukkit.inventory.Inventory;

public class Converter {
	
	public static Load plugin = Load.getPlugin(Load.class);

	@SuppressWarnings("unused")
	public static void beginConvert() {
		Shop shop = new Shop();
		Files newpagefile = new Files(plugin.getDataFolder() + "/data/page_storage.yml");
		for (String p : shop.getPages()) {
			Page page = new Page(p);
			int size = shop.getSize(p);
			Inventory inv = shop.getFullPage(p);
			String title = shop.getPageTitle(p);
			page.setTitle(title);
			page.setSize(size);
			page.setItems(inv);
			// The slot loop is bounded by the Page's inventory, read after setSize and setItems
			// have been applied.
			for (int x = 0; page.getInventory()
					.getSize() > x; x++) {
				FunctionItem fi = new FunctionItem(p, x);
				page.setCooldown(x, fi.getCooldownTime());
				// ALL maps to HIDDEN, NONE to VISIBLE and RANK to PERMISSION; any other hide mode
				// leads to no setHidemode call for that slot.
				if (fi.getHideMode()
						.equals(FunctionItem.HideMode.ALL)) {
					page.setHidemode(x, Hidemode.HIDDEN);
				}
				if (fi.getHideMode()
						.equals(FunctionItem.HideMode.NONE)) {
					page.setHidemode(x, Hidemode.VISIBLE);
				}
				if (fi.getHideMode()
						.equals(FunctionItem.HideMode.RANK)) {
					page.setHidemode(x, Hidemode.PERMISSION);
				}
				page.setMessage(x, MessageType.COOLDOWN, fi.getCooldownError());
				page.setMessage(x, MessageType.PERMISSION, fi.getRankError());
				
				// BLOCK slots become Function.NONE, while BUY and COMMAND map to the same-named
				// values.
				if(fi.getFunction().equals(FunctionItem.Function.BLOCK)){
					page.setFunction(x, Function.NONE);
				}
				if(fi.getFunction().equals(FunctionItem.Function.BUY)){
					page.setFunction(x, Function.BUY);
				}
				if(fi.getFunction().equals(FunctionItem.Function.COMMAND)){
					page.setFunction(x, Function.COMMAND);
				}
				
				page.permission.put(x, fi.getPermissions());
				page.hidepermission.put(x, fi.getHidePermissions());
				page.setCommands(x, fi.getCommands());
				page.setCost(x, shop.getSlotWorth(p, x));
			}
			page.create();
		}
		newpagefile.writeData(1);
		plugin.getLogger().info("Converted file has been created.");
	}
}
