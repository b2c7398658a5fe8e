// Stand-in for the Citizens API (no registry serves it): static access to the running Citizens stand-in.
package net.citizensnpcs.api;

import net.citizensnpcs.api.trait.TraitFactory;

public final class CitizensAPI {
	private static CitizensPlugin implementation;

	private CitizensAPI() {
	}

	public static void setImplementation(CitizensPlugin plugin) {
		implementation = plugin;
	}

	public static CitizensPlugin getPlugin() {
		if (implementation == null) throw new IllegalStateException("Citizens is not loaded");
		return implementation;
	}

	public static TraitFactory getTraitFactory() {
		return getPlugin().getTraitFactory();
	}
}
