package me.Draremex.shop;

import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.trait.Trait;

import org.bukkit.event.EventHandler;

/**
 * The Citizens trait registered as "shop": a right click on its NPC opens the page linked to it
 * under Citizens.<id> in npcs.yml, or MAIN.
 */
public class ShopTrait extends Trait {

	private Load plugin = Load.getPlugin(Load.class);

	public ShopTrait() {
		super("shop");
	}

	@EventHandler
	public void click(NPCRightClickEvent event) {
		if (event.getNPC() == getNPC() && plugin.getConfig().getBoolean("Options.Shop.Citizens.NPCs")) {
			String page = plugin.npcConfig.getString("Citizens." + getNPC().getId());
			Shop.getAPI().openPage(event.getClicker(), page == null ? "MAIN" : page);
		}
	}
}
