/*
 * Tracks shop NPCs through `plugin.npcConfig` and manages their lifecycle in the world.
 * Definitions are stored under `NPC.<name>`, and spawned instances under `ActiveNPC.<id>.<name>`
 * with a `Location` subsection. Live entities are recognised by metadata keys built as `"NPC" +
 * name + id`. A clean starts in `initiateNPCClean`, which loads the spawned NPCs' chunks, then 80
 * ticks later calls `respawnNPCs`; that call first removes entities listed under `OldNPCs` and
 * then respawns every resolvable id. Helpers often create fresh `NPControl` instances, so their
 * only shared state is the plugin's config and flags.
 */
package me.Draremex.shop.NPC;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.Draremex.shop.Load;
import me.Draremex.shop.Shop;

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

public class NPControl 
{
	
	public Load plugin = Load.getPlugin(Load.class);
	
	// If the entity has NPC MetaData
	public Boolean isNPC(Entity e)
	{
		// Candidate keys come from every spawned id and its names, e.g. name Bob under id 12 gives
		// "NPCBob12". The result is false when `ActiveNPC` is empty.
		Boolean is = false;
		List<String> metaData = getMetaDatas();
		for(String md : metaData)
		{
			if(e.hasMetadata("NPC" + md))
			{
				is = true;
			}
		}
		return is;
	}
	
	// Spawn NPC using it's id.
	public boolean respawnNPC(int id)
	{
		// The id must appear under `ActiveNPC` and its name must still have an `NPC.<name>`
		// definition; otherwise the result is false and nothing spawns.
		NPControl control = new NPControl();
		List<Integer> npcs = control.getSpawnedNPCs();
		boolean respawned = false;
		for(int x : npcs)
		{
			if(x == id)
			{
				NPC npc = control.getNPC(x);
				if(npc != null)
				{
					// `getNPC(int)` returns a name-only NPC, so it is rebuilt with the id so that
					// `respawn` acts on this particular spawn.
					npc = new NPC(npc.getNPC(), x);
					respawned = true;
					npc.respawn();
				}
			}
		}
		return respawned;
	}
	
	// Respawn all spawned NPCs
	public int respawnNPCs()
	{
		NPControl control = new NPControl();
		// Old entities are removed before any respawn, so only the entities created below remain
		// afterwards.
		removeOldNPCs(); // Remove Old NPCs
		List<Integer> npcs = control.getSpawnedNPCs();
		int amount = 0;
		for(int x : npcs)
		{
			NPC npc = control.getNPC(x);
			if(npc != null)
			{
				npc = new NPC(npc.getNPC(), x);
				// Counts only ids whose name still resolves to a definition; deleted definitions
				// are skipped silently.
				amount++;
				npc.respawn();
			}
		}
		return amount;
	}
	
	// Despawn all current NPCs spawned if they exist. Theses are old tagged NPCs
	@SuppressWarnings({ "unchecked" })
    public void removeOldNPCs()
	{
		for (World w : Bukkit.getWorlds()) 
		{
			for (LivingEntity entity : w.getLivingEntities()) 
			{
				// OldNPCs is keyed by entity UUID. Only entities in loaded chunks are scanned,
				// which is why initiateNPCClean loads the NPC chunks first.
				if(plugin.npcConfig.get("OldNPCs." + entity.getUniqueId()) != null)
				{
					entity.remove();
				}
			}
		}
		// A second sweep by potion effect catches old entities that carry no `OldNPCs` entry.
		wipeOldNPCs();
		// The section is cleared only after both sweeps, then written to the `plugin.npc` file so
		// the next clean starts empty.
		plugin.npcConfig.set("OldNPCs", null);
		plugin.save(plugin.npcConfig, plugin.npc);
	}
	
