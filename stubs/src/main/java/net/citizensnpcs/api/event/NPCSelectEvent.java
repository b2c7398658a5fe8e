// Stand-in for the Citizens API (no registry serves it): someone selected a Citizens NPC.
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.command.CommandSender;
import org.bukkit.event.HandlerList;

public class NPCSelectEvent extends NPCEvent {
	private static final HandlerList handlers = new HandlerList();
	private final CommandSender selector;

	public NPCSelectEvent(NPC npc, CommandSender selector) {
		super(npc);
		this.selector = selector;
	}

	public CommandSender getSelector() {
		return selector;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
