// Stand-in for the Bukkit server API (no registry serves it): the one concrete ItemMeta (also used for enchanted books).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

public class SimpleItemMeta implements EnchantmentStorageMeta {
	private String displayName;
	private List<String> lore;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
	private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

	public boolean isEmpty() {
		return displayName == null && lore == null && enchants.isEmpty() && stored.isEmpty();
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name == null || name.isEmpty() ? null : name;
	}

	public boolean hasLore() {
		return lore != null;
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
	}

	public boolean hasEnchants() {
		return !enchants.isEmpty();
	}

	public Map<Enchantment, Integer> getEnchants() {
		return new LinkedHashMap<>(enchants);
	}

	/**
	 * ignoreLevelRestriction is ignored in this stub, here and in addStoredEnchant, so any level
	 * is stored, where Bukkit refuses a level outside the enchantment's range unless the flag is
	 * true.
	 */
	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		return !Objects.equals(enchants.put(ench, level), level);
	}

	public boolean hasStoredEnchants() {
		return !stored.isEmpty();
	}

	public Map<Enchantment, Integer> getStoredEnchants() {
		return new LinkedHashMap<>(stored);
	}

	public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		return !Objects.equals(stored.put(ench, level), level);
	}

	@Override
	public SimpleItemMeta clone() {
		SimpleItemMeta m = new SimpleItemMeta();
		m.displayName = displayName;
		m.setLore(lore);
		m.enchants = new LinkedHashMap<>(enchants);
		m.stored = new LinkedHashMap<>(stored);
		return m;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SimpleItemMeta)) {
			return false;
		}
		SimpleItemMeta m = (SimpleItemMeta) o;
		return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
				&& enchants.equals(m.enchants) && stored.equals(m.stored);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore, enchants, stored);
	}

	@Override
	public String toString() {
		return "ItemMeta{name=" + displayName + ", lore=" + lore + ", enchants=" + names(enchants)
				+ (stored.isEmpty() ? "" : ", stored-enchants=" + names(stored)) + "}";
	}

	static Map<String, Integer> names(Map<Enchantment, Integer> map) {
		Map<String, Integer> out = new LinkedHashMap<>();
		map.forEach((e, l) -> out.put(e.getName(), l));
		return out;
	}
}