	public void initiateNPCClean()
    {
    	// Stays true until the delayed task below clears it, which covers the chunk-loading
    	// window.
    	plugin.cleaning = true;
    	NPControl control = new NPControl();
    	List<Integer> list = control.getSpawnedNPCs();
    	// A `NullPointerException` from any entry stops loading the remaining chunks, but the
    	// respawn task below is still scheduled.
    	try{
    		if(!list.isEmpty())
    		{
    			for(int id : list)
    			{
    				NPC npc = control.getNPC(id);
    				if(npc != null)
    				{
    					Location loc = control.getLocation(id);
    					// `getWorld()` is null when the stored world name matches no loaded world;
    					// such NPCs are skipped here.
    					if(loc != null && loc.getWorld() != null && loc.getChunk() != null && !loc.getChunk().isLoaded())
    					{
    						loc.getWorld().loadChunk(loc.getChunk());
    					}
    				}
    			}
    		}
    	} catch(NullPointerException e){}
    	// Runs 80 ticks later, so the respawn scan sees entities in the chunks loaded above.
    	new BukkitRunnable()
    	{
    		public void run()
    		{
    			plugin.cleaning = false;
    			int amount = respawnNPCs();
    			for(Player p : Bukkit.getOnlinePlayers())
    			{
    				// A player is notified only with both the permission and the
    				// `NPC-respawn-announce` option set.
    				if(p.hasPermission("Shop.npc.respawn.notify") && plugin.getConfig().getBoolean("Options.NPC-respawn-announce"))
    				{
    					p.sendMessage(ChatColor.AQUA + "A total of " + ChatColor.YELLOW + amount + ChatColor.AQUA + " NPC(s) have been respawned.");
    				}
    			}
    		}
    	}.runTaskLater(plugin, 80L);
    }
    
    
	// Removes named entities carrying the long-lasting slowness effect used by old NPCs
	@SuppressWarnings("unchecked")
    @Deprecated
	public void wipeOldNPCs()
	{
		for(World w : Bukkit.getWorlds()) 
		{
			for(LivingEntity entity : w.getLivingEntities()) 
			{
				Collection<PotionEffect> pe = entity.getActivePotionEffects();
				if(entity.getCustomName() != null)
				{
					for(PotionEffect p : pe)
					{
						// Matches only a named entity with slowness at amplifier 1 and more than
						// 50000 ticks remaining.
						if(p.getAmplifier() == 1 && p.getDuration() > 50000 && p.getType().equals(PotionEffectType.SLOW))
						{
							entity.remove();
						}
					}
				}
			}
		}
	}
	
	  // The actual NPC Admin Menu
	  @SuppressWarnings("deprecation")
    public void openAdminMenu(Player player, String npc, int spawnId, String name)
	  {
	    // 54 slots make six rows; the title is the `plugin.npcedit` prefix followed by the NPC
	    // name in blue.
	    Inventory inventory = Bukkit.createInventory(null, 54, plugin.npcedit + ChatColor.BLUE + npc);
	    Shop shop = new Shop();
	    List<String> pages = shop.getPages();
	    
	    // Normal View Item
	    ItemStack normal = new ItemStack(Material.WATCH, 1);
        ItemMeta normalM = normal.getItemMeta();
        normalM.setDisplayName(ChatColor.YELLOW + "Normal View");
        normal.setItemMeta(normalM);
	    
	    // Information Item
	    ItemStack id = new ItemStack(Material.MILK_BUCKET, 1);
        ItemMeta idM = id.getItemMeta();
        idM.setDisplayName(ChatColor.YELLOW + "NPC Information");
        List<String> info = new ArrayList<>();
        info.add(ChatColor.BLUE + "ID" + ChatColor.DARK_GRAY + ": " + ChatColor.GREEN + spawnId);
        idM.setLore(info);
        id.setItemMeta(idM);
        
        // Filler pane
        ItemStack block = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
        ItemMeta blockM = block.getItemMeta();
        // A single-space name keeps the filler's tooltip visually empty.
        blockM.setDisplayName(" ");
        block.setItemMeta(blockM);
        
        // Slots 36, 44, 46 and 52 are fillers, 45 is Normal View and 53 is the info item. Pages
        // then take free slots 0–35, 37–43 and 47–51, which is 48 in all.
        inventory.setItem(44, block);
        inventory.setItem(52, block);
        inventory.setItem(53, id);
        inventory.setItem(45, normal);
        inventory.setItem(46, block);
        inventory.setItem(36, block);
	    
	    // Sets each page item into a inventory spot
        for(String pagec : pages)
        {
        	ItemStack page = new ItemStack(Material.PAPER, 1);
        	ItemMeta pagem = page.getItemMeta();
        	pagem.setDisplayName(ChatColor.AQUA + pagec);
        	List<String> lore = new ArrayList<>();
        	String title = shop.getPageTitle(pagec);
        	lore.add(ChatColor.YELLOW + "Title" + ChatColor.DARK_GRAY + ": " + ChatColor.RESET + title);
        	lore.add(ChatColor.YELLOW + "Type" + ChatColor.DARK_GRAY + ": " + ChatColor.RESET + shop.getType(pagec).toUpperCase());
        	pagem.setLore(lore);
        	page.setItemMeta(pagem);
        	// `firstEmpty` returns -1 once the inventory is full, so any page past the 48th is
        	// dropped.
        	if(inventory.firstEmpty() != -1)
        	{
        		int slot = inventory.firstEmpty();
        		inventory.setItem(slot, page);
        	}
        }
	    player.openInventory(inventory);
	   } 
	   
