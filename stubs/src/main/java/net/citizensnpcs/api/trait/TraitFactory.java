// Stand-in for the Citizens API (no registry serves it): registered traits by name; makes trait instances.
package net.citizensnpcs.api.trait;

import java.util.LinkedHashMap;
import java.util.Map;

public class TraitFactory {
	private final Map<String, TraitInfo> traits = new LinkedHashMap<>();

	public void registerTrait(TraitInfo info) {
		traits.put(info.getTraitName(), info);
	}

	public Class<? extends Trait> getTraitClass(String name) {
		TraitInfo info = traits.get(name.toLowerCase());
		return info == null ? null : info.getTraitClass();
	}

	/** A new instance made with the class's no-arg constructor. */
	public <T extends Trait> T getTrait(Class<T> type) {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create trait " + type.getName(), e);
		}
	}

	/** A new instance of the trait registered under the name, or null. */
	public Trait getTrait(String name) {
		Class<? extends Trait> type = getTraitClass(name);
		return type == null ? null : getTrait(type);
	}
}
