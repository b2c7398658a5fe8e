/*
 * Models one shop NPC kept in plugin.npcConfig: its key (npc), entity type, shop page and display
 * name under "NPC.<npc>.Data", and each placed copy under "ActiveNPC.<spawnId>.<npc>.Location".
 * spawn creates the living entity, gives it a fixed look and a slowness effect, takes a free spawn
 * id through setLocation and tags the entity with metadata "NPC" + npc + spawnId. exists,
 * fixLocation and delete find entities by that same tag, so npc and spawnId must already be set
 * when they run. respawn gets its position from NPControl.getLocation for the spawn id. The UUID
 * of each spawned entity is recorded under "OldNPCs", and delete clears it again.
 */
package me.Draremex.shop.NPC;


import me.Draremex.shop.Load;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Zombie;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class NPC {

	/**
	 * Field initializers run before the constructor bodies, so the constructors that read the
	 * config can already use plugin.
	 */
	public Load plugin = Load.getPlugin(Load.class);

	private String name = ChatColor.GREEN + "Merchant";
	/**
	 * These defaults stay in place when a constructor does not set the fields or finds no config
	 * entry.
	 */
	private String npc = "UNKNOWN";
	private String page = "MAIN";
	private EntityType type = EntityType.VILLAGER;
	private Location location;
	/**
	 * 0 means not placed: save writes a location only when this is above 0, and setLocation hands
	 * out ids from 1 upward.
	 */
	private int spawnId = 0;

	public NPC(EntityType type, String npc, String page, String name) {
		this.type = type;
		this.name = name;
		this.page = page;
		this.npc = npc;
	}

	public NPC(String npc, String name) {
		this.npc = npc;
		this.name = name;
	}

	/**
	 * If "NPC.<npc>" is absent, every field keeps its default, including spawnId = 0.
	 * EntityType.valueOf throws when the stored Type is missing or is not an enum name.
	 */
	public NPC(String npc, int id) {
		if (plugin.npcConfig.get("NPC." + npc) != null) {
			String name = plugin.npcConfig.getString("NPC." + npc + ".Data.Name");
			String type = plugin.npcConfig.getString("NPC." + npc + ".Data.Type");
			String page = plugin.npcConfig.getString("NPC." + npc + ".Data.Page");
			this.type = EntityType.valueOf(type);
			this.name = name;
			this.page = page;
			this.npc = npc;
			this.spawnId = id;
		}
	}

	/**
	 * Same lookup as the constructor above, but spawnId stays 0, so tag-based lookups match
	 * "NPC<npc>0".
	 */
	public NPC(String npc) {
		if (plugin.npcConfig.get("NPC." + npc) != null) {
			String name = plugin.npcConfig.getString("NPC." + npc + ".Data.Name");
			String type = plugin.npcConfig.getString("NPC." + npc + ".Data.Type");
			String page = plugin.npcConfig.getString("NPC." + npc + ".Data.Page");
			this.type = EntityType.valueOf(type);
			this.name = name;
			this.page = page;
			this.npc = npc;
		}
	}

	public void setNPC(String npc) {
		this.npc = npc;
	}

	public void setType(EntityType type) {
		this.type = type;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The Data entries are always written. The ActiveNPC entries are written only when a location
	 * is held and a spawn id has been assigned.
	 */
	public void save() {
		plugin.npcConfig.set("NPC." + npc + ".Data.Type", type.toString());
		plugin.npcConfig.set("NPC." + npc + ".Data.Page", page);
		plugin.npcConfig.set("NPC." + npc + ".Data.Name", name);
		if (location != null && spawnId > 0) {
			plugin.npcConfig.set("ActiveNPC." + spawnId + "." + npc + ".Location.x", location.getX());
			plugin.npcConfig.set("ActiveNPC." + spawnId + "." + npc + ".Location.y", location.getY());
			plugin.npcConfig.set("ActiveNPC." + spawnId + "." + npc + ".Location.z", location.getZ());
			plugin.npcConfig.set("ActiveNPC." + spawnId + "." + npc + ".Location.world", location.getWorld().toString());
		}
		plugin.save(plugin.npcConfig, plugin.npc);
	}

	/**
	 * A null location returns before anything is changed. Otherwise this picks the lowest unused
	 * ActiveNPC id, stores the position under it and saves. Example: with keys "1", "2" and "4", 1
	 * and 2 match and 3 does not, so spawnId becomes 3.
	 */
	public void setLocation(Location location) {
		boolean taken = true;
		int number = 1;
		if (location == null) {
			return;
		}
		// Find the lowest spawn id not yet used under ActiveNPC
		NEXT: while (taken) {
			// With no ActiveNPC section yet, the loop ends at once and the id is 1.
			if (plugin.npcConfig.getConfigurationSection("ActiveNPC") != null) {
				{
					Boolean found = false;
					for (String s : plugin.npcConfig.getConfigurationSection("ActiveNPC").getKeys(false)) {
						if (plugin.npcConfig.get("ActiveNPC." + s) != null) {
							String ns = Integer.toString(number);
							if (s.equals(ns)) {
								found = true;
							}
						}
					}
					if (found) {
						number++;
						// Restarting the labelled loop re-scans all keys for the next candidate
						// number.
						continue NEXT;
					}
				}
			}
			// Reached only when no key equals the current number, which ends the search.
			taken = false;
		}

		spawnId = number;
		plugin.npcConfig.set("ActiveNPC." + spawnId + "." + npc + ".Location.x", location.getX());
		plugin.npcConfig.set("ActiveNPC." + spawnId + "." + npc + ".Location.y", location.getY());
		plugin.npcConfig.set("ActiveNPC." + spawnId + "." + npc + ".Location.z", location.getZ());
		// The world is stored by name.
		plugin.npcConfig.set("ActiveNPC." + spawnId + "." + npc + ".Location.world", location.getWorld().getName());
		plugin.save(plugin.npcConfig, plugin.npc);
	}

	/**
	 * delete runs first because it finds entities by the tag that includes spawnId. The whole
	 * ActiveNPC.<spawnId> subtree is then removed, but the spawnId field itself is kept.
	 */
	public void removeSpawnId() {
		this.delete();
		plugin.npcConfig.set("ActiveNPC." + spawnId, null);
		plugin.save(plugin.npcConfig, plugin.npc);
	}

	public int getSpawnId() {
		return spawnId;
	}

	public String getNPC() {
		return npc;
	}

	public Location getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public EntityType getType() {
		return type;
	}

	public String getPage() {
		return page;
	}

	/**
	 * Removes any live tagged copies, then spawns a fresh entity at the stored position for this
	 * spawn id, reusing the same id and tag.
	 */
	public void respawn() {
		delete();
		NPControl control = new NPControl();
		Location loc = control.getLocation(this.getSpawnId());
		World world = loc.getWorld();
		// Sets the flag that AllowNPCSpawn reads to un-cancel the next living-entity spawn event;
		// the flag is then reset there.
		plugin.npcSpawn = true;
		Entity n = world.spawnEntity(loc, this.getType());

		if (n instanceof LivingEntity) {
			LivingEntity npc = (LivingEntity) n;

			npc.setRemoveWhenFarAway(false);
			if (npc instanceof Sheep) {
				((Sheep) npc).setColor(DyeColor.WHITE);
			}
			if (npc instanceof Villager) {
				((Villager) npc).setProfession(Villager.Profession.FARMER);
			}
			if (npc instanceof Zombie) {
				((Zombie) npc).setVillager(false);
				npc.setCanPickupItems(false);
			}

			if (npc instanceof Ageable) {
				((Ageable) npc).setAdult();
			}

			// Tries the five-argument PotionEffect constructor. If the server API does not have
			// it, the NoSuchMethodError falls back to the four-argument form.
			try {
				npc.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, Integer.MAX_VALUE, 257, false, false));
			} catch (NoSuchMethodError nsme) {
				npc.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, Integer.MAX_VALUE, 257, false));
			}

			npc.setCustomNameVisible(true);

			npc.setCustomName(this.getName());

			npc.getEquipment().setItemInHand(null);
			npc.getEquipment().setArmorContents(null);

			// This tag is the only link that exists, fixLocation and delete use to find this
			// instance among world entities.
			npc.setMetadata("NPC" + this.getNPC() + this.getSpawnId(), plugin.npcflag);
			plugin.npcConfig.set("OldNPCs." + npc.getUniqueId(), true);
			plugin.save(plugin.npcConfig, plugin.npc);
		}
	}

	/**
	 * Scans all living entities in every loaded world and returns true if at least one carries
	 * this instance's tag.
	 */
	public boolean exists() {
		Boolean exists = false;
		for (World w : Bukkit.getWorlds()) {
			for (LivingEntity e : w.getLivingEntities()) {
				if (e != null && e.hasMetadata(("NPC" + this.getNPC() + this.getSpawnId()))) {
					exists = true;
				}
			}
		}
		return exists;
	}

	/**
	 * Only X and Z are compared, so an NPC whose height differs but stands at the stored X and Z
	 * is not moved.
	 */
	public void fixLocation() {
		NPControl control = new NPControl();
		for (World w : Bukkit.getWorlds()) {
			for (LivingEntity e : w.getLivingEntities()) {
				if (e != null && e.hasMetadata(("NPC" + this.getNPC() + this.getSpawnId()))) {

					Location location = control.getLocation(this.getSpawnId());
					if (e.getLocation().getX() != location.getX() || e.getLocation().getZ() != location.getZ()) {
						e.teleport(location);
					}
				}
			}
		}
	}

	/**
	 * Removes each tagged entity in every world and drops its OldNPCs entry if present. A save
	 * happens once per removed entity that had such an entry.
	 */
	public void delete() {
		for (World w : Bukkit.getWorlds()) {
			for (LivingEntity e : w.getLivingEntities()) {
				if (e != null && e.hasMetadata(("NPC" + this.getNPC() + this.getSpawnId()))) {
					e.remove();
					if (plugin.npcConfig.get("OldNPCs." + e.getUniqueId()) != null) {
						plugin.npcConfig.set("OldNPCs." + e.getUniqueId(), null);
						plugin.save(plugin.npcConfig, plugin.npc);
					}
				}
			}
		}
	}

	/**
	 * Unlike respawn, equipment is cleared only for zombies, and baby zombies are made adult
	 * explicitly.
	 */
	public void spawn(Location location) {
		World world = location.getWorld();
		plugin.npcSpawn = true;
		Entity n = world.spawnEntity(location, this.type);

		if (n instanceof LivingEntity) {
			LivingEntity npc = (LivingEntity) n;

			npc.setRemoveWhenFarAway(false);
			if (npc instanceof Sheep) {
				((Sheep) npc).setColor(DyeColor.WHITE);
			}
			if (npc instanceof Villager) {
				((Villager) npc).setProfession(Villager.Profession.FARMER);
			}
			if (npc instanceof Zombie) {
				((Zombie) npc).setVillager(false);
				npc.setCanPickupItems(false);
				npc.getEquipment().setItemInHand(null);
				npc.getEquipment().setArmorContents(null);
				((Zombie) npc).setBaby(false);
			}
			if (npc instanceof Ageable) {
				((Ageable) npc).setAdult();
			}

			try {
				npc.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, Integer.MAX_VALUE, 257, false, false));
			} catch (NoSuchMethodError nsme) {
				npc.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, Integer.MAX_VALUE, 257, false));
			}

			npc.setCustomNameVisible(true);

			npc.setCustomName(this.name);

			// Must come before setMetadata, because it assigns the spawnId that becomes part of
			// the tag.
			this.setLocation(location);

			npc.setMetadata("NPC" + this.getNPC() + this.getSpawnId(), plugin.npcflag);
			plugin.npcConfig.set("OldNPCs." + npc.getUniqueId(), true);
			plugin.save(plugin.npcConfig, plugin.npc);
		}
	}

}
