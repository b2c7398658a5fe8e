// Stand-in for the Citizens API (no registry serves it): a Citizens NPC with an id, a name and traits.
package net.citizensnpcs.api.npc;

import net.citizensnpcs.api.trait.Trait;

public interface NPC {
	int getId();

	String getName();

	void addTrait(Class<? extends Trait> type);

	void addTrait(Trait trait);

	void removeTrait(Class<? extends Trait> type);

	Iterable<Trait> getTraits();

	/** Fires NPCRemoveEvent, removes the traits and drops the NPC from the registry. */
	void destroy();
}
