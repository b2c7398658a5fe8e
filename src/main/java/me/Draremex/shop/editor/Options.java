/*
 * Turns a Bukkit inventory into a clickable menu tied to a YAML config, where slots can close the
 * view, send a message, open other menus, prompt for chat or anvil input, or trim stored lists.
 * Chat or anvil input is parsed according to the value already stored at the slot's config path,
 * written back and saved, and then the menu reopens. open rebuilds the view through getInventory
 * and updateLore, registers this instance as a listener and records the viewer by name. Close,
 * quit and a cancelled prompt end in destroy, which unregisters only after setDestroys(true).
 * Menus reach each other through back, transport targets and a static id registry, and hand on the
 * retained integer, string and path when they do.
 */
package me.Draremex.shop.editor;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Every per-slot table is keyed by the slot index of this menu's inventory, and setupConfig must
 * run before any feature that reads or writes fc.
 */
public class Options implements Listener {
	
	/**
	 * Chooses whether input for a listened slot becomes the item's display name or an extra lore
	 * line, and whether listenLore returns the item's lore or its name.
	 */
	public enum ModificationType {
		DISPLAY_NAME, LORE;
	}
	
	/**
	 * Static and shared by every menu: registerId fills it, while getById and clicks on
	 * id-transport slots read it.
	 */
	private static HashMap<Integer, Options> register = new HashMap<Integer, Options>();
	
	private Inventory inventory;
	public static Options getById(int id){
		return register.get(id);
	}
	/**
	 * Builds a new list from the registry, skipping null entries; the order follows the HashMap's
	 * iteration over the integer keys.
	 */
	public static List<Options> getOptions(){
		List<Options> options = new ArrayList<Options>();
		for(int id : register.keySet()){
			if(register.get(id) != null){
				options.add(register.get(id));
			}
		}
		return options;
	}
	/**
	 * Plain tags added by the one-argument putData, kept free of duplicates; keyedData holds the
	 * key/value pairs.
	 */
	private List<Object> flags = new ArrayList<Object>();
	private Map<Object,Object> keyedData = new HashMap<Object, Object>();
	public void putData(Object data){
		if(!flags.contains(data)){
			flags.add(data);
		}
	}
	public void putData(Object key, Object value){
		keyedData.put(key, value);
	}
	public Object getData(Object o){
		return keyedData.get(o);
	}
	public boolean hasData(Object o){
		return keyedData.containsKey(o);
	}
	/**
	 * Checks only the plain tags. A String argument binds to this overload at compile time, so
	 * hasData("x") never looks at keys stored with putData(key, value).
	 */
	public boolean hasData(String data){
		return flags.contains(data);
	}
	
	/**
	 * Slot behaviour tables read by click: closing, transport by menu, by registry id or by raw
	 * inventory, messages, shortening direction, blocked slots, return, and the three input kinds.
	 */
	private ArrayList<Integer> slotCloses = new ArrayList<Integer>();
	private Map<Integer, Options> slotTransport = new HashMap<Integer, Options>();
	private Map<Integer, Integer> slotTransportId = new HashMap<Integer, Integer>();
	private Map<Integer, Inventory> slotTransportInv = new HashMap<Integer, Inventory>();
	private Map<Integer, String> slotMessage = new HashMap<Integer, String>();
	private Map<Integer, Boolean> slotShorten = new HashMap<Integer, Boolean>();
	private ArrayList<Integer> slotIgnore = new ArrayList<Integer>();
	private ArrayList<Integer> slotReturn = new ArrayList<Integer>();
	private ArrayList<Integer> slotInput = new ArrayList<Integer>();
	private ArrayList<Integer> slotInputAnvil = new ArrayList<Integer>();
	private ArrayList<Integer> slotInputCustom = new ArrayList<Integer>();
	
	/**
	 * Slots that onClose empties before saving, and whose clicks are cancelled.
	 */
	private ArrayList<Integer> ignoresave = new ArrayList<Integer>();
	/** Inventory will set item to null upon save, removes manipulation of files **/
	public void setIgnoreSave(int slot){
		if(!ignoresave.contains(slot)){
			ignoresave.add(slot);
		}
	}
	/**
	 * A second menu whose inventory listenUpdate patches at the same slot, so it shows the changed
	 * item.
	 */
	private Options updateOption;
	public void setUpdateOption(Options option){
		updateOption = option;
	}
	/**
	 * Carried forward on return, transport and shift-right click. retainInteger starts at 0 and
	 * retainString at an empty string, so both are handed on unless a string is explicitly set to
	 * null.
	 */
	private String retainString = "";
	private Integer retainInteger = 0;
	private String retainPath;
	
	public void setRetainInteger(int value){
		this.retainInteger = value;
	}
	public void setRetainString(String string){
		this.retainString = string;
	}
	public void setRetainPath(String path){
		this.retainPath = path;
	}
	public String getRetainPath(){
		return this.retainPath;
	}
	public int getRetainInteger(){
		return this.retainInteger;
	}
	public String getRetainString(){
		return this.retainString;
	}
	
	/**
	 * Chat lines sent when input is requested for a slot; setInputInstructions keeps the first
	 * list stored for a slot.
	 */
	private HashMap<Integer, List<String>> inputInstructions = new HashMap<Integer, List<String>>();
	/**
	 * Names of the players awaiting chat input; inputanvil holds those awaiting anvil input, and
	 * slot is the pending slot, shared by every player waiting on this menu.
	 */
	private ArrayList<String> input = new ArrayList<String>();
	private ArrayList<String> inputanvil = new ArrayList<String>();
	private int slot = 0;
	private String cancelMessage;
	private HashMap<Integer, List<String>> completeMessage = new HashMap<Integer, List<String>>();
	private HashMap<Integer, List<String>> inputCommand = new HashMap<Integer, List<String>>();
	private HashMap<Integer, Object> inputCustom = new HashMap<Integer, Object>();
	private HashMap<Integer, Boolean> completeCommand = new HashMap<Integer, Boolean>();
	/**
	 * A chat message equal to this, ignoring case, abandons chat input.
	 */
	private String cancel = "cancel";
	private boolean cancelReturn = false;
	private String title;
	
	// Config setup
	private FileConfiguration fc;
	private File file;
	/**
	 * Config path each input slot writes to; inputPathType holds a sample value whose runtime
	 * class decides how set parses the input.
	 */
	private HashMap<Integer, String> path = new HashMap<Integer, String>();
	private HashMap<Integer, Object> inputPathType = new HashMap<Integer, Object>();
	
