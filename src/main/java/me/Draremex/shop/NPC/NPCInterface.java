/*
 * Bukkit listener that shields shop NPC entities and routes player clicks on them. Most handlers
 * create an NPControl and cancel the event when isNPC matches: combustion, taming, mounting, pig
 * zaps, wool dyeing, right-clicks, teleports, damage dealt by an NPC, targeting and any damage
 * taken. talkToNpc sends a clicked NPC's user to the admin menu or to the NPC's shop page, and
 * AdminNPCMenu handles clicks inside the editor inventory whose title contains plugin.npcedit.
 * AllowNPCSpawn works with NPC.spawn and respawn through the shared plugin.npcSpawn flag, and
 * preventNPCDeath brings a dying NPC back with respawn.
 */
package me.Draremex.shop.NPC;

import java.util.regex.Matcher;

import me.Draremex.shop.Load;
import me.Draremex.shop.SPlayer;
import me.Draremex.shop.Shop;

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

public class NPCInterface implements Listener {

	private Load plugin;

	/**
	 * The plugin instance is passed in here and is read for the cleaning and npcSpawn flags, the
	 * editor title marker, the permission message and config.
	 */
	public NPCInterface(Load plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void CombustStop(EntityCombustEvent event) {
		if (event.getEntity() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) event.getEntity();
			NPControl control = new NPControl();
			if (control.isNPC(entity)) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void TameCancel(EntityTameEvent event) {
		if (event.getEntity() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) event.getEntity();
			NPControl control = new NPControl();
			if (control.isNPC(entity)) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void MountCancel(EntityMountEvent event) {
		if (event.getEntity() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) event.getEntity();
			NPControl control = new NPControl();
			if (control.isNPC(entity)) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void PigZapCancel(PigZapEvent event) {
		if (event.getEntity() instanceof LivingEntity) {
			Pig entity = event.getEntity();
			NPControl control = new NPControl();
			if (control.isNPC(entity)) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void DyeCancel(SheepDyeWoolEvent event) {
		if (event.getEntity() instanceof Sheep) {
			Sheep entity = event.getEntity();
			NPControl control = new NPControl();
			if (control.isNPC(entity)) {
				event.setCancelled(true);
			}
		}
	}

	/**
	 * Handlers without ignoreCancelled still receive cancelled events, so this cancellation does
	 * not stop talkToNpc below from handling the same right-click.
	 */
	@EventHandler
	public void InteractCancel(PlayerInteractEntityEvent event) {
		if (event.getRightClicked() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) event.getRightClicked();
			NPControl control = new NPControl();
			if (control.isNPC(entity)) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void TeleportCancel(EntityTeleportEvent event) {
		if (event.getEntity() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) event.getEntity();
			NPControl control = new NPControl();
			if (control.isNPC(entity)) {
				event.setCancelled(true);
			}
		}
	}

	/**
	 * Checks the damager, not the victim, so an NPC cannot deal damage; damage an NPC receives is
	 * handled in preventNPCDamage.
	 */
	@EventHandler
	public void NPCDamageAttempt(EntityDamageByEntityEvent event) {
		if (event.getDamager() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) event.getDamager();
			NPControl control = new NPControl();
			if (control.isNPC(entity)) {
				event.setCancelled(true);
			}
		}
	}

	/**
	 * While plugin.cleaning is true, every chunk unload is cancelled, whether or not it holds an
	 * NPC.
	 */
	@EventHandler
	public void CleaningChunkUnloadPrevent(ChunkUnloadEvent event) {
		if (plugin.cleaning) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void MobTarget(EntityTargetEvent event) {
		if (event.getEntity() instanceof LivingEntity) {
			LivingEntity entity = (LivingEntity) event.getEntity();
			NPControl control = new NPControl();
			if (control.isNPC(entity)) {
				event.setCancelled(true);
			}
		}
	}

	/**
	 * MONITOR runs after all other priorities, so un-cancelling here overrides cancellations made
	 * earlier. The flag is used up by the first living-entity spawn that follows, whatever entity
	 * that is; non-living spawns leave it set.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void AllowNPCSpawn(EntitySpawnEvent event) {
		if (event.getEntity() instanceof LivingEntity) {
			if (plugin.npcSpawn) {
				event.setCancelled(false);
				plugin.npcSpawn = false;
			}
		}
	}

	@EventHandler
	public void AdminNPCMenu(InventoryClickEvent event) {
		// getInventory is the top inventory, so clicks in the player's own inventory are cancelled
		// too while the editor is open.
		if (event.getClickedInventory() != null && (event.getInventory().getTitle().contains(plugin.npcedit))) {
			if (event.getWhoClicked() instanceof Player) {
				Shop shop = new Shop();
				Player player = (Player) event.getWhoClicked();

				event.setCancelled(true);
				player.updateInventory();

				// Item actions happen only when the click landed in the editor inventory itself.
				if (event.getClickedInventory().getTitle().contains(plugin.npcedit)) {
					if (event.getCurrentItem() != null) {

						if (event.getCurrentItem().getType().equals(Material.PAPER)) {
							if (event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().hasDisplayName()) {
								// A paper item's colour-stripped display name is treated as a page
								// name and opens that page's editor only if the shop knows the
								// page.
								String page = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getDisplayName());
								if (shop.getPage(page) != null) {
									shop.openEditor(player, page);
								}
							}
						} else {
							if (event.getCurrentItem().getType().equals(Material.WATCH)) {
								if (event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().hasDisplayName()) {
									String name = event.getCurrentItem().getItemMeta().getDisplayName();
									if (name.equalsIgnoreCase(ChatColor.YELLOW + "Normal View")) {
										// The NPC key is recovered from the editor title by
										// removing the npcedit marker and colour codes. Its page
										// opens, or the player's general shop opens if the NPC has
										// no page.
										String title = event.getClickedInventory().getTitle().replace(plugin.npcedit, "");
										title = ChatColor.stripColor(title);
										NPControl control = new NPControl();
										NPC npc = control.getNPC(title);
										if (npc != null) {
											String p = npc.getPage();
											if (p != null) {
												shop.openPage(player, p);
											} else {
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
	}

	@EventHandler
	public void talkToNpc(PlayerInteractEntityEvent event) {
		// Does nothing unless Options.Shop.NPCs is true in the main config.
		if (plugin.getConfig().getBoolean("Options.Shop.NPCs")) {
			Player player = event.getPlayer();
			Entity entity = event.getRightClicked();

			NPControl control = new NPControl();

			if (entity instanceof LivingEntity) {
				LivingEntity creature = (LivingEntity) entity;
				if (control.isNPC(creature)) {
					Shop shop = new Shop();

					NPC npc = new NPC(control.getNPCString(creature));
					int id = control.getNPCID(creature);
					String name = control.getNameFromId(id);
					String npcName = control.getNPCString(creature);

					event.setCancelled(true);

					// Admins always get the admin menu instead of the shop, whatever access
					// permissions they hold.
					if (player.hasPermission("Shop.npc.admin")) {
						control.openAdminMenu(player, npcName, id, name);
					} else {
						if (npc != null) {
							String p = npc.getPage();
							if (p != null) {
								// Either the wildcard or the per-NPC permission, keyed by the
								// NPC's config key, grants access. When the page inventory is
								// missing, nothing is opened and no message is sent.
								if (player.hasPermission("Shop.npc.access.*") || player.hasPermission("Shop.npc.access." + npcName)) {
									Inventory pageInv = shop.getPage(p);
									if (pageInv != null) {
										shop.openPage(player, p);
									}
								} else {
									// Without a configured message a default is sent. Otherwise
									// "&" becomes the section sign so colour codes apply, and
									// "+npc+" becomes the NPC display name.
									if (plugin.npcPermissionReq == null) {
										player.sendMessage(ChatColor.RED + "You don't have enough permission to access " + ChatColor.RESET + name + ChatColor.RED + ".");
									} else {
										String permReq = plugin.npcPermissionReq;
										permReq = permReq.replaceAll("&", "\u00a7");
										// quoteReplacement makes any "$" or "\" in the NPC name
										// appear as literal text instead of being read as a group
										// reference.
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
	 * A death event cannot be cancelled here, so respawn removes the tagged copies and spawns a
	 * new entity at the stored position.
	 */
	@EventHandler
	public void preventNPCDeath(EntityDeathEvent event) {
		NPControl control = new NPControl();

		Boolean isNpc = control.isNPC(event.getEntity());
		if (isNpc && event.getEntity() instanceof LivingEntity) {
			NPC n = control.getNPC(event.getEntity());
			n.respawn();
		}

	}

	/**
	 * Cancels every damage event whose target is an NPC, whatever caused the damage.
	 */
	@EventHandler
	public void preventNPCDamage(EntityDamageEvent event) {
		NPControl control = new NPControl();

		Boolean isNpc = control.isNPC(event.getEntity());
		if (isNpc && event.getEntity() instanceof LivingEntity) {
			event.setCancelled(true);
		}
	}

}