	  // Gets a NPC Location from it's npc id
	  public Location getLocation(int id)
     {
     	// Returns null when the id has no entry. Missing coordinates read as 0.0, yaw and pitch
     	// are not stored, and the world may be null for an unknown world name.
     	Location location = null;
     	if(plugin.npcConfig.get("ActiveNPC." + id) != null)
     	{
     		String npc = getNameFromId(id);
     		String w = plugin.npcConfig.getString("ActiveNPC." + id + "." + npc + ".Location.world");
    		double x = plugin.npcConfig.getDouble("ActiveNPC." + id + "." + npc + ".Location.x");
    		double y = plugin.npcConfig.getDouble("ActiveNPC." + id + "." + npc + ".Location.y");
    		double z = plugin.npcConfig.getDouble("ActiveNPC." + id + "." + npc + ".Location.z");
    		World world = Bukkit.getWorld(w);
    	    location = new Location(world, x, y, z);
     	}
     	return location;
     }
	
	// Gets the npc name from it's id
	  public String getNameFromId(int id)
	   {
	   	// Yields the last name key under `ActiveNPC.<id>`, or "" when the id is absent. Callers
	   	// assume one name per id.
	   	String name = "";
	   	if(plugin.npcConfig.getConfigurationSection("ActiveNPC." + id) != null)
	   	{
	   	 for(String key : plugin.npcConfig.getConfigurationSection("ActiveNPC." + id).getKeys(false)) 
	     {
	    	 name = key;
	     }
	   	 return name;
	   	}
	   	return name;
	   }
	
	// Returns NPC from it's id
    public NPC getNPC(int id)
    {
    	NPC npcv = null;
    	if(plugin.npcConfig.getConfigurationSection("ActiveNPC." + id) != null)
    	{
    	 // As with the name lookup, only the last key counts. The result stays null when that name
    	 // has no definition.
    	 for(String key : plugin.npcConfig.getConfigurationSection("ActiveNPC." + id).getKeys(false)) 
         {
    	  npcv = getNPC(key);
         }
    	 return npcv;
    	}
    	return npcv;
    }
    
    public NPC getNPC(String npc)
    {
    	NPC npcv = null;
    	if(exists(npc))
    	{
    		// Built from the name alone, without a spawn id.
    		npcv = new NPC(npc);
    	}
    	return npcv;
    }
    
    // Returns NPC from bukkit entity
    public NPC getNPC(Entity e)
	{
		NPC npc = null;
		if(isNPC(e))
		{
			npc = new NPC(getNPCString(e), getNPCID(e));
		}
		return npc;
	}
	
	// Returns NPC id from bukkit entity
    public int getNPCID(Entity e)
	{
		int id = 0;
		// Each metadata key is "NPC" + name + id, for example "Bob" and 12 give "NPCBob12", so each
		// spawned id is tried with its own name. Returns 0 when nothing matches.
		for(int x : getSpawnedNPCs())
		{
			if(e.hasMetadata("NPC" + getNameFromId(x) + x))
			{
				id = x;
			}
		}
		return id;
	}
    
