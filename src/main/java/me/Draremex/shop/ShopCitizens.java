/*
 * Keeps two pieces of the plug-in's shared state in step with Citizens events: the select map,
 * from player name to the id of the NPC that player last selected or created, and the
 * Citizens.<id> page links in npcConfig. A removed NPC's link is cleared and saved to disk.
 */
package me.Draremex.shop;

import net.citizensnpcs.api.event.NPCRemoveEvent;
import net.citizensnpcs.api.event.NPCSelectEvent;
import net.citizensnpcs.api.event.PlayerCreateNPCEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Remembers each player's selected Citizens NPC and forgets the page link of a removed one. Load
 * registers it only when Citizens is enabled.
 */
public class ShopCitizens implements Listener{
	
	private Load plugin;
	
	public ShopCitizens(Load p) {
		plugin = p;
	}
	
	@EventHandler
	public void select(NPCSelectEvent e) {
		// The select map is keyed by player name, so a selection made by the console or any other
		// sender that is not a player is ignored.
		if(e.getSelector() instanceof Player) {
		final Player player = (Player) e.getSelector();
			if(plugin.select.containsKey(player.getName())) {
				plugin.select.remove(player.getName());
			}
				// The put replaces any earlier id, so each player keeps only the most recent NPC.
				plugin.select.put(player.getName(), e.getNPC().getId());
		}
	}
	
	@EventHandler
	public void selectCreate(PlayerCreateNPCEvent e) {
		Player player = e.getCreator();
			if(plugin.select.containsKey(player.getName())) {
				plugin.select.remove(player.getName());
			}
				plugin.select.put(player.getName(), e.getNPC().getId());
	}
	
	@EventHandler
	public void removeC(NPCRemoveEvent e) {
		// The save runs only when a link exists, so removing an unlinked NPC writes nothing to
		// disk.
		if(plugin.npcConfig.get("Citizens." + e.getNPC().getId()) != null) {
			plugin.npcConfig.set("Citizens." + e.getNPC().getId(), null);
			plugin.save(plugin.npcConfig, plugin.npc);
		}
	}
}
