/*
 * Reads and writes NPC data in the plugin's npc config and maps live entities back to that data.
 * Definitions live under NPC.<name> and spawned instances under ActiveNPC.<id>.<name>, each with a
 * Location block. A spawned entity is recognised by a metadata key of NPC plus name plus id, so
 * every lookup by entity rebuilds the full key list from the config. Respawning runs through
 * initiateNPCClean, which sets the plugin's cleaning flag and loads NPC chunks; 80 ticks later it
 * removes listed old entities and respawns each spawned id.
 */
package me.Draremex.shop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.Draremex.shop.NPC.NPC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class NPControl {

	/**
	 * Resolved through Bukkit's plugin registry on each construction, so any code can create an
	 * NPControl without passing the plugin in.
	 */
	public Load plugin = Load.getPlugin(Load.class);

	/**
	 * True when the entity carries any key from getMetaDatas, e.g. ActiveNPC.12.Bob gives
	 * NPCBob12; with no spawned NPCs the list is empty and the answer is false.
	 */
	public Boolean isNPC(Entity e) {
		Boolean is = false;
		List<String> metaData = getMetaDatas();
		for(String md : metaData) {
			if(e.hasMetadata("NPC" + md)) {
				is = true;
			}
		}
		return is;
	}
	
	/**
	 * Returns true only when id is among the spawned ids and its name still has a definition under
	 * NPC.
	 */
	public boolean respawnNPC(int id) {
		NPControl c = new NPControl();
		List<Integer> npcs = c.getSpawnedNPCs();
		boolean respawned = false;
		for(int x : npcs) {
			if(x == id) {
				NPC npc = c.getNPC(x);
				if(npc != null) {
					npc = new NPC(npc.getNPC(), x);
					respawned = true;
					npc.respawn();
				}
			}
		}
		return respawned;
	}
	
	/**
	 * Old entities are removed first, then each spawned id with a definition is respawned; the
	 * count covers only those, e.g. three ids of which one lost its definition give 2.
	 */
	public int respawnNPCs() {
		NPControl c = new NPControl();
		this.removeOldNPCs();
		List<Integer> npcs = c.getSpawnedNPCs();
		int amount = 0;
		for(int x : npcs) {
			NPC npc = c.getNPC(x);
			if(npc != null) {
				npc = new NPC(npc.getNPC(),x);
				amount++;
				npc.respawn();
			}
		}
		return amount;
	}
	
	/**
	 * Removes any loaded living entity whose UUID has an entry under OldNPCs, then clears that
	 * whole section and saves; only entities in loaded chunks are visited here.
	 */
	public void removeOldNPCs() {
		for(World w : Bukkit.getWorlds()) {
			for(LivingEntity entity : w.getLivingEntities()) {
				if(plugin.npcConfig.get("OldNPCs." + entity.getUniqueId()) != null) {
					entity.remove();
				}
			}
		}
		this.wipeOldNPCs();
		plugin.npcConfig.set("OldNPCs", null);
		plugin.save(plugin.npcConfig, plugin.npc);
	}
	
	public void initiateNPCClean() {
		//keeps chunks from unloading until the respawn task has run
		plugin.cleaning = true;
		NPControl c = new NPControl();
		// Each NPC's chunk is loaded so its old entity can be found; locations whose world is not
		// loaded are skipped, and the world check must come first because getChunk needs a world.
		List<Integer> list = c.getSpawnedNPCs();
		if(!list.isEmpty()) {
			for(int id : list) {
				NPC npc = c.getNPC(id);
				if(npc != null) {
					Location loc = c.getLocation(id);
					if(loc.getWorld() != null && !loc.getChunk().isLoaded()) {
						loc.getWorld().loadChunk(loc.getChunk());
					}
				}
			}
		}
		
		// Runs 80 ticks later; the flag is cleared before respawning, and the count goes only to
		// players with Shop.npc.respawn.notify while Options.NPC-respawn-announce is on.
		new BukkitRunnable() {
			public void run() {
				plugin.cleaning = false;
				int amount = respawnNPCs();
				for(Player p : Bukkit.getOnlinePlayers()) {
					if(p.hasPermission("Shop.npc.respawn.notify") && plugin.getConfig().getBoolean("Options.NPC-respawn-announce")) {
						p.sendMessage(ChatColor.AQUA + "A total of " + ChatColor.YELLOW + amount + ChatColor.AQUA + " NPC(s) have been respawned.");
					}
				}
			}
		}.runTaskLater(plugin, 80);
	}

	/**
	 * Removes every living entity that has a custom name and a Slowness effect of amplifier 1
	 * lasting over 50000 ticks.
	 */
	@Deprecated
	public void wipeOldNPCs() {
		for(World w : Bukkit.getWorlds()) {
			for(LivingEntity entity : w.getLivingEntities()) {
				Collection<PotionEffect> pe = entity.getActivePotionEffects();
				if(entity.getCustomName() != null) {
					for(PotionEffect p : pe) {
						if(p.getAmplifier() == 1 && p.getDuration() > 50000 && p.getType().equals(PotionEffectType.SLOW)) {
							entity.remove();
						}
					}
				}
			}
		}
	}

	public void openAdminMenu(Player player, String npc, int spawnId, String name){
		// NPCInterface.AdminNPCMenu strips this title format, the marker followed by blue and the
		// name, to find the NPC.
		Inventory inventory = Bukkit.createInventory(null, 54, plugin.npcedit + ChatColor.BLUE + npc);
		Shop shop = new Shop();

		List<String> pages = shop.getPages();

		ItemStack normal = new ItemStack(Material.WATCH, 1);
		ItemMeta normalM = normal.getItemMeta();
		normalM.setDisplayName(ChatColor.YELLOW + "Normal View");
		normal.setItemMeta(normalM);
		
		ItemStack id = new ItemStack(Material.MILK_BUCKET, 1);
		ItemMeta idM = id.getItemMeta();
		idM.setDisplayName(ChatColor.YELLOW + "NPC Information");
		List<String> info = new ArrayList<>();
		info.add(ChatColor.BLUE + "ID" + ChatColor.DARK_GRAY + ": " + ChatColor.GREEN + spawnId);
		idM.setLore(info);
		id.setItemMeta(idM);
		
		ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta blockM = block.getItemMeta();
		blockM.setDisplayName(" ");
		block.setItemMeta(blockM);
		
		// Fixed slots are filled before the pages so firstEmpty skips them: panes at 36, 44, 46
		// and 52, the watch at 45 and the info item at 53.
		inventory.setItem(44, block);
		inventory.setItem(52, block);
		inventory.setItem(53, id);
		
		inventory.setItem(45, normal);
		inventory.setItem(46, block);
		inventory.setItem(36, block);
		for(String pagec : pages){
			ItemStack page = new ItemStack(Material.PAPER, 1);
			ItemMeta pagem = page.getItemMeta();
			// AdminNPCMenu strips this colour to get the page name back.
			pagem.setDisplayName(ChatColor.AQUA + pagec);
			List<String> lore = new ArrayList<>();
			String title = shop.getPageTitle(pagec);
			lore.add(ChatColor.YELLOW + "Title" + ChatColor.DARK_GRAY + ": " + ChatColor.RESET + title);
			lore.add(ChatColor.YELLOW + "Type" + ChatColor.DARK_GRAY + ": " + ChatColor.RESET + shop.getType(pagec).toUpperCase());
			pagem.setLore(lore);
			page.setItemMeta(pagem);
			// Pages fill the 48 remaining slots in order; any page past that gets no button.
			if(inventory.firstEmpty() != -1){
				int slot = inventory.firstEmpty();
				inventory.setItem(slot, page);
			}
		}
		player.openInventory(inventory);
	}

	/**
	 * Null when the id has no ActiveNPC entry; the world may be null if the named world is not
	 * loaded.
	 */
	public Location getLocation(int id){
		Location location = null;
		if(plugin.npcConfig.get("ActiveNPC." + id) != null) {
		String npc = this.getNameFromId(id);
		String w = plugin.npcConfig.getString("ActiveNPC." + id + "." + npc + ".Location.world");
		double x = plugin.npcConfig.getDouble("ActiveNPC." + id + "." + npc+ ".Location.x");
		double y = plugin.npcConfig.getDouble("ActiveNPC."  + id + "." + npc + ".Location.y");
		double z = plugin.npcConfig.getDouble("ActiveNPC." + id + "." + npc + ".Location.z");
		World world = Bukkit.getWorld(w);
		location = new Location(world, x, y, z);
		}
		return location;
	}

	/**
	 * Takes the last key under ActiveNPC.<id>, which is the name when an id holds one entry; empty
	 * string when the id is unknown.
	 */
	public String getNameFromId(int id) {
		String name = "";
		if(plugin.npcConfig.getConfigurationSection("ActiveNPC." + id) != null) {
			for(String key : plugin.npcConfig.getConfigurationSection("ActiveNPC." + id).getKeys(false)) {
				name = key;
			}
			return name;
		}
		return name;
	}

	/**
	 * Null when the id is unknown or its name has no definition under NPC.
	 */
	public NPC getNPC(int id) {
		NPC npcv = null;
		if(plugin.npcConfig.getConfigurationSection("ActiveNPC." + id) != null) {
			for(String key : plugin.npcConfig.getConfigurationSection("ActiveNPC." + id).getKeys(false)) {
				npcv = getNPC(key);
			}
			return npcv;
		}
		return npcv;
	}


	public NPC getNPC(String npc) {
		NPC npcv = null;
		if(exists(npc)) {
			npcv = new NPC(npc);
		}
		return npcv;
	}

	/**
	 * Unlike getNPC(String), this does not check that the name has a definition; null when the
	 * entity carries no NPC key.
	 */
	public NPC getNPC(Entity e) {
		NPC npc = null;
		List<String> metaData = getMetaDatas();
		for(String md : metaData) {
			if(e.hasMetadata("NPC" + md )) {
				// The key is the name followed by the spawn id, e.g. "Bob12" gives "Bob".
				md = getNameFromId(getNPCID(e));
				npc  = new NPC(md);
			}
		}
		return npc;
	}

	/**
	 * Returns the last matching id, or 0 when none matches.
	 */
	public int getNPCID(Entity e) {
		int id = 0;
		// Each spawned id is tried with its own name, e.g. "Bob" and 12 give "NPCBob12".
		for(int x : getSpawnedNPCs()) {
			if(e.hasMetadata("NPC" + getNameFromId(x) + x)) {
				id  = x;
			}
		}
		return id;
	}

	/**
	 * Empty string when the entity is not an NPC.
	 */
	public String getNPCString(Entity e) {
		String npc = "";
		List<String> metaData = getMetaDatas();
		for(String md : metaData) {
			if(e.hasMetadata("NPC" + md )) {
				npc = getNameFromId(getNPCID(e));
			}
		}
		return npc;
	}

	/**
	 * Empty string when the entity is not an NPC; otherwise whatever page the named NPC holds.
	 */
	public String getPage(Entity e) {
		String page = "";
		List<String> metaData = getMetaDatas();
		for(String md : metaData) {
			if(e.hasMetadata("NPC" + md )) {
				md = getNameFromId(getNPCID(e));
				NPC npc  = new NPC(md);
				page = npc.getPage();
			}
		}
		return page;
	}

	public List<String> getNPCs(){
		List<String> npcs = new ArrayList<>();
		if(plugin.npcConfig.getConfigurationSection("NPC") != null) {
			for(String npc : plugin.npcConfig.getConfigurationSection("NPC").getKeys(false)) {
				if(!npcs.contains(npc)) {
					npcs.add(npc);
				}
			}
			return npcs;
		}
		return npcs;
	}

	/**
	 * Each name appears once, even when several spawned ids share it.
	 */
	public List<String> getSpawnedNPCsName(){
		List<String> npcs = new ArrayList<>();
		List<Integer> l = this.getSpawnedNPCs();
		if(plugin.npcConfig.getConfigurationSection("ActiveNPC") != null) {
			for(int id : l) {
				for(String name : plugin.npcConfig.getConfigurationSection("ActiveNPC." + id).getKeys(false)) {
					if(plugin.npcConfig.get("ActiveNPC." + id) != null && !npcs.contains(name)) {
						npcs.add(name);
					}
				}
			}
			return npcs;
		}
		return npcs;
	}

	/**
	 * Removes only the definition; ActiveNPC entries for that name stay.
	 */
	public void deleteNPC(String npc) {
		plugin.npcConfig.set("NPC." + npc, null);
		plugin.save(plugin.npcConfig, plugin.npc);
	}

	/**
	 * Does nothing unless the id is currently spawned.
	 */
	public void removeNPC(int id) {
		for(int x : getSpawnedNPCs()) {
			if(x == id) {
				NPC npc = new NPC(this.getNameFromId(id),id);
				npc.removeSpawnId();
			}
		}
	}

	/**
	 * Keys under ActiveNPC that are not integers are skipped silently.
	 */
	public List<Integer> getSpawnedNPCs(){
		List<Integer> npcs = new ArrayList<>();
		if(plugin.npcConfig.getConfigurationSection("ActiveNPC") != null) {
			for(String id : plugin.npcConfig.getConfigurationSection("ActiveNPC").getKeys(false)) {
				if(plugin.npcConfig.get("ActiveNPC") != null) {
					try{
						npcs.add(Integer.parseInt(id));
					}catch(NumberFormatException e){}
				}
			}
			return npcs;
		}
		return npcs;
	}

	/**
	 * Builds name + id for every pair under ActiveNPC, e.g. ids 3 and 12 both holding Bob give
	 * Bob3 and Bob12.
	 */
	public List<String> getMetaDatas(){
		List<String> list = new ArrayList<>();
		if(plugin.npcConfig.getConfigurationSection("ActiveNPC") != null) {
			for(String id : plugin.npcConfig.getConfigurationSection("ActiveNPC").getKeys(false)) {
				for(String key : plugin.npcConfig.getConfigurationSection("ActiveNPC." + id).getKeys(false)) {
					list.add(key + id);
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * True when NPC.<name> holds any value.
	 */
	public Boolean exists(String npc) {
		Boolean exist = false;
		if(plugin.npcConfig.get("NPC." + npc) != null) {
			exist = true;
		}
		return exist;
	}


}