    // Returns NPC name from bukkit entity
    public String getNPCString(Entity e)
	{
		String npc = "";
		if(isNPC(e))
		{
			// When no key matches, `getNPCID` gives 0, so the name is read from `ActiveNPC.0`, or
			// "" if that does not exist.
			npc = getNameFromId(getNPCID(e));
		}
		return npc;
	}
    
    
    // Returns Page name from bukkit entity
    public String getPage(Entity e)
	{
		String page = "";
		if(isNPC(e))
		{
			// The page comes from the name-only definition, so all spawns of one name report the
			// same page.
			NPC npc = new NPC(getNPCString(e));
			page = npc.getPage();
		}
		return page;
	}
    
    // Return list of all npcs
    public List<String> getNPCs()
	{
		List<String> npcs = new ArrayList<>();
		if(plugin.npcConfig.getConfigurationSection("NPC") != null)
    	{
		 for(String npc : plugin.npcConfig.getConfigurationSection("NPC").getKeys(false)) 
	     {
	      if(!npcs.contains(npc))
	      {
	       npcs.add(npc);
	      }
	     }
		 return npcs;
    	}
		return npcs;
	}
    
    // Return list of all currently spawned NPCs by name
    public List<String> getSpawnedNPCsName()
	{
		List<String> npcs = new ArrayList<>();
		List<Integer> l = getSpawnedNPCs();
		 
		// Each id comes from this same section, so its subsection exists. Two spawns of one name
		// are listed once.
		if(plugin.npcConfig.getConfigurationSection("ActiveNPC") != null)
    	{
	     for(int id : l)
	     {
	       for(String name : plugin.npcConfig.getConfigurationSection("ActiveNPC." + id).getKeys(false))
		   {
	         if(plugin.npcConfig.get("ActiveNPC." + id) != null && !npcs.contains(name))
		     {
		       npcs.add(name);
		     }
		  }
	    }
		 return npcs;
    	}
		return npcs;
	}
    
    public void deleteNPC(String npc)
    {
    	// Only the definition is removed; `ActiveNPC` entries for it remain, and respawning them
    	// then yields nothing.
    	plugin.npcConfig.set("NPC." + npc, null);
    	plugin.save(plugin.npcConfig, plugin.npc);
    }
    
    // Removes NPC with the specified id number
    public void removeNPC(int id)
	{
		// Nothing happens unless the id is currently spawned.
		for(int x : getSpawnedNPCs())
		{
			if(x == id)
			{
				NPC npc = new NPC(getNameFromId(id), id);
				npc.removeSpawnId();
			}
		}
    }
    
    // Returns list of all currently spawned NPC's w/ id
    public List<Integer> getSpawnedNPCs()
	{
		List<Integer> npcs = new ArrayList<>();
		if(plugin.npcConfig.getConfigurationSection("ActiveNPC") != null)
		{
		 for(String id : plugin.npcConfig.getConfigurationSection("ActiveNPC").getKeys(false)) 
	     {
	      if(plugin.npcConfig.get("ActiveNPC") != null)
	      {
	       try {
	    	  // Non-numeric keys under `ActiveNPC` are skipped silently.
	    	  npcs.add(Integer.parseInt(id));
	       } catch (NumberFormatException nfe){}
	      }
	    
	     }
		 return npcs;
    	}
		return npcs;
	}
    
    // Returns a list of NPC name + id keys for each spawned NPC
	public List<String> getMetaDatas()
	{
		List<String> list = new ArrayList<>();
		if(plugin.npcConfig.getConfigurationSection("ActiveNPC") != null)
    	{
        for(String id : plugin.npcConfig.getConfigurationSection("ActiveNPC").getKeys(false)) 
	    {
	     for(String key : plugin.npcConfig.getConfigurationSection("ActiveNPC." + id).getKeys(false))
		 {
		  // Produces name + id, e.g. "Bob12"; `isNPC` prefixes "NPC" to match entity metadata.
		  list.add(key + id);
		 }
	    }
		 return list;
    	}
		return list;
	}
	
	// Returns if the NPC is an NPC that can be spawned
    public Boolean exists(String npc)
	{
		Boolean exist = false;
		// Any value at `NPC.<name>`, section or scalar, counts as existing.
		if(plugin.npcConfig.get("NPC." + npc) != null)
		{
			exist = true;
		}
		return exist;
	}
	

}
