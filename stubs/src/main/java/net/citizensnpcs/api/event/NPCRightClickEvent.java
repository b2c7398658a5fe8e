// Stand-in for the Citizens API (no registry serves it): a player right-clicked a Citizens NPC.
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class NPCRightClickEvent extends NPCEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Player clicker;

	public NPCRightClickEvent(NPC npc, Player clicker) {
		super(npc);
		this.clicker = clicker;
	}

	public Player getClicker() {
		return clicker;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
