// Stand-in for the Citizens API (no registry serves it): a player created a Citizens NPC (cancelled: it is removed again).
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerCreateNPCEvent extends NPCEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Player creator;

	public PlayerCreateNPCEvent(Player creator, NPC npc) {
		super(npc);
		this.creator = creator;
	}

	public Player getCreator() {
		return creator;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
