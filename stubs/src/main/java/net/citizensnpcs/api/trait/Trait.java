// Stand-in for the Citizens API (no registry serves it): a named behaviour attached to an NPC; also an event listener.
package net.citizensnpcs.api.trait;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.event.Listener;

public abstract class Trait implements Listener {
	private final String name;
	protected NPC npc;

	protected Trait(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public NPC getNPC() {
		return npc;
	}

	public void linkToNPC(NPC npc) {
		this.npc = npc;
	}

	/** Called once the trait is attached to its NPC. */
	public void onAttach() {
	}

	/** Called when the trait is removed (or its NPC is removed). */
	public void onRemove() {
	}
}