	// Main setup
	private Plugin plugin;
	/**
	 * While false, destroy() does nothing, so the listeners and viewer list outlive a close.
	 */
	private boolean destroy = false;
	private boolean removeEmptySlots = false;
	/**
	 * Viewer names; every handler filters its events through contains checks on this list.
	 */
	private List<String> players = new ArrayList<String>();
	
	private Options back;
	public void setBack(Options option){
		this.back = option;
	}

	private boolean playerInventoryAccess = false;
	private boolean optionInventoryAccess = false;
	private boolean updateInventoryClose = false;
	/**
	 * When set, onClose stores the whole closing inventory here; updateInventoryPathNull is a
	 * template in which %slot% is replaced by each empty slot index.
	 */
	private String updateInventoryPath;
	private String updateInventoryPathNull;
	
	private int id;
	public int getId(){
		return this.id;
	}
	
	private boolean returnclick;
	
	public Options(Plugin plugin){
		this.plugin = plugin;
	}
	/**
	 * Both branches yield the registry size plus one. For example, with three menus registered the
	 * next one gets id 4 and is stored under it.
	 */
	public void registerId(){
		if(register.size() > 0){
			this.id = register.size()+1;
		}else{
			this.id = 1;
		}
		register.put(this.id, this);
	}
	public Options(Inventory inventory, Plugin plugin){
		this.inventory = inventory;
		this.plugin = plugin;
	}
	public void register(){
		PluginManager manager = plugin.getServer().getPluginManager();
		// A menu whose listeners stayed registered after close is not registered a second time.
		HandlerList.unregisterAll(this);
		manager.registerEvents(this, plugin);
	}
	/**
	 * Gated by the destroy flag; it unregisters this instance from each of the five event types it
	 * handles and forgets all viewers at once.
	 */
	public void destroy(){
		if(destroy){
			InventoryClickEvent.getHandlerList().unregister(this);
			InventoryCloseEvent.getHandlerList().unregister(this);
			PlayerQuitEvent.getHandlerList().unregister(this);
			AsyncPlayerChatEvent.getHandlerList().unregister(this);
			PluginDisableEvent.getHandlerList().unregister(this);
			players.clear();
		}
	}
	/**
	 * Does not check which plugin is disabling, so any plugin's disable closes this menu for its
	 * viewers.
	 */
	@EventHandler
	public void onDisable(PluginDisableEvent event){
		// A copy, since each close ends in destroy, which clears the list.
		for(String p : new ArrayList<String>(players)){
			Player player = Bukkit.getPlayer(p);
			if(player != null){
				player.closeInventory();
			}
		}
	}
	
    public void setEditInventory(String path){
    	this.updateInventoryPath = path;
    }
    /**
     * The null path is a template. For example, "items.%slot%" with slot 5 empty becomes
     * "items.5", which is set to null.
     */
    public void setEditInventoryNull(String path){
    	this.updateInventoryPathNull = path;
    }
    
	/**
	 * Matches by title, so any same-titled inventory closed by a viewer is saved. Ignored slots
	 * are emptied in the closing inventory first, so the null pass below also clears their paths;
	 * both passes rely on setupConfig.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onClose(InventoryCloseEvent event){
		Player player = (Player) event.getPlayer();
		if(event.getInventory().getName().equals(title)){
			if(players.contains(player.getName())){
				if(updateInventoryPath != null){
					Inventory inv = event.getInventory();
					for(int x = 0; inv.getSize() > x; x++){
						if(ignoresave.contains(x)){
							inv.setItem(x, null);
						}
					}
					fc.set(updateInventoryPath, new ArrayList<ItemStack>(Arrays.asList(inv.getContents())));
					
					if(updateInventoryPathNull != null){
						for(int x = 0; event.getInventory().getSize() > x; x++){
							ItemStack i = event.getInventory().getItem(x);
							if(i == null){
								String updateNull = updateInventoryPathNull;
								updateNull = updateNull.replaceAll("%slot%", x+"");
								fc.set(updateNull, null);
							}
						}
					}
					
					save(fc, file);
				}
			}
		}
		// Listeners stay registered while the player is awaiting chat or anvil input.
		if(!input.contains(player.getName()) && !inputanvil.contains(player.getName())){
			// Only a player who views this menu ends it; closing an unrelated inventory leaves it
			// alone.
			if(players.contains(player.getName())){
				destroy();
			}
		}
	}
	
	/**
	 * Since destroy clears the whole viewer list, one viewer quitting drops every viewer when
	 * destroying is enabled.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onQuit(PlayerQuitEvent event){
		Player player = event.getPlayer();
		if(players.contains(player.getName())){
			destroy();
		}
	}
	
	/**
	 * Enables shift-right click inside the menu as a back button to the back menu.
	 */
	public void setReturnClick(boolean bool){
		this.returnclick = bool;
	}
	
