/*
 * Keeps an 18-slot layout per shop page in underlayConfig at Underlay.<page>.Data.Inventory,
 * stored as a list of the inventory contents and written to plugin.underlay through plugin.save.
 * createCustomUnderlay writes a default layout only when the page has no entry.
 * updateCustomUnderlay overwrites it from an edited inventory. loadCustomUnderlay rebuilds an
 * inventory from the stored list.
 */
package me.Draremex.shop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Underlay {

    private Load plugin = Load.getPlugin(Load.class);

    public Boolean hasCustomUnderlay(String page) {
    	
        Boolean has = false;

        // Any value at Underlay.<page> counts, even one without the Data.Inventory list.
        if (plugin.underlayConfig.get("Underlay." + page) != null) {
            has = true;
        }

        return has;
    }
    
    public Boolean updateCustomUnderlay(String page, Inventory inv) {
    	
    	Boolean success = false;
    	
        if (inv != null) {

            // A null inventory or one of any other size leaves the config untouched and returns
            // false.
            if (inv.getSize() == 18) {

            	plugin.underlayConfig.set("Underlay." + page + ".Data.Inventory", new ArrayList<>(Arrays.asList(inv.getContents())));

                plugin.save(plugin.underlayConfig, plugin.underlay);
                success = true;
            }

        }
        
        return success;
    }

    public Inventory loadCustomUnderlay(String page) {

        // An inventory titled underlayTag plus the page name is returned even when nothing is
        // stored; it is then empty.
        Inventory inv = Bukkit.createInventory(null, 18, plugin.underlayTag + page);

        if (plugin.underlayConfig.get("Underlay." + page) != null) {
        	List<ItemStack> contents = plugin.underlayConfig.getList("Underlay." + page + ".Data.Inventory");
        	if (contents != null) {
                inv.setContents(contents.toArray(new ItemStack[contents.size()]));
            }
        }

        return inv;
    }

    public void createCustomUnderlay(String page) {

        // An existing entry is never overwritten, so edits made through updateCustomUnderlay
        // survive.
        if (!hasCustomUnderlay(page)) {

        	ItemStack nextPage = new ItemStack(Material.PAPER, 1);
        	ShopItem snextpage = new ShopItem(nextPage);
        	snextpage.setNextPage();
        	ItemStack prevPage = new ItemStack(Material.PAPER, 1);
            ItemMeta prevPageM = prevPage.getItemMeta();
            prevPageM.setDisplayName(ChatColor.RED + "Previous Page");
            prevPage.setItemMeta(prevPageM);
        	ItemStack close = new ItemStack(Material.BARRIER, 1);
            ItemMeta closeM = close.getItemMeta();
            closeM.setDisplayName(ChatColor.DARK_RED + "Close");
            close.setItemMeta(closeM);
            // The filler pane is named " " so isBarrier recognises it and getWorth skips it.
            ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
            ItemMeta blockM = block.getItemMeta();
            blockM.setDisplayName(" ");
            block.setItemMeta(blockM);
        	// Created without a title; it only serves to collect the contents that are saved.
        	Inventory underlayInv = Bukkit.createInventory(null, 18);
        	
        	// All 18 slots get the filler first. Slots 16 and 15 then get next and previous and
        	// slot 10 gets close, so those three replace the filler.
        	for (int slot = 0; underlayInv.getSize() > slot; slot++) {
        		underlayInv.setItem(slot, block);
        	}
        	
        	underlayInv.setItem(16, nextPage);
        	underlayInv.setItem(15, prevPage);
            underlayInv.setItem(10, close);

            plugin.underlayConfig.set("Underlay." + page + ".Data.Inventory", new ArrayList<>(Arrays.asList(underlayInv.getContents())));

            plugin.save(plugin.underlayConfig, plugin.underlay);

        }
    }

}
