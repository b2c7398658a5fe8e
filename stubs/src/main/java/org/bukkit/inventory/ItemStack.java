// Stand-in for the Bukkit server API (no registry serves it): a stack of items with type, amount, durability and meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SimpleItemMeta;

/**
 * getItemMeta never gives null here, even for AIR, where Bukkit gives null; setItemMeta accepts
 * any meta for any material and always returns true, where Bukkit returns false for meta that does
 * not fit the material.
 */
public class ItemStack implements ConfigurationSerializable, Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private SimpleItemMeta meta; // null when the item has no meta

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public ItemStack(ItemStack other) {
		this(other.type, other.amount, other.durability);
		setItemMeta(other.meta);
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public int getMaxStackSize() {
		return type == null ? 64 : type.getMaxStackSize();
	}

	public ItemMeta getItemMeta() {
		return meta == null ? new SimpleItemMeta() : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	public boolean setItemMeta(ItemMeta m) {
		meta = copy(m);
		return true;
	}

	private static SimpleItemMeta copy(ItemMeta m) {
		if (m == null) {
			return null;
		}
		SimpleItemMeta c;
		if (m instanceof SimpleItemMeta) {
			c = ((SimpleItemMeta) m).clone();
		} else {
			c = new SimpleItemMeta();
			c.setDisplayName(m.getDisplayName());
			c.setLore(m.getLore());
			m.getEnchants().forEach((e, l) -> c.addEnchant(e, l, true));
			if (m instanceof EnchantmentStorageMeta) {
				((EnchantmentStorageMeta) m).getStoredEnchants().forEach((e, l) -> c.addStoredEnchant(e, l, true));
			}
		}
		return c.isEmpty() ? null : c;
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return getItemMeta().getEnchants();
	}

	public boolean isSimilar(ItemStack o) {
		return o != null && type == o.type && durability == o.durability && Objects.equals(meta, o.meta);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, durability, meta);
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(this);
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", damage=" + durability : "")
				+ (meta != null ? ", " + meta : "") + "}";
	}

	// YAML form: type, amount, damage (when non-zero), meta (display-name, lore, enchants, stored-enchants).
	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type.name());
		// The amount is always written here, while Bukkit leaves it out when it is 1.
		map.put("amount", amount);
		if (durability != 0) {
			map.put("damage", (int) durability);
		}
		if (meta != null) {
			Map<String, Object> m = new LinkedHashMap<>();
			if (meta.hasDisplayName()) {
				m.put("display-name", meta.getDisplayName());
			}
			if (meta.hasLore()) {
				m.put("lore", meta.getLore());
			}
			if (meta.hasEnchants()) {
				m.put("enchants", names(meta.getEnchants()));
			}
			if (meta.hasStoredEnchants()) {
				m.put("stored-enchants", names(meta.getStoredEnchants()));
			}
			map.put("meta", m);
		}
		return map;
	}

	private static Map<String, Object> names(Map<Enchantment, Integer> enchants) {
		Map<String, Object> out = new LinkedHashMap<>();
		enchants.forEach((e, l) -> out.put(e.getName(), l));
		return out;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		Material type = Material.matchMaterial(String.valueOf(map.get("type")));
		if (type == null) {
			throw new IllegalArgumentException("Unknown item type: " + map.get("type"));
		}
		Object amount = map.get("amount");
		Object damage = map.get("damage");
		ItemStack item = new ItemStack(type, amount instanceof Number ? ((Number) amount).intValue() : 1,
				damage instanceof Number ? ((Number) damage).shortValue() : 0);
		if (map.get("meta") instanceof Map) {
			Map<String, Object> m = (Map<String, Object>) map.get("meta");
			SimpleItemMeta meta = new SimpleItemMeta();
			if (m.get("display-name") != null) {
				meta.setDisplayName(String.valueOf(m.get("display-name")));
			}
			if (m.get("lore") instanceof List) {
				List<String> lore = new java.util.ArrayList<>();
				for (Object o : (List<Object>) m.get("lore")) {
					lore.add(String.valueOf(o));
				}
				meta.setLore(lore);
			}
			readEnchants(m.get("enchants"), false, meta);
			readEnchants(m.get("stored-enchants"), true, meta);
			item.setItemMeta(meta);
		}
		return item;
	}

	private static void readEnchants(Object o, boolean stored, SimpleItemMeta meta) {
		if (!(o instanceof Map)) {
			return;
		}
		for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
			Enchantment ench = Enchantment.getByName(String.valueOf(e.getKey()).toUpperCase());
			if (ench == null || !(e.getValue() instanceof Number)) {
				throw new IllegalArgumentException("Bad enchantment: " + e.getKey() + ": " + e.getValue());
			}
			int level = ((Number) e.getValue()).intValue();
			if (stored) {
				meta.addStoredEnchant(ench, level, true);
			} else {
				meta.addEnchant(ench, level, true);
			}
		}
	}
}
