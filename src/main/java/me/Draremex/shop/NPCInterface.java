/*
 * Shields shop NPCs from ordinary world behaviour and routes player clicks on them into the shop.
 * Nearly every handler asks a fresh NPControl whether the entity carries one of the NPC metadata
 * keys and, if it does, cancels the event; death triggers a respawn instead. Two flags on the
 * shared Load instance coordinate with other code: cleaning blocks chunk unloads during an NPC
 * clean, and npcSpawn lets the next living-entity spawn through. Right-clicking an NPC opens
 * either the admin editor built by NPControl.openAdminMenu, whose title and item names
 * AdminNPCMenu parses back, or the NPC's shop page.
 */
package me.Draremex.shop;

import java.util.regex.Matcher;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTeleportEvent;
import org.bukkit.event.entity.PigZapEvent;
import org.bukkit.event.entity.SheepDyeWoolEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.spigotmc.event.entity.EntityMountEvent;

public class NPCInterface implements Listener{
	
	/**
	 * Shared plugin instance whose cleaning, npcSpawn, npcedit and npcPermissionReq fields and
	 * config the handlers read.
	 */
	private Load plugin;
	
	public NPCInterface(Load p) {
		plugin = p;
	}
	
	@EventHandler
	public void CombustStop(EntityCombustEvent e) {
		if(e.getEntity() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) e.getEntity();
			NPControl c = new NPControl();
			if(c.isNPC(entity)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void TameCancel(EntityTameEvent e) {
		if(e.getEntity() instanceof LivingEntity) {
			LivingEntity entity = e.getEntity();
			NPControl c = new NPControl();
			if(c.isNPC(entity)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void MountCancel(EntityMountEvent e) {
		if(e.getEntity() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) e.getEntity();
			NPControl c = new NPControl();
			if(c.isNPC(entity)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void PigZapCancel(PigZapEvent e) {
		if(e.getEntity() instanceof LivingEntity) {
			Pig entity = e.getEntity();
			NPControl c = new NPControl();
			if(c.isNPC(entity)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void DyeCancel(SheepDyeWoolEvent e) {
		if(e.getEntity() instanceof Sheep) {
			Sheep entity = e.getEntity();
			NPControl c = new NPControl();
			if(c.isNPC(entity)) {
				e.setCancelled(true);
			}
		}
	}
	
	/**
	 * Cancels every right-click on an NPC; talkToNpc listens to the same event and still runs,
	 * because handlers without ignoreCancelled also receive cancelled events.
	 */
	@EventHandler
	public void InteractCancel(PlayerInteractEntityEvent e) {
		if(e.getRightClicked() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) e.getRightClicked();
			NPControl c = new NPControl();
			if(c.isNPC(entity)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void TeleportCancel(EntityTeleportEvent e) {
		if(e.getEntity() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) e.getEntity();
			NPControl c = new NPControl();
			if(c.isNPC(entity)) {
				e.setCancelled(true);
			}
		}
	}
	
	/**
	 * Stops damage dealt by an NPC; damage taken by an NPC is handled by preventNPCDamage below.
	 */
	@EventHandler
	public void NPCDamageAttempt(EntityDamageByEntityEvent e) {
		if(e.getDamager() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) e.getDamager();
			NPControl c = new NPControl();
			if(c.isNPC(entity)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void CleaningChunkUnloadPrevent(ChunkUnloadEvent e) {
		// The cleaning flag is set by initiateNPCClean and cleared by its delayed task, so NPC
		// chunks stay loaded until the respawn runs.
		if(plugin.cleaning) {
			e.setCancelled(true);
		}
	}
	
	/**
	 * Cancels targeting when the NPC itself is the entity choosing a target.
	 */
	@EventHandler
	public void MobTarget(EntityTargetEvent e) {
		if(e.getEntity() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) e.getEntity();
			NPControl c = new NPControl();
			if(c.isNPC(entity)) {
				e.setCancelled(true);
			}
		}
	}
	
	/**
	 * MONITOR runs after every other priority, so clearing the cancel here overrides earlier
	 * cancellations; the npcSpawn flag is used up by the first living-entity spawn that follows,
	 * whichever entity that is.
	 */
	@EventHandler(priority=EventPriority.MONITOR)
	public void AllowNPCSpawn(EntitySpawnEvent e) {
		if(e.getEntity() instanceof LivingEntity) {
			if(plugin.npcSpawn) {
				e.setCancelled(false);
				plugin.npcSpawn = false;
			}
		}
	}
	
	/**
	 * Handles clicks in the editor opened by NPControl.openAdminMenu, recognised by the npcedit
	 * marker in the top inventory title.
	 */
	@EventHandler
	public void AdminNPCMenu(InventoryClickEvent e) {
		if(e.getClickedInventory() != null) 
			if(e.getInventory().getTitle().contains(plugin.npcedit)){
				if(e.getWhoClicked() instanceof Player) {
					Shop s = new Shop();
					final Player player = (Player) e.getWhoClicked();
					// Every click in the editor view is cancelled, including clicks in the
					// player's own inventory below it, and the refresh undoes any client-side item
					// move.
					e.setCancelled(true);
					player.updateInventory();
					// Only clicks in the top inventory itself act on the clicked item.
					if(e.getClickedInventory().getTitle().contains(plugin.npcedit)) {
						if(e.getCurrentItem() != null){
							if(e.getCurrentItem().getType().equals(Material.PAPER)) {
								if(e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName()) {
									// Page buttons carry the page name in aqua, so stripping
									// colour recovers the name; only existing pages open.
									String page = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
									if(s.getPage(page) != null) {
										s.openEditor(player, page);
									}
								}
							}
							if(e.getCurrentItem().getType().equals(Material.WATCH)) {
								if(e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName()) {
									String name = e.getCurrentItem().getItemMeta().getDisplayName();
									// Must match the exact display name set by openAdminMenu,
									// colour code included.
									if(name.equalsIgnoreCase(ChatColor.YELLOW + "Normal View")) {
										// The title is the marker, blue, then the NPC name, so
										// removing the marker and stripping colour leaves the
										// name, e.g. marker + blue + "Bob" gives "Bob".
										String title = e.getClickedInventory().getTitle().replace(plugin.npcedit , "");
										title = ChatColor.stripColor(title);
										NPControl c = new NPControl();
										NPC npc = c.getNPC(title);
										if(npc != null) {
											String p = npc.getPage();
											if(p != null) {
												s.openPage(player, p);
											}else {
												SPlayer pl = new SPlayer(player);
												pl.openShop();
											}
										}
									}
								}
							}
						}
					}
				}
			}
	}
	
	/**
	 * Active only when Options.Shop.NPCs is true in the config.
	 */
	@EventHandler
	public void talkToNpc(PlayerInteractEntityEvent e) {
		if(plugin.getConfig().getBoolean("Options.Shop.NPCs")){
			Player player = e.getPlayer();
			Entity entity = e.getRightClicked();
			NPControl c = new NPControl();
			if(entity instanceof LivingEntity) {
				LivingEntity creature = (LivingEntity) entity;
				if(c.isNPC(creature)) {
					Shop s = new Shop();
					NPC npc = new NPC(c.getNPCString(creature));
					int id = c.getNPCID(creature);
					String name = c.getNameFromId(id);
					String npcName = c.getNPCString(creature);
					e.setCancelled(true);
					// Admins always get the editor menu, never the shop page.
					if(player.hasPermission("Shop.npc.admin")) {
						c.openAdminMenu(player, npcName, id, name);
					}else{
						if(npc != null) {
							String p = npc.getPage();
							String page = null;
							// Without an assigned page, a non-admin click does nothing beyond the
							// cancel.
							if(p != null) {
								// Access needs either the wildcard node or the per-NPC node, e.g.
								// Shop.npc.access.Bob.
								if(player.hasPermission("Shop.npc.access.*") || player.hasPermission("Shop.npc.access." + npcName)) {
									// The stored page is a title, translated to a page name before
									// lookup; nothing opens if no inventory is found.
									page = s.getPageFromTitle(p);
									Inventory pageInv = s.getPage(page);
									if(pageInv != null) {
										s.openPage(player, page);
									}
								}else {
									// A null npcPermissionReq falls back to the built-in red
									// message.
									if(plugin.npcPermissionReq == null) {
										player.sendMessage(ChatColor.RED + "You don't have enough permission to access " + ChatColor.RESET + name + ChatColor.RED + ".");
									}else {
										String permReq = plugin.npcPermissionReq;
										// & becomes the section sign so config text can carry
										// colour codes, and +npc+ becomes the NPC name;
										// quoteReplacement keeps any $ or \ in the name literal.
										permReq = permReq.replaceAll("&", "§");
										permReq = permReq.replaceAll("\\+npc\\+", Matcher.quoteReplacement(npc.getName()));
										player.sendMessage(permReq);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * A dying NPC is respawned through its NPC object; the death itself is not cancelled.
	 */
	@EventHandler
	public void preventNPCDeath(EntityDeathEvent e) {
		NPControl c = new NPControl();
		Boolean isNpc = c.isNPC(e.getEntity());
		if(isNpc) {
			if(e.getEntity() instanceof LivingEntity) {
				NPC n = c.getNPC(e.getEntity());
				n.respawn();
			}
		}
	}
	
	/**
	 * Cancels all damage taken by an NPC, whatever the cause.
	 */
	@EventHandler
	public void preventNPCDamage(EntityDamageEvent e) {
		NPControl c = new NPControl();
		Boolean isNpc = c.isNPC(e.getEntity());
		if(isNpc) {
			if(e.getEntity() instanceof LivingEntity) {
				e.setCancelled(true);
			}
		}
	}
	
}
