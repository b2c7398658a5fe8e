/*
 * Runs the in-game editor for shop pages as Bukkit event handlers that pass one player's selection
 * between inventory menus and chat. Clicking an item in an editor inventory (title containing
 * plugin.editorTag) saves the page, records its page name and slot in plugin.editorOptionPage and
 * plugin.editorOptionItemSlot, and opens the options menu built by EditOptions. The options menu,
 * chat prompts and function list all read those two entries, so editPage must record them first.
 * Option buttons either act at once or put the player's name into priceChange, rankChange or
 * pageChange and close the menu; CheckChat then takes the next chat line as the new value. Closing
 * an editor saves its contents back to the page, and quitting clears all five per-player entries.
 */
package me.Draremex.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import me.Draremex.shop.FunctionItem.Function;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PageEditor implements Listener{
private Load plugin;
	
	public PageEditor(Load plugin){
		this.plugin = plugin;
	}
	
	/**
	 * Title suffix of the options menu; editorOption matches the full title plugin.editTagOptions
	 * + options with equals, so EditOptions must build it the same way.
	 */
	public String options = ChatColor.BLUE + "Item Options";
	
	@EventHandler
	public void CheckChat(final AsyncPlayerChatEvent event){
		final Player player = event.getPlayer();
		// Only players waiting on a price, rank or page prompt are handled; everyone else's chat
		// passes through untouched.
		if(!plugin.priceChange.contains(player.getName()) && !plugin.rankChange.contains(player.getName()) && !plugin.pageChange.contains(player.getName())){
			return;
		}
		// The chat event comes off the main thread, so the reply is handled on it at the next tick.
		event.setCancelled(true);
		// The event is cancelled before the task is scheduled because the task runs after the chat
		// event has finished, so only that early cancel keeps the reply out of public chat.
		Bukkit.getScheduler().runTask(plugin, new Runnable(){
			public void run(){
		try{
		// The branches are checked in the order price, rank, page, so a player in more than one
		// set has only the first one handled by this message.
		if(plugin.priceChange.contains(player.getName())){
			event.setCancelled(true);
			// "cancel" matches in any letter case; it drops the pending prompt and returns the
			// player to the options menu without changing the item.
			if(event.getMessage().equalsIgnoreCase("cancel")){
				plugin.priceChange.remove(player.getName());
				Inventory options = EditOptions(player);
				player.openInventory(options);
			}else{
				try{
				Shop shop = new Shop();
				String p = plugin.editorOptionPage.get(player.getName());
				int id = plugin.editorOptionItemSlot.get(player.getName());
				Inventory page = shop.getPage(p);
				// A reply that is not a number, such as "abc", throws here before the player is
				// removed from priceChange, so the error is shown and the next chat line is tried
				// again; "12.5" sets the worth to 12.5.
				double value = Double.parseDouble(event.getMessage());
				if(page != null){
					// Keeps the stored slot inside the page; for a 54-slot page only ids 0 to 53
					// pass.
					if(id <= page.getSize()-1){
						ItemStack item = page.getItem(id);
						if(item != null){
							FunctionItem shopitem = new FunctionItem(item, p, id);
							shopitem.setWorth(value);
							player.sendMessage(ChatColor.GREEN  + "The cost of your item has been set to " 
											+ ChatColor.YELLOW + value + ChatColor.GREEN + ".");
						}
					}
				}
				plugin.priceChange.remove(player.getName());
				Inventory options = EditOptions(player);
				player.openInventory(options);}catch(NumberFormatException nfe){
					player.sendMessage(ChatColor.RED + "Please enter a valid value to set the price of the item.");
					player.sendMessage(ChatColor.YELLOW + "Type \"cancel\" in the chat to cancel.");
				}
			}
		}else if(plugin.rankChange.contains(player.getName())){
			event.setCancelled(true);
			if(event.getMessage().equalsIgnoreCase("cancel")){
				plugin.rankChange.remove(player.getName());
				Inventory options = EditOptions(player);
				player.openInventory(options);
			}else{
				Shop shop = new Shop();
				String p = plugin.editorOptionPage.get(player.getName());
				int id = plugin.editorOptionItemSlot.get(player.getName());
				Inventory page = shop.getPage(p);
				if(page != null){
					if(id <= page.getSize()-1){
						ItemStack item = page.getItem(id);
						if(item != null){
							FunctionItem shopitem = new FunctionItem(item, p, id);
							// The rank is stored exactly as typed, with no case change or check
							// against existing ranks.
							shopitem.setRank(event.getMessage());
							player.sendMessage(ChatColor.GREEN  + "The rank requirement for your item has been set to " 
											+ ChatColor.YELLOW + event.getMessage() + ChatColor.GREEN + ".");
						}
					}
				}
				plugin.rankChange.remove(player.getName());
				Inventory options = EditOptions(player);
				player.openInventory(options);	
			}
		}else if(plugin.pageChange.contains(player.getName())){
			event.setCancelled(true);
			if(event.getMessage().equalsIgnoreCase("cancel")){
				plugin.pageChange.remove(player.getName());
				Inventory options = EditOptions(player);
				player.openInventory(options);
			}else{
				Shop shop = new Shop();
				String p = plugin.editorOptionPage.get(player.getName());
				int id = plugin.editorOptionItemSlot.get(player.getName());
				Inventory page = shop.getPage(p);
				if(page != null){
					if(id <= page.getSize()-1){
						ItemStack item = page.getItem(id);
						if(item != null){
							// Page names are compared and stored in upper case, so "food" and
							// "FOOD" refer to the same page.
							if(shop.exists(event.getMessage().toUpperCase()) == true){
								FunctionItem shopitem = new FunctionItem(item, p, id);
								shopitem.setLeadPage(event.getMessage().toUpperCase());
								player.sendMessage(ChatColor.GREEN  + "The page your item leads to has been set to " 
										+ ChatColor.YELLOW + event.getMessage().toUpperCase() + ChatColor.GREEN + ".");
								plugin.pageChange.remove(player.getName());
								Inventory options = EditOptions(player);
								player.openInventory(options);	
							}else{
								// For a page that does not exist the player stays in pageChange,
								// so the next chat line is taken as another attempt.
								player.sendMessage(ChatColor.RED  + "The page " 
										+ ChatColor.YELLOW + event.getMessage().toUpperCase() + ChatColor.RED + " does not exist.");
							}
						}
					}
				}else{
					// When the stored page no longer exists the prompt is dropped and no menu is
					// reopened.
					plugin.pageChange.remove(player.getName());
				}
			}
		}
	}catch(CancellationException e){
		// If a CancellationException escapes the handling, every pending prompt for the player is
		// dropped and the options menu is reopened.
		plugin.priceChange.remove(player.getName());
		plugin.pageChange.remove(player.getName());
		plugin.rankChange.remove(player.getName());
		Inventory options = EditOptions(player);
		player.openInventory(options);	
	}
			}
		});
	}
	
	@EventHandler
	public void editUpdate(InventoryCloseEvent event){
		Player player = (Player) event.getPlayer();
		// Editor inventories are recognised by plugin.editorTag in their title; removing the tag
		// and upper-casing what remains gives the page name.
		if(event.getInventory().getName().contains(plugin.editorTag)){
			String page = event.getInventory().getName().replace(plugin.editorTag, "").toUpperCase();
			Shop shop = new Shop();
			// Contents are written back only to a page that exists, so closing an editor for a
			// deleted page saves nothing.
			if(shop.exists(page) == true){
				shop.setPageInventory(page, event.getInventory());
			}
		}
	}
	
	@EventHandler
	public void LeaveGameClear(PlayerQuitEvent event){
		Player player = event.getPlayer();
		// Removing the player from all three prompt sets and both selection maps means a rejoining
		// player starts with no pending prompt or stale selection.
		if(plugin.rankChange.contains(player.getName())){plugin.rankChange.remove(player.getName());
		}if(plugin.pageChange.contains(player.getName())){plugin.pageChange.remove(player.getName());
		}if(plugin.priceChange.contains(player.getName())){plugin.priceChange.remove(player.getName());
		}if(plugin.editorOptionItemSlot.containsKey(player.getName())){plugin.editorOptionItemSlot.remove(player.getName());
		}if(plugin.editorOptionPage.containsKey(player.getName())){plugin.editorOptionPage.remove(player.getName());
		}
	}
	
	@EventHandler
	public void editPage(InventoryClickEvent event){
		if(event.getWhoClicked() instanceof Player){
			Player player = (Player) event.getWhoClicked();
			if(event.getInventory().getName().contains(plugin.editorTag)){
				// Clicks on empty slots or air are ignored, so only an existing item can be
				// selected.
				if(event.getCurrentItem() != null && !event.getCurrentItem().getType().equals(Material.AIR)){
					Shop shop = new Shop();
					String p = event.getInventory().getName().replace(plugin.editorTag, "");
					ItemStack item = event.getCurrentItem();
					FunctionItem sitem = new FunctionItem(item, p, event.getSlot());
					
					// Only plain pickups open the options; placing items, shift-clicks and other
					// actions are left uncancelled and still change the editor's contents.
					if(event.getAction().equals(InventoryAction.PICKUP_ONE) 
							|| event.getAction().equals(InventoryAction.PICKUP_ALL)
							|| event.getAction().equals(InventoryAction.PICKUP_HALF)){
							
							// Clicks in the player's own inventory are excluded, so only items in
							// the page itself are selected.
							if(event.getClickedInventory().equals(event.getInventory())){
								
								event.setCancelled(true);
								player.updateInventory();
								// The editor's current contents are saved before its view is
								// replaced by the options menu, so EditOptions reads the page
								// including any items just arranged.
								shop.setPageInventory(p, event.getInventory());
								plugin.editorOptionItemSlot.put(player.getName(), event.getSlot());
								// The page name is stored upper-cased, matching the form
								// editUpdate and CheckChat use for page names.
								plugin.editorOptionPage.put(player.getName(), p.toUpperCase());
								Inventory options = EditOptions(player);
								player.openInventory(options);
								
				}
				}
				}
			}
		}
	}
	
	
	@EventHandler
	public void editorOption(InventoryClickEvent event){
		if(event.getWhoClicked() instanceof Player){
			Player player = (Player) event.getWhoClicked();
			if(event.getInventory().getName().equals(plugin.editTagOptions + options)){
				// Every click is cancelled while the options menu is open, including clicks in the
				// player's own inventory, so no button can be taken out.
				event.setCancelled(true);
				player.updateInventory();
				if(event.getCurrentItem() != null && !event.getCurrentItem().getType().equals(Material.AIR)){
					Shop shop = new Shop();
					String p = plugin.editorOptionPage.get(player.getName());
					int id = plugin.editorOptionItemSlot.get(player.getName());
					Inventory page = shop.getPage(p);
					
					ItemStack item = event.getCurrentItem();
					FunctionItem shopitem = new FunctionItem(item, p, id);
					if(event.getClickedInventory().equals(event.getInventory()) 
									&& item.hasItemMeta() 
									&& item.getItemMeta().hasDisplayName()){
						// Buttons are told apart by their coloured display names, which must match
						// exactly the names EditOptions gives them.
						if(item.getItemMeta().getDisplayName().equals(ChatColor.AQUA + "Functions")){
							openEditorFunctionList(player);
						
						
							
						}else if(item.getItemMeta().getDisplayName().equals(ChatColor.DARK_RED + "Remove")){
							// Remove clears the slot, saves the page and reopens its editor; the
							// item is not returned to the player.
							page.setItem(id, null);
							shop.setPageInventory(p, page);
							shop.openEditor(player, p);
						
						
							
						}else if(item.getItemMeta().getDisplayName().equals(ChatColor.DARK_RED + "Remove Rank")){
							if(shopitem.hasRank() == true){
								shopitem.setRank(null);
								player.sendMessage(ChatColor.GREEN  + "The item's rank has been removed.");
								Inventory options = EditOptions(player);
								player.openInventory(options);	
								
							}else{
								player.sendMessage(ChatColor.RED  + "The item already has no rank requirement.");
							
							}
							
							
							
						}else if(item.getItemMeta().getDisplayName().equals(ChatColor.LIGHT_PURPLE + "Take")){
							// Take does nothing unless the player has a free inventory slot
							// (firstEmpty returns -1 when full); otherwise the item is given back
							// and the slot cleared.
							if(player.getInventory().firstEmpty() != -1){
								ItemStack takeItem = page.getItem(id);
								if(takeItem != null){
									player.getInventory().addItem(takeItem);
								}
								page.setItem(id, null);
								shop.setPageInventory(p, page);
								shop.openEditor(player, p);
							}
								
							
							
						}else if(item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Change Cost")){
							// The three change buttons only mark the player and close the menu;
							// the value arrives later through CheckChat, which reopens the
							// options.
							plugin.priceChange.add(player.getName());
							player.closeInventory();
							player.sendMessage(ChatColor.GREEN  + "Please enter a valid value to set the price of the item.");
							player.sendMessage(ChatColor.YELLOW + "Type \"cancel\" in the chat to cancel.");
							
							
							
						}else if(item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Change Page")){
							plugin.pageChange.add(player.getName());
							player.closeInventory();
							player.sendMessage(ChatColor.GREEN  + "Please enter what page you want the item to direct you to when pressed.");
							player.sendMessage(ChatColor.YELLOW + "Type \"cancel\" in the chat to cancel.");
							
							
							
						}else if(item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Change Rank")){
							plugin.rankChange.add(player.getName());
							player.closeInventory();
							player.sendMessage(ChatColor.GREEN  + "Please enter what rank you want the item to require.");
							player.sendMessage(ChatColor.YELLOW + "Type \"cancel\" in the chat to cancel.");
							
							
							
							
						}else if(item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Back")){
							// Back reopens the editor for the page stored for this player.
							shop.openEditor(player, p);
						}
								
				}
				}
			}
		}
	}
	
	
	
	public void openEditorFunctionList(Player player){
		// The list has 9 slots; underlayOptionFunction recognises it by plugin.editTagFunction in
		// its title.
		Inventory list = Bukkit.createInventory(null, 9, plugin.editTagFunction + ChatColor.DARK_GREEN + "Functions");
		
		int id = plugin.editorOptionItemSlot.get(player.getName());
		
		ItemStack back = new ItemStack(Material.COMPASS, 1);
		ItemMeta bm = back.getItemMeta();
		bm.setDisplayName(ChatColor.RED + "Back");
		List<String> loreB = new ArrayList<String>();
		loreB.add(ChatColor.YELLOW + "Returns you back to the item's options.");
		bm.setLore(loreB);
		back.setItemMeta(bm);
		
		// One emerald per Function value, named in green with any "FUNCTION_" text removed;
		// underlayOptionFunction rebuilds the same name to find which value was clicked.
		for(Function f : Function.values()){
			ItemStack function = new ItemStack(Material.EMERALD);
			String fs = f.toString();
			fs = fs.replace("FUNCTION_", "");
			ItemMeta functionM = function.getItemMeta();
			functionM.setDisplayName(ChatColor.GREEN + fs);
			List<String> lore = new ArrayList<String>();
			
			if(f.equals(Function.BLOCK)){
				lore.add(ChatColor.YELLOW + "Makes the item do nothing when clicked.");
			}else if(f.equals(Function.CLOSE)){
				lore.add(ChatColor.YELLOW + "Makes the item close the page when clicked.");
			}else if(f.equals(Function.TRANSPORT)){
				lore.add(ChatColor.YELLOW + "Makes the item take you to the item's");
				lore.add(ChatColor.YELLOW + "destination page when clicked.");
			}else if(f.equals(Function.RANDOM)){
				lore.add(ChatColor.YELLOW + "Makes the item take you to a");
				lore.add(ChatColor.YELLOW + "random page when clicked.");
			}else if(f.equals(Function.WORTH)){
				lore.add(ChatColor.YELLOW + "Makes the item show how much the");
				lore.add(ChatColor.YELLOW + "items you're selling are worth.");
				lore.add(ChatColor.RED +    "This only works on sell pages.");
			}else if(f.equals(Function.BUY)){
				lore.add(ChatColor.YELLOW + "Makes the item buyable.");
			}
			functionM.setLore(lore);
			function.setItemMeta(functionM);
			// Entries are added only while a slot is free, so at most 9 show, and the Back compass
			// added last has no room if all 9 are used.
			if(list.firstEmpty() != -1){
				list.addItem(function);
			}
		}
		list.addItem(back);
		player.openInventory(list);
	}
	
	
	public Inventory EditOptions(Player player){
		// A 27-slot menu is three rows of 9, so slot 4 is top centre, 22 bottom centre and 26
		// bottom right.
		Inventory options = Bukkit.createInventory(null, 27, plugin.editTagOptions + this.options);
		
		Shop shop = new Shop();
		
		// Relies on the page and slot recorded by editPage for this player.
		String p = plugin.editorOptionPage.get(player.getName());
		int id = plugin.editorOptionItemSlot.get(player.getName());
		
		Inventory page = shop.getPage(p);
		
		
		ItemStack details = new ItemStack(Material.SIGN, 1);
		ItemMeta detailsM = details.getItemMeta();
		detailsM.setDisplayName(ChatColor.YELLOW + "Item Information");
		ItemStack rank = new ItemStack(Material.MILK_BUCKET, 1);
		ItemMeta rankm = rank.getItemMeta();
		rankm.setDisplayName(ChatColor.GREEN + "Change Rank");
		List<String> ranklore = new ArrayList<String>();
		
		ItemStack cpage = new ItemStack(Material.COMPASS, 1);
		ItemMeta cpagem = cpage.getItemMeta();
		cpagem.setDisplayName(ChatColor.GREEN + "Change Page");
		List<String> cpagelore = new ArrayList<String>();
		cpagelore.add(ChatColor.YELLOW + "Change the page this item leads to when clicked.");
		cpagem.setLore(cpagelore);
		cpage.setItemMeta(cpagem);
		
		ItemStack cost = new ItemStack(Material.DIAMOND, 1);
		ItemMeta costm = cost.getItemMeta();
		costm.setDisplayName(ChatColor.GREEN + "Change Cost");
		List<String> costlore = new ArrayList<String>();
		costlore.add(ChatColor.YELLOW + "Change the cost of your item.");
		costm.setLore(costlore);
		cost.setItemMeta(costm);
		
		ItemStack take = new ItemStack(Material.STICK, 1);
		ItemMeta tm = take.getItemMeta();
		tm.setDisplayName(ChatColor.LIGHT_PURPLE + "Take");
		List<String> tlore = new ArrayList<String>();
		tlore.add(ChatColor.YELLOW + "Removes the item and puts it in your inventory.");
		tlore.add(ChatColor.YELLOW + "Nothing will happen if you have no inventory space.");
		tm.setLore(tlore);
		take.setItemMeta(tm);
		
		details.setItemMeta(detailsM);
		
		ItemStack functions = new ItemStack(Material.NETHER_STAR, 1);
		ItemMeta fm = functions.getItemMeta();
		fm.setDisplayName(ChatColor.AQUA + "Functions");
		List<String> lore = new ArrayList<String>();
		lore.add(ChatColor.YELLOW + "Change how the item functions in the inventory.");
		fm.setLore(lore);
		functions.setItemMeta(fm);
		
		ItemStack removeRank = new ItemStack(Material.BLAZE_ROD, 1);
		// Material.BARRIER is read at run time, so on a server API without that constant a
		// NoSuchFieldError is thrown and the blaze rod stays as the button.
		try{
			removeRank = new ItemStack(Material.BARRIER); //New bukkit
		}catch(NoSuchFieldError nsfe){
			//Do nothing
		}
		ItemMeta rmr = removeRank.getItemMeta();
		rmr.setDisplayName(ChatColor.DARK_RED + "Remove Rank");
		List<String> loreRank = new ArrayList<String>();
		loreRank.add(ChatColor.YELLOW + "Remove the item's rank requirement.");
		rmr.setLore(loreRank);
		removeRank.setItemMeta(rmr);
		
		ItemStack remove = new ItemStack(Material.LAVA_BUCKET, 1);
		ItemMeta rm = remove.getItemMeta();
		rm.setDisplayName(ChatColor.DARK_RED + "Remove");
		List<String> loreR = new ArrayList<String>();
		loreR.add(ChatColor.YELLOW + "Remove the item.");
		rm.setLore(loreR);
		remove.setItemMeta(rm);
		
		ItemStack back = new ItemStack(Material.COMPASS, 1);
		ItemMeta bm = back.getItemMeta();
		bm.setDisplayName(ChatColor.RED + "Back");
		List<String> loreB = new ArrayList<String>();
		loreB.add(ChatColor.YELLOW + "Returns you back to the item management.");
		bm.setLore(loreB);
		back.setItemMeta(bm);
		
		// The details, rank and page or cost lines and their buttons are added only when the page
		// exists and the stored slot holds an item; otherwise only the fixed buttons at the end
		// appear.
		if(page != null){
			List<String> lorei = new ArrayList<String>();
			if(id <= page.getSize()-1){
				ItemStack it = page.getItem(id);
				if(it != null){
					// The name shown is the material type unless the item has a display name.
					String name = it.getType().toString();
					FunctionItem shopitem = new FunctionItem(it, p, id);
					if(it.hasItemMeta() && it.getItemMeta().hasDisplayName()){
						name = it.getItemMeta().getDisplayName();
					}
					SellItem sellitem = new SellItem(it);
				lorei.add(ChatColor.AQUA + "Name" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY + name);
				lorei.add(ChatColor.AQUA + "Function" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY + shopitem.getFunction());
				if(shopitem.isTransport()){
				lorei.add(ChatColor.AQUA + "Page" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY + shopitem.getLeadPage());
				lorei.add(ChatColor.AQUA + "Rank" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY + shopitem.getRank());
				ranklore.add(ChatColor.YELLOW + "Change the rank needed to access your item's page.");
				}
				if(shopitem.isBuy()){
					ranklore.add(ChatColor.YELLOW + "Change the rank needed to buy your item.");
					lorei.add(ChatColor.AQUA + "Cost" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY + shopitem.getWorth());
					// Cost is the worth set on this shop item, while Worth comes from
					// SellItem.getCost for the same stack.
					lorei.add(ChatColor.AQUA + "Worth" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY + sellitem.getCost());
					lorei.add(ChatColor.AQUA + "Rank" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY + shopitem.getRank());
				}
				detailsM.setLore(lorei);
				details.setItemMeta(detailsM);
				rankm.setLore(ranklore);
				rank.setItemMeta(rankm);
				// Slots 16, 17 and 26 hold the transport buttons, and the buy check runs after, so
				// an item that is both shows Change Cost in slot 16 instead of Change Page.
				if(shopitem.isTransport()){
				options.setItem(16, cpage);
				options.setItem(17, rank);
				options.setItem(26, removeRank);}
				 if(shopitem.isBuy()){
					 options.setItem(16, cost);
					 options.setItem(17, rank);
					 options.setItem(26, removeRank);
				 }
				}
			}
		}
		
		// These five buttons are placed for every item, whatever its function.
		options.setItem(22, back);
		options.setItem(4, functions);
		options.setItem(15, details);
		options.setItem(9, remove);
		options.setItem(11, take);
		
		return options;
	}
	
	@EventHandler
	public void underlayOptionFunction(InventoryClickEvent event){
		if(event.getWhoClicked() instanceof Player){
			Player player = (Player) event.getWhoClicked();
			// Matches the function list by plugin.editTagFunction in its title and cancels every
			// click so no entry can be taken.
			if(event.getInventory().getName().contains(plugin.editTagFunction)){
				if(event.getCurrentItem() != null && !event.getCurrentItem().getType().equals(Material.AIR)){
					Shop shop = new Shop();
					Inventory page = shop.getPage(plugin.editorOptionPage.get(player.getName()));
					ItemStack item = event.getCurrentItem();
					event.setCancelled(true);
					player.updateInventory();
						if(event.getClickedInventory().equals(event.getInventory())){
							for(Function f : Function.values()){
								String fs = f.toString();
								fs = fs.replace("FUNCTION_", "");
								// The clicked entry is found by comparing its green display name
								// with each Function value's name built the same way as in
								// openEditorFunctionList.
								if(item.getItemMeta() != null 
									&& item.getItemMeta().getDisplayName() != null 
									&& item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + fs)){
									
									int id = plugin.editorOptionItemSlot.get(player.getName());
									String ps = plugin.editorOptionPage.get(player.getName());
									// Pairs the clicked entry with the page and slot recorded by
									// editPage before setting the chosen function, then shows the
									// updated options menu.
									FunctionItem shopitem = new FunctionItem(item, ps, id);
									shopitem.setFunction(f);
							
									Inventory options = EditOptions(player);
									player.openInventory(options);
								}
							}
							// Back returns to the options menu without changing the function.
							if(item.getItemMeta() != null 
									&& item.getItemMeta().getDisplayName() != null 
									&& item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Back")){
								Inventory options = EditOptions(player);
								player.openInventory(options);
							}
						}
					}
				}
			}
		}
	
}