	/**
	 * Order matters here. Blocked slots stop early before any custom event fires, then
	 * OptionClickEvent is raised, then default cancellation applies, and last the slot actions run
	 * for non-empty slots, each action checked in a fixed order.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void click(InventoryClickEvent event){
		Player player = (Player) event.getWhoClicked();
		// A menu never given an inventory handles no clicks.
		if(inventory != null){
			if(players.contains(player.getName())){
				// This menu is closed while it awaits the player's chat input, so the click is in
				// another window: the input is dropped and this menu lets go of the player.
				if(input.contains(player.getName())){
					input.remove(player.getName());
					destroy();
					return;
				}
				// getSlot is the index within whichever inventory was clicked, so the same index
				// in the player's own inventory is blocked as well.
				if(slotIgnore.contains(event.getSlot())){
					event.setCancelled(true);
					player.updateInventory();
					return;
				}
				
				// Fired through the plugin manager before any slot action; if a handler cancels
				// it, the slot actions are skipped and the click is cancelled in the else branch
				// at the end.
				OptionClickEvent oce = new OptionClickEvent(event.getSlot(), event.getRawSlot(), event.getClickedInventory(), event.getClick(), title, player, this);
				Bukkit.getServer().getPluginManager().callEvent(oce);
				
				// Without player inventory access every click starts out cancelled; the branches
				// below may uncancel some.
				if(!playerInventoryAccess){
					event.setCancelled(true);
					player.updateInventory();
				}
				
				if(event.getClickedInventory() != null){
					// Compares by name, so slot actions run only for clicks in an inventory named
					// like this menu's.
					if(event.getClickedInventory().getName().equals(inventory.getName())){
						// A shift-right click goes back: the retained values are copied, the back
						// menu opens, and the custom event is cancelled so no slot action runs for
						// this click.
						if(event.getClick().equals(ClickType.SHIFT_RIGHT)){
							if(returnclick){
								if(back != null){
									event.setCancelled(true);
									if(retainInteger != null){
										back.setRetainInteger(getRetainInteger());
									}
									if(retainString != null){
										back.setRetainString(getRetainString());
									}
									if(getRetainPath() != null){
										back.setRetainPath(getRetainPath());
									}
									back.open(player);
									oce.setCancelled(true);
								}
							}
						}
						if(!oce.isCancelled()){
							// Without option inventory access, pickups are always cancelled; other
							// actions go through only when player inventory access is on.
							if(!optionInventoryAccess){
								if(event.getAction().equals(InventoryAction.PICKUP_ONE) || 
									event.getAction().equals(InventoryAction.PICKUP_ALL) || 
									event.getAction().equals(InventoryAction.PICKUP_HALF)){
									event.setCancelled(true);
									player.updateInventory();
								}else{
									if(playerInventoryAccess){
										event.setCancelled(false);
									}else{
										event.setCancelled(true);
										player.updateInventory();
									}
								}
							}
							
							if(ignoresave.contains(event.getSlot())){
								event.setCancelled(true);
								player.updateInventory();
							}
							
							// For any non-pickup action the property menu is bound as the
							// transport target of the slot, so the same click opens it further
							// down if the slot holds an item.
							if(!(event.getAction().equals(InventoryAction.PICKUP_ONE) || 
									event.getAction().equals(InventoryAction.PICKUP_ALL) || 
									event.getAction().equals(InventoryAction.PICKUP_HALF))){
							if(property != null){
								setTransport(event.getSlot(), property);
							}
							}
							
							// A null or air item ends the handling, so empty slots never trigger
							// actions.
							if(event.getCurrentItem() != null){
								if(event.getCurrentItem().getType().equals(Material.AIR)){
									return;
								}
								// This local shadows the field; the field is set only by the two
								// request methods.
								int slot = event.getSlot();
								// Set before transport so a menu opened below receives this slot's
								// value.
								if(allEditRetain.containsKey(slot)){
									setRetainInteger(allEditRetain.get(slot));
								}
								if(allEditRetainPath.containsKey(slot)){
									setRetainPath(allEditRetainPath.get(slot));
								}
								// A custom slot writes its fixed value straight to the path and
								// saves, with no prompt. The checks below give it priority over
								// prompts, and give chat prompts priority over anvil prompts.
								if(slotInputCustom.contains(slot)){
									Object value = getInputCustom(slot);
									
									String path = getInputPath(slot);
									fc.set(path, value);
									save(fc, file);
									updateView(player);
								}
								if(slotInput.contains(slot)){
									if(!slotInputCustom.contains(slot)){
										requestInput(slot, player);
									}
								}
								if(slotInputAnvil.contains(slot)){
									if(!slotInputCustom.contains(slot)){
										if(!slotInput.contains(slot)){
											requestInputAnvil(slot, player);
										}
									}
								}
								// The actions are not exclusive: a slot may close, return,
								// transport and message in one click, in this order, and each
								// later open replaces the view opened before it.
								if(slotCloses.contains(slot)){
									player.closeInventory();
								}
								if(slotReturn.contains(slot)){
									if(back != null){
										if(retainInteger != null){
											back.setRetainInteger(getRetainInteger());
										}
										if(retainString != null){
											back.setRetainString(getRetainString());
										}
										if(getRetainPath() != null){
											back.setRetainPath(getRetainPath());
										}
										back.open(player);
									}
								}
								// When allEdit is set, it overrides any per-slot menu transport
								// and applies to every non-empty slot.
								if(slotTransport.containsKey(slot) || allEdit != null){
									Options option = null;
									if(slotTransport.containsKey(slot)){
										option = slotTransport.get(slot);
									}
									if(allEdit != null){
										option = allEdit;
									}
									if(option != null){
										// The target records this menu as its back menu, so its
										// return slots lead here.
										option.setOptionBack(this);
										if(retainInteger != null){
											option.setRetainInteger(retainInteger);
										}
										if(retainString != null){
											option.setRetainString(retainString);
										}
										if(getRetainPath() != null){
											option.setRetainPath(getRetainPath());
										}
										option.open(player);
									}
								}
								// Opens a plain inventory, which no Options listener tracks.
								if(slotTransportInv.containsKey(slot)){
									player.openInventory(slotTransportInv.get(slot));
								}
								if(slotTransportId.containsKey(slot)){
									// The lookup happens at click time, so the target only needs
									// to be registered before the click.
									Options option = Options.getById(slotTransportId.get(slot));
									if(option != null){
										option.setOptionBack(this);
										if(retainInteger != null){
											option.setRetainInteger(retainInteger);
										}
										if(retainString != null){
											option.setRetainString(retainString);
										}
										if(getRetainPath() != null){
											option.setRetainPath(getRetainPath());
										}
										option.open(player);
									}
								}
								if(slotMessage.containsKey(slot)){
									player.sendMessage(slotMessage.get(slot));
								}
								// A listened slot trims the lore of the stored item; any other
								// slot trims the list at its input path. true removes the first
								// entry, false the last.
								if(slotShorten.containsKey(slot)){
									if(listen.containsKey(slot)){
										shortenLore(slot, slotShorten.get(slot));
									}else{
										shortenInputValue(slot, slotShorten.get(slot));
									}
									updateView(player);
								}
							}
						}else{
							event.setCancelled(true);
							player.updateInventory();
						}
					}
				}
			}
		}
	}
	
	/**
	 * An IOException is printed and swallowed, while the in-memory config keeps the change.
	 */
	public void save(FileConfiguration ymlConfig, File ymlFile){
		try {
			ymlConfig.save(ymlFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the display name of the anvil result as the input; a result without a display name is
	 * ignored. Cancelling keeps the result item out of the player's hands, and set runs before the
	 * close.
	 */
	@EventHandler
	public void inputEnter(InventoryClickEvent event){
		if(event.getWhoClicked() instanceof Player){
			Player player = (Player) event.getWhoClicked();
			if(inputanvil.contains(player.getName())){
				if(event.getView().getType().equals(InventoryType.ANVIL)){
					if(event.getSlotType().equals(InventoryType.SlotType.RESULT)){
						ItemStack i = event.getCurrentItem();
						if(i != null){
							if(i.getItemMeta().hasDisplayName()){
								String result = i.getItemMeta().getDisplayName();
								set(player, result);
								event.setCancelled(true);
								player.closeInventory();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Parses by the class of the pending slot's sample value: Double and Integer must be
	 * non-negative, Boolean accepts true or false ignoring case, and anything else, including no
	 * sample, stores the raw string. For example, with sample 5 the input "-3" is rejected and the
	 * player keeps waiting.
	 */
	public void set(Player player, String result){
		try{
			
		boolean success = false;
		// If the pending slot has no path, the input is dropped and the menu is destroyed.
		if(path.containsKey(this.slot)){
			Object value = "Unknown";
			if(inputPathType.get(this.slot) instanceof Double){
				value = Double.valueOf(result);
				if((double) value >= 0){
					success = true;
				}else{
					player.sendMessage(ChatColor.RED + "Expected positive number.");
					player.sendMessage(ChatColor.RED + "Try again.");
				}
			}else{
				if(inputPathType.get(this.slot) instanceof Boolean){
					if(result.equalsIgnoreCase("true")){
						value = true;
						success = true;
					}else{
						if(result.equalsIgnoreCase("false")){
							value = false;
							success = true;
						}else{
							player.sendMessage(ChatColor.RED + "Expected true or false.");
							player.sendMessage(ChatColor.RED + "Try again.");
						}
					}
				}else{
					if(inputPathType.get(this.slot) instanceof Integer){
						value = Integer.valueOf(result);
						if((int) value >= 0){
							success = true;
						}else{
							player.sendMessage(ChatColor.RED + "Expected positive number.");
							player.sendMessage(ChatColor.RED + "Try again.");
						}
					}else{
						value = result;
						success = true;
					}
				}
			}
			if(success){
				String path = this.path.get(this.slot);
				input.remove(player.getName());
				inputanvil.remove(player.getName());
				// The literal "%empty%" lets a player store a single space.
				if(value.equals("%empty%")){
					value = " ";
				}
				// A list sample appends the entry to the stored list, or to a new list when none
				// exists, rather than replacing the value.
				if(getInputPathType(this.slot) instanceof List<?>){
					List<String> list = (List<String>) fc.getList(path);
					if(list == null){
						list = new ArrayList<String>();
					}
					list.add((String) value);
					fc.set(path, list);
					save(fc, file);
					if(completeCommand.containsKey(this.slot)){
						if(inputCommand.containsKey(this.slot)){
							List<String> command = inputCommand.get(this.slot);
							for(String cmd : command){
								// Each command runs as the console with #player replaced by the
								// player's name.
								cmd = cmd.replaceAll("#player", player.getName());
								Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
							}
						}
					}
				}else{
					// A listened slot edits the item stored in the config list instead of writing
					// the path; display names get & colour codes translated.
					if(listen.containsKey(this.slot)){
						if(this.getListenType(this.slot).equals(ModificationType.DISPLAY_NAME)){
							ItemStack i = listenItem(this.slot);
							if(i != null){
								ItemMeta iMeta = i.getItemMeta();
								String name = (String) value;
								name = ChatColor.translateAlternateColorCodes('&', name);
								iMeta.setDisplayName(name);
								i.setItemMeta(iMeta);
							}
							listenUpdate(this.slot, i);
						}else{
							List<String> lore = new ArrayList<String>();
							ItemStack i = listenItem(this.slot);
							if(i != null){
								ItemMeta iMeta = i.getItemMeta();
								if(i.hasItemMeta()){
									if(i.getItemMeta().hasLore()){
										lore = i.getItemMeta().getLore();
									}
								}
								lore.add((String) value);
								iMeta.setLore(lore);
								i.setItemMeta(iMeta);
								listenUpdate(this.slot, i);
							}
						}
					}else{
						fc.set(path, value);
						save(fc, file);
					}
					if(completeCommand.containsKey(this.slot)){
						if(inputCommand.containsKey(this.slot)){
							List<String> command = inputCommand.get(this.slot);
							for(String cmd : command){
								cmd = cmd.replaceAll("#player", player.getName());
								Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
							}
						}
					}
				}
				if(completeMessage.containsKey(this.slot)){
					for(String m : completeMessage.get(this.slot)){
						m = m.replaceAll("%player%", player.getName());
						// quoteReplacement makes $ and \ in the player's entry literal instead of
						// regex group references.
						m = m.replaceAll("%entry%", Matcher.quoteReplacement(result));
						m = m.replaceAll("%path%", path);
						// %item% is the material of the item in this menu at the pending slot.
						m = m.replaceAll("%item%", inventory.getItem(this.slot).getType().toString());
						player.sendMessage(m);
					}
				}
				// Reopens the menu so the new value shows.
				open(player);
			}
		}else{
			input.remove(player.getName());
			inputanvil.remove(player.getName());
			destroy();
			player.sendMessage(ChatColor.RED + "An error occured; failed to set.");
		}
		
		}catch(NumberFormatException nfe){
			player.sendMessage(ChatColor.RED + "Expected number.");
			player.sendMessage(ChatColor.RED + "Try again.");
		}catch(NullPointerException npe){
			npe.printStackTrace();
			input.remove(player.getName());
			inputanvil.remove(player.getName());
			destroy();
			player.sendMessage(ChatColor.RED + "An error occured; failed to set.");
		}
	}
	
	@EventHandler
	public void inputEnter(AsyncPlayerChatEvent event){
		final Player player = event.getPlayer();
		if(input.contains(player.getName())){
			// Cancelling keeps the answer out of public chat.
			event.setCancelled(true);
			final String message = event.getMessage();
			// The chat event comes off the main thread, so the input is handled on it at the next
			// tick, if the player is still awaiting it then.
			Bukkit.getScheduler().runTask(plugin, new Runnable(){
				public void run(){
			if(!input.contains(player.getName())){
				return;
			}
			// After destroy, cancelReturn reopens the menu, which registers it again.
			if(message.equalsIgnoreCase(cancel)){
				input.remove(player.getName());
				if(cancelMessage != null){
					player.sendMessage(cancelMessage);
				}
				destroy();
				if(cancelReturn){
					open(player);
				}
			}else{
				set(player, message);
			}
				}
			});
		}
	}
	/**
	 * The player is added before the close, so onClose sees them in the input list and keeps the
	 * listeners. The pending slot is overwritten for everyone waiting on this menu.
	 */
	public void requestInput(int slot, Player player){
		if(input.contains(player.getName())){
			input.remove(player.getName());
		}
		this.slot = slot;
		input.add(player.getName());
		player.closeInventory();
		if(inputInstructions.containsKey(slot)){
			for(String i : inputInstructions.get(slot)){
				player.sendMessage(i);
			}
			return;
		}
	}
	/**
	 * The player is added before the anvil opens, since opening it closes the menu and onClose
	 * must find the player waiting.
	 */
	public void requestInputAnvil(int slot, Player player){
		if(inputanvil.contains(player.getName())){
			inputanvil.remove(player.getName());
		}
		this.slot = slot;
		inputanvil.add(player.getName());
		AnvilInventory anvil = (AnvilInventory) Bukkit.createInventory(null, InventoryType.ANVIL);
		player.openInventory(anvil);
		if(inputInstructions.containsKey(slot)){
			for(String i : inputInstructions.get(slot)){
				player.sendMessage(i);
			}
			return;
		}
	}
	/**
	 * A list value is returned as it is, the config's own list; any other value becomes one line
	 * via toString. A missing config or value gives an empty list.
	 */
	public List<String> getReceiveLore(int slot){
		List<String> list = new ArrayList<String>();
		if((fc != null) && (fc.get(getInputPath(slot)) != null)){
			if(fc.get(getInputPath(slot)) instanceof List<?>){
				@SuppressWarnings("unchecked")
				List<String> l = (List<String>)fc.get(getInputPath(slot));
				list = l;
			}else{
				list.add(fc.get(getInputPath(slot)).toString());
			}
		}
		return list;
	}

	/**
	 * receiveLore slots show their input path's value as lore; receiveSingleLore maps a slot to
	 * several paths, one lore line each, with prefix and fallback text kept per path.
	 */
	private ArrayList<Integer> receiveLore = new ArrayList<Integer>();
	private HashMap<Integer, String> receiveLorePrefix = new HashMap<Integer, String>();

	private Multimap<Integer, String> receiveSingleLore = ArrayListMultimap.create();
	private HashMap<String, String> receiveSinglePrefix = new HashMap<String, String>();
	private HashMap<String, String> receiveSingleFail = new HashMap<String, String>();
	
	public void setReceiveLore(int slot){
		receiveLore.add(slot);
	}
	public void setReceiveSingleLore(int slot, String path){
		receiveSingleLore.put(slot, path);
	}
	/**
	 * Strips lines generated on earlier passes so updateLore does not stack copies. Matching uses
	 * contains and prefixes only, so prefix "Price: " removes "Price: 10" whatever the old value
	 * was.
	 */
	public void clearReceiveLore(int slot){
		if(inventory.getItem(slot) != null){
			ItemStack i = inventory.getItem(slot);
			ItemMeta itemMeta = i.getItemMeta();
			List<String> lore = new ArrayList<String>();
			if(i.hasItemMeta()){
				if(i.getItemMeta().hasLore()){
					lore = i.getItemMeta().getLore();
				}
			}
			List<String> receiveLore = new ArrayList<String>();
			List<String> receiveSingleLore = new ArrayList<String>();
			List<String> listenLore = new ArrayList<String>();
			if(this.receiveLore.contains(slot)){
				receiveLore = getReceiveLore(slot);
			}
			if(listen.containsKey(slot)){
				listenLore = listenLore(slot);
			}
			if(this.receiveSingleLore.containsKey(slot)){
				receiveSingleLore = getReceiveSingleLore(slot, true);
			}
			// A copy, so removals do not disturb the loop over the original lore.
			List<String> newLore = new ArrayList<String>();
			for(String s : lore){
				newLore.add(s);
			}
			for(String s : lore){
				for(String x : receiveLore){
					if(s.contains(x)){
						newLore.remove(s);
					}
				}
				for(String z : receiveSingleLore){
					if(s.contains(z)){
						newLore.remove(s);
					}
				}
				for(String y : listenLore){
					if(s.contains(y)){
						newLore.remove(s);
					}
				}
			}
			itemMeta.setLore(newLore);
			i.setItemMeta(itemMeta);
			inventory.setItem(slot, i);
		}
	}
	
	/**
	 * The key loop acts only when a key equals slot. Each path gives its config value, else its
	 * fail text, else red "None", then gets its prefix. For example, a value of 20 with prefix
	 * "Price: " gives "Price: 20", or just "Price: " when prefixOnly is true.
	 */
	public List<String> getReceiveSingleLore(int slot, boolean prefixOnly){
		List<String> lore = new ArrayList<String>();
		Set<Integer> keys = receiveSingleLore.keySet();
		for(Integer key : keys){
			if(key.equals(slot)){
				for(String s : receiveSingleLore.get(slot)){
					Object value = fc.get(s);
					if(value == null){
						for(String x : receiveSingleFail.keySet()){
							if(x.equals(s)){
								value = receiveSingleFail.get(x);
							}
						}
						if(value == null){
							value = ChatColor.RED + "None";
						}
					}
					
					if(receiveSinglePrefix.containsKey(s)){
						String prefix = receiveSinglePrefix.get(s);
						value = prefix + value;
						if(prefixOnly){
							value = prefix;
						}
					}
					// Non-string config values, such as numbers, are turned into text with
					// toString.
					if(!(value instanceof String)){
						value = value.toString();
					}
					lore.add((String) value);
				}
			}
		}
		return lore;
	}
	
	public void setReceiveSingleLorePrefix(String path, String prefix){
		receiveSinglePrefix.put(path, prefix);
	}
	public void setReceiveSingleLorePrefix(String path, String prefix, String fail){
		receiveSinglePrefix.put(path, prefix);
		receiveSingleFail.put(path, fail);
	}
	public void setReceiveLorePrefix(int slot, String prefix){
		receiveLorePrefix.put(slot, prefix);
	}
	/**
	 * Works on the item stored in the config list, not on this menu. Each listenItem call rebuilds
	 * it from the config, so only i is changed and written back.
	 */
	public void shortenLore(int slot, boolean top){
		List<String> l = new ArrayList<String>();
		ItemStack i = listenItem(slot);
		ItemMeta itemMeta = i.getItemMeta();
		if(listenItem(slot).getItemMeta().hasLore()){
			l = listenItem(slot).getItemMeta().getLore();
		}
		// A cleared slot loses its display name instead of a lore line.
		if(listenClear.contains(slot)){
			// Clearing drops the display name only; the rest of the item's meta stays.
			itemMeta.setDisplayName(null);
			i.setItemMeta(itemMeta);
			listenUpdate(slot, i);
			return;
		}
		// Empty lore leaves the stored item untouched.
		if(!l.isEmpty()){
			if(!top){
				l.remove(l.size() - 1);
			}else{
				l.remove(0);
			}
			itemMeta.setLore(l);
			i.setItemMeta(itemMeta);
			listenUpdate(slot, i);
		}
	}
	/**
	 * Expects a list at the input path; it is written back and saved even when it was already
	 * empty, and a missing value does nothing.
	 */
	public void shortenInputValue(int slot, boolean top){
		List<String> l = (List<String>)fc.get(getInputPath(slot));
		if(l != null){
			if(!l.isEmpty()){
				if(!top){
					l.remove(l.size() - 1);
				}else{
					l.remove(0);
				}
			}
			fc.set(getInputPath(slot), l);
			save(fc, file);
		}
	}
	public Object getInputValue(int slot){
		if(path.get(slot) != null){
			return fc.get(path.get(slot));
		}
		return null;
	}
	public String getInputPath(int slot){
		return path.get(slot);
	}
	public List<String> getInputInstructions(int slot){
		return inputInstructions.get(slot);
	}
	/**
	 * Keeps the first list stored for a slot; addInstruction still grows it because it adds to
	 * that same stored list.
	 */
	public void setInputInstructions(int slot, List<String> instructions){
		if(!inputInstructions.containsKey(slot)){
			inputInstructions.put(slot, instructions);
		}
	}
	public void addInputCompleteMessage(int slot, String message){
		List<String> m = new ArrayList<String>();
		if(completeMessage.get(slot) != null){
			m = completeMessage.get(slot);
		}
		m.add(message);
		completeMessage.put(slot, m);
	}
	public void setInputCommandComplete(int slot, boolean bool){
		if(completeCommand.containsKey(slot)){
			completeCommand.remove(slot);
		}
		completeCommand.put(slot, bool);
	}
	public void addInputCommand(int slot, String command){
		List<String> m = new ArrayList<String>();
		if(inputCommand.get(slot) != null){
			m = inputCommand.get(slot);
		}
		m.add(command);
		inputCommand.put(slot, m);
	}
	public void setInputCancelValue(String cancel){
		this.cancel = cancel;
	}
	public void setInputCancelMessage(String cancelMessage){
		this.cancelMessage = cancelMessage;
	}
	public void setInputCancelReturn(boolean bool){
		this.cancelReturn = bool;
	}
	public Object getInputPathType(int slot){
		return inputPathType.get(slot);
	}
	/**
	 * Keeps the first sample, while setInput and setInputAnvil overwrite it directly from the
	 * config.
	 */
	public void setInputPathType(int slot, Object o){
		if(!inputPathType.containsKey(slot)){
			inputPathType.put(slot, o);
		}
	}
	/**
	 * Also sets the cancel word for the whole menu.
	 */
	public void setInput(int slot, String cancel){
		setInput(slot);
		this.cancel = cancel;
	}
	public void setInputPath(int slot, String path){
		if(this.path.containsKey(slot)){
			this.path.remove(slot);
		}
		this.path.put(slot, path);
	}
	/**
	 * Call setupConfig and setInputPath first, because the current config value becomes the type
	 * sample. For example, a path holding 12 makes later entries parse as integers.
	 */
	public void setInput(int slot){
		if(!slotInput.contains(slot)){
			slotInput.add(slot);
			if(fc != null){
				if(getInputPath(slot) != null){
					if(fc.get(getInputPath(slot)) != null){
						inputPathType.put(slot, fc.get(getInputPath(slot)));
					}
				}
			}
		}
	}
	public void setInputAnvil(int slot){
		if(!slotInputAnvil.contains(slot)){
			slotInputAnvil.add(slot);
			if(fc != null){
				if(getInputPath(slot) != null){
					if(fc.get(getInputPath(slot)) != null){
						inputPathType.put(slot, fc.get(getInputPath(slot)));
					}
				}
			}
		}
	}
	public Object getInputCustom(int slot){
		if(inputCustom.containsKey(slot)){
			return inputCustom.get(slot);
		}
		return null;
	}
	/**
	 * The first value stored for a slot is kept.
	 */
	public void setInputCustom(int slot, Object value){
		if(!slotInputCustom.contains(slot)){
			slotInputCustom.add(slot);
		}
		if(!inputCustom.containsKey(slot)){
			inputCustom.put(slot, value);
		}
	}
	public void setOptionBack(Options o){
		this.back = o;
	}
	public void setDestroys(boolean destroy){
		this.destroy = destroy;
	}
	/**
	 * The size is given in rows: 3 gives 27 slots.
	 */
	public void createInventory(int size){
		inventory = Bukkit.createInventory(null, 9*size);
	}
	public void setItem(int slot, ItemStack item){
		if(inventory != null){
			inventory.setItem(slot, item);
		}
	}
	
	/**
	 * show holds the expected values per slot and showPath the config paths to compare; showItem
	 * is what a shown slot displays.
	 */
	private Multimap<Integer, Object> show = ArrayListMultimap.create();
	private HashMap<Integer, ItemStack> showItem = new HashMap<Integer, ItemStack>();
	private Multimap<Integer, String> showPath = ArrayListMultimap.create();
	public void setItemShowIf(int slot, Object o, String path){
		show.put(slot, o);
		showPath.put(slot, path);
	}
	public void setItemShow(int slot, ItemStack item){
		showItem.put(slot, item);
	}
	/**
	 * Only the value at the last path registered for the slot is compared, against every expected
	 * value. For example, paths a then b with expected value true depend on b alone; a missing
	 * value never shows.
	 */
	public boolean itemShows(int slot){
		boolean shows = false;
		Set<Integer> keys = show.keySet();
		for(Integer id : keys){
			for(Integer key : keys){
				if(key.equals(slot)){
					if(key.equals(id)){
						Object value = null;
						for(String p : showPath.get(slot)){
							value = fc.get(p);
						}
						for(Object s : show.get(slot)){
							if(value != null){
								if(value.equals(s)){
									shows = true;
								}
							}
						}
					}
				}
			}
		}
		return shows;
	}
	
	/**
	 * A listened slot tracks an item inside another inventory stored as a list at a config path;
	 * listenSlot gives its index there, and listenType its modification type.
	 */
	private HashMap<Integer, String> listen = new HashMap<Integer, String>();
	private HashMap<Integer, Integer> listenSlot = new HashMap<Integer, Integer>();
	private HashMap<Integer, ModificationType> listenType = new HashMap<Integer, ModificationType>();
	private List<Integer> listenClear = new ArrayList<Integer>();
	private Options allEdit;
	private HashMap<Integer, Integer> allEditRetain = new HashMap<Integer, Integer>();
	private HashMap<Integer, String> allEditRetainPath = new HashMap<Integer, String>();
	private Options property;
	private ItemStack nullItemSwap;
	
	public void setupInventoryEdit(Options option){
		this.allEdit = option;
	}
	public void setupInventoryRetain(Integer slot, Integer retain){
		this.allEditRetain.put(slot, retain);
	}
	public void setupInventoryRetain(Integer slot, String path){
		this.allEditRetainPath.put(slot, path);
	}
	public void listen(int slot, String path, int id, ModificationType type){
		listen.put(slot, path);
		listenSlot.put(slot, id);
		listenType.put(slot, type);
	}
	public void listen(int slot, String path, int id){
		listen.put(slot, path);
		listenSlot.put(slot, id);
	}
	/**
	 * Removing before adding keeps a single entry for the slot.
	 */
	public void setListenClear(int slot){
		if(listenClear.contains(slot)){
			listenClear.remove(Integer.valueOf(slot));
		}
		listenClear.add(slot);
	}
	public ModificationType getListenType(int slot){
		return listenType.get(slot);
	}
	public Integer listenSlot(int slot){
		return listenSlot.get(slot);
	}
	public String listenPath(int slot){
		return listen.get(slot);
	}
	/**
	 * In lore mode it returns the item's lore. Otherwise it returns one line, the display name or
	 * else the material name, aqua when enchanted and white when not; with no type set it returns
	 * an empty list.
	 */
	public List<String> listenLore(int slot){
		List<String> lore = new ArrayList<String>();
		ItemStack item = listenItem(slot);
		if(listenType.containsKey(slot)){
			if(listenType.get(slot).equals(ModificationType.LORE)){
				if(item.hasItemMeta()){
					if(item.getItemMeta().hasLore()){
						lore = item.getItemMeta().getLore();
					}
				}
			}else{
				String name = item.getType().toString();
				if(item.hasItemMeta()){
					if(item.getItemMeta().hasDisplayName()){
						name = item.getItemMeta().getDisplayName();
					}
				}
				if(!item.getEnchantments().isEmpty()){
					lore.add(ChatColor.AQUA + name);
				}else{
					lore.add(ChatColor.WHITE + name);
				}
			}
		}
		return lore;
	}
	public String listenName(int slot){
		Inventory inv = listenInventory(slot);
		ItemStack item = inv.getItem(listenSlot(slot));
		String name = item.getType().toString();
		if(item.hasItemMeta()){
			if(item.getItemMeta().hasDisplayName()){
				name = item.getItemMeta().getDisplayName();
			}
		}
		return name;
	}
	public ItemStack listenItem(int slot){
		Inventory inv = listenInventory(slot);
		return inv.getItem(listenSlot(slot));
	}
	/**
	 * The item is placed in a rebuilt copy, and the whole contents list is saved back to the
	 * listened path.
	 */
	public void listenUpdate(int slot, ItemStack item){
		Inventory inv = listenInventory(slot);
		inv.setItem(listenSlot(slot), item);
		String path = listen.get(slot);
		fc.set(path, new ArrayList<ItemStack>(Arrays.asList(inv.getContents())));
		save(fc, file);
		if(updateOption != null){
			updateOption.getInventory().setItem(listenSlot(slot), item);
		}
	}
	/**
	 * A fresh 54-slot inventory filled from the config list on every call, so the stored list
	 * should hold at most 54 entries; a non-list value gives an empty inventory.
	 */
	public Inventory listenInventory(int slot){
		Inventory inv = Bukkit.createInventory(null, 54);
		@SuppressWarnings("unchecked")
		List<ItemStack> content = (List<ItemStack>) fc.getList(listen.get(slot));
		if(content != null){
			inv.setContents(content.toArray(new ItemStack[content.size()]));
		}
		return inv;
	}

	public void setDisplayName(int slot, String name){
		if(inventory != null){
			if(inventory.getItem(slot) != null){
				ItemMeta itemM = inventory.getItem(slot).getItemMeta();
				itemM.setDisplayName(name);
				inventory.getItem(slot).setItemMeta(itemM);
			}
		}
	}
	/**
	 * Appends to the existing lore, while setLore replaces it.
	 */
	public void updateLore(int slot, List<String> lore){
		if(inventory != null){
			if(inventory.getItem(slot) != null){
				ItemMeta itemM = inventory.getItem(slot).getItemMeta();
				List<String> l = itemM.getLore();
				if(l == null){
					l = new ArrayList<String>();
				}
				for(String s : lore){
					l.add(s);
				}
				itemM.setLore(l);
				inventory.getItem(slot).setItemMeta(itemM);
			}
		}
	}
	public void setLore(int slot, List<String> lore){
		if(inventory != null){
			if(inventory.getItem(slot) != null){
				ItemMeta itemM = inventory.getItem(slot).getItemMeta();
				itemM.setLore(lore);
				inventory.getItem(slot).setItemMeta(itemM);
			}
		}
	}
	public void addInstruction(int slot, String instruction){
		List<String> l = getInputInstructions(slot);
		if(l == null){
			l = new ArrayList<String>();
		}
		l.add(instruction);
		setInputInstructions(slot, l);
	}
	public void addLore(int slot, String lore){
		if(inventory != null){
			if(inventory.getItem(slot) != null){
				ItemMeta itemM = inventory.getItem(slot).getItemMeta();
				List<String> l = itemM.getLore();
				if(l == null){
					l = new ArrayList<String>();
				}
				l.add(lore);
				itemM.setLore(l);
				inventory.getItem(slot).setItemMeta(itemM);
			}
		}
	}
	/**
	 * Only the first equal line is removed.
	 */
	public void removeLore(int slot, String lore){
		if(inventory != null){
			if(inventory.getItem(slot) != null){
				ItemMeta itemM = inventory.getItem(slot).getItemMeta();
				List<String> l = itemM.getLore();
				if(l == null){
					l = new ArrayList<String>();
				}
				if(l.contains(lore)){
					l.remove(lore);
					itemM.setLore(l);
					inventory.getItem(slot).setItemMeta(itemM);
				}
			}
		}
	}
	public void setupConfig(FileConfiguration fc, File file){
		this.fc = fc;
		this.file = file;
	}
	/**
	 * destroy first drops earlier viewers when destroying is enabled; the lore is refreshed, the
	 * inventory rebuilt and opened, and the listeners registered again. The viewer is then
	 * recorded and the open view refreshed from the rebuilt contents.
	 */
	public void open(Player player){
		if(inventory != null){
			destroy();
			updateLore(inventory);
			player.openInventory(getInventory());
			register();
			players.add(player.getName());
			updateView(player);
		}else{
			player.closeInventory();
			player.sendMessage(ChatColor.RED + "Options not found.");
		}
	}
	public boolean hasTitle(){
		if(title != null){
			return true;
		}
		return false;
	}
	public boolean closes(int slot){
		if(slotCloses.contains(slot)){
			return true;
		}
		return false;
	}
	public boolean sendsMessage(int slot){
		if(slotMessage.containsKey(slot)){
			return true;
		}
		return false;
	}
	public boolean transports(int slot){
		if(slotTransport.containsKey(slot)){
			return true;
		}
		return false;
	}
	public String getMessage(int slot){
		return slotMessage.get(slot);
	}
	public void setTitle(String title){
		this.title = title;
	}
	public void setIgnore(int slot){
		if(!slotIgnore.contains(slot)){
			slotIgnore.add(slot);
		}
	}
	public void setReturn(int slot){
		if(!slotReturn.contains(slot)){
			slotReturn.add(slot);
		}
	}
	public void setReturn(int slot, Options o){
		if(!slotReturn.contains(slot)){
			slotReturn.add(slot);
		}
		back = o;
	}
	public void setCloses(int slot){
		if(!slotCloses.contains(slot)){
			slotCloses.add(slot);
		}
	}
	/**
	 * true trims from the top, false from the bottom.
	 */
	public void setShorten(int slot, boolean top){
			slotShorten.put(slot, top);
	}
	public void setSendMessage(int slot, String message){
			slotMessage.put(slot, message);
	}
	public void setTransport(int slot, int id){
		slotTransportId.put(slot, id);
	}
	public void setTransport(int slot, Options option){
		slotTransport.put(slot, option);
	}
	public void setTransport(int slot, Inventory inventory){
		slotTransportInv.put(slot, inventory);
	}
	public void allowPlayerInventoryAccess(boolean access){
		playerInventoryAccess = access;
	}
	public void allowOptionInventoryAccess(boolean access){
		optionInventoryAccess = access;
	}
	public void setProperty(Options option){
		property = option;
	}
	/**
	 * The live viewer list, not a copy.
	 */
	public List<String> getPlayers(){
		return players;
	}
	/**
	 * Copies this menu's rebuilt contents into whatever top inventory the player has open, so call
	 * it only while this menu is shown.
	 */
	public void updateView(Player player){
		Inventory top = player.getOpenInventory().getTopInventory();
		top.setContents(getInventory().getContents());
		player.updateInventory();
	}
	/**
	 * Moves items toward the front. For example, items at slots 0 and 3 with slots 1 and 2 empty:
	 * the item at 3 moves to 1.
	 */
	public void removeEmptySlots(){
		for(int x = 0; inventory.getSize() > x; x++){
			ItemStack item = inventory.getItem(x);
			if(item != null){
				if(inventory.firstEmpty() != -1){
					int firstEmpty = inventory.firstEmpty();
					if(firstEmpty < x){
						inventory.setItem(firstEmpty, item);
						inventory.setItem(x, null);
					}
				}
			}
		}
	}
	/**
	 * Resets the main per-slot settings. Return, anvil, custom, id or inventory transport, listen
	 * and receive settings for the slot are left in place.
	 */
	public void clear(int slot){
		slotTransport.remove(slot);
		slotMessage.remove(slot);
		slotShorten.remove(slot);
		// Integer.valueOf removes the element equal to the slot, not the element at that index.
		slotIgnore.remove(Integer.valueOf(slot));
		inputInstructions.remove(slot);
		slotCloses.remove(Integer.valueOf(slot));
		slotInput.remove(Integer.valueOf(slot));
		path.remove(slot);
		inputPathType.remove(slot);
	}
	public void setInventoryRemoveEmptySlots(boolean remove){
		removeEmptySlots = remove;
	}
	public void setInventory(Inventory i){
		inventory = i;
	}
	public void setNullItemSwap(ItemStack i){
		this.nullItemSwap = i;
	}
	/**
	 * Iterates the argument's slots but edits this.inventory through clearReceiveLore, setLore and
	 * addLore, then adopts the argument as this menu's inventory. Receive lore replaces the whole
	 * lore, single lore appends after stale lines are stripped, and listen lore replaces the lore
	 * unless the slot shortens.
	 */
	public void updateLore(Inventory inventory){
		for(int x = 0; inventory.getSize() > x; x++){
			ItemStack item = inventory.getItem(x);
			if(item != null){
				if(!item.getType().equals(Material.AIR)){
					if(!slotIgnore.contains(x)){
						if(receiveLore.contains(x)){
							clearReceiveLore(x);
							List<String> list = getReceiveLore(x);
							if(list != null){
								if(receiveLorePrefix.containsKey(x)){
									List<String> newList = new ArrayList<String>();
									if(!list.isEmpty()){
										for(String s : list){
											newList.add(receiveLorePrefix.get(x) +  s);
										}
										list = newList;
									}
								}
								setLore(x, list);
							}
						}
						if(receiveSingleLore.containsKey(x)){
							clearReceiveLore(x);
							List<String> loreList = getReceiveSingleLore(x, false);
							for(String lore : loreList){
								addLore(x, lore);
							}
						}
					}
					if(listen.containsKey(x)){
						if(!slotShorten.containsKey(x)){
							List<String> list = listenLore(x);
							setLore(x, list);
						}
					}
				}
			}
		}
		this.inventory = inventory;
	}
	/**
	 * With a title, the contents are copied into a fresh titled inventory on each call, replacing
	 * the field. Then the show rules run, then nullItemSwap fills empty slots, and compaction and
	 * the lore update come last.
	 */
	public Inventory getInventory(){
		if(this.hasTitle()){
			Inventory i = Bukkit.createInventory(null, inventory.getSize(), title);
			i.setContents(inventory.getContents());
			inventory = i;
		}
		for(int x = 0; inventory.getSize() > x; x++){
			if(show.containsKey(x)){
				// A hidden slot shows the filler or nothing, and becomes blocked so its clicks do
				// nothing; a shown slot is unblocked and gets its show item.
				if(!itemShows(x)){
					if(nullItemSwap != null){
						inventory.setItem(x, nullItemSwap);
					}else{
						inventory.setItem(x, null);
					}
					this.setIgnore(x);
				}else{
						if(slotIgnore.contains(x)){
							slotIgnore.remove(slotIgnore.indexOf(x));
						}
						if(showItem.containsKey(x)){
							inventory.setItem(x, showItem.get(x));
						}
				}
			}
			// Reads the slot after the show rules ran, so a show item just placed stays.
			if(inventory.getItem(x) == null){
				if(nullItemSwap != null){
					inventory.setItem(x, nullItemSwap);
				}else{
					inventory.setItem(x, null);
				}
			}
		}
		if(removeEmptySlots){
			removeEmptySlots();
		}
		updateLore(inventory);
		return inventory;
	}
}
