/*
 * Turns lists of items into nested maps of plain values and back again, keeping list positions so
 * empty slots stay where they were; enchantments travel by their legacy names through
 * enchantNames.
 */
package me.Draremex.shop.convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Each item becomes a one-entry map: its type, amount and durability as the key, its name, lore
 * and enchantments as the value. An empty slot becomes an empty map.
 */
public class ItemSerialize {

	/**
	 * The returned list has exactly one map per input element, in input order, so a page's slot
	 * index survives the round trip.
	 */
	@SuppressWarnings("deprecation")
	public static List<HashMap<Map<String, Object>, Map<String, Object>>> serialize(List<ItemStack> items) {
		List<HashMap<Map<String, Object>, Map<String, Object>>> list = new ArrayList<>();
		for (ItemStack item : items) {
			HashMap<Map<String, Object>, Map<String, Object>> entry = new HashMap<>();
			if (item != null) {
				Map<String, Object> base = new LinkedHashMap<>();
				base.put("type", item.getType().toString());
				base.put("amount", item.getAmount());
				// Stored as an int and read back with shortValue, so any value in short range
				// comes back unchanged.
				base.put("durability", (int) item.getDurability());
				Map<String, Object> meta = new LinkedHashMap<>();
				ItemMeta im = item.getItemMeta();
				if (im.hasDisplayName()) {
					meta.put("name", im.getDisplayName());
				}
				if (im.hasLore()) {
					meta.put("lore", im.getLore());
				}
				if (im.hasEnchants()) {
					meta.put("enchants", enchantNames(im.getEnchants()));
				}
				// Only EnchantmentStorageMeta carries stored enchantments, hence the type check
				// before the cast.
				if (im instanceof EnchantmentStorageMeta && ((EnchantmentStorageMeta) im).hasStoredEnchants()) {
					meta.put("stored", enchantNames(((EnchantmentStorageMeta) im).getStoredEnchants()));
				}
				entry.put(base, meta);
			}
			list.add(entry);
		}
		return list;
	}

	/**
	 * Reads the shape serialize writes; numbers are read through Number, so both Integer and Long
	 * values from a loader work.
	 */
	@SuppressWarnings("unchecked")
	public static List<ItemStack> deserialize(List<? extends Map<Map<String, Object>, Map<String, Object>>> items) {
		List<ItemStack> list = new ArrayList<>();
		for (Map<Map<String, Object>, Map<String, Object>> entry : items) {
			// Stays null when the entry map is empty, which keeps the slot's position; an entry
			// with several keys keeps only the item built last.
			ItemStack item = null;
			for (Map.Entry<Map<String, Object>, Map<String, Object>> e : entry.entrySet()) {
				Map<String, Object> base = e.getKey();
				Map<String, Object> meta = e.getValue();
				item = new ItemStack(Material.valueOf((String) base.get("type")), ((Number) base.get("amount")).intValue(), ((Number) base.get("durability")).shortValue());
				ItemMeta im = item.getItemMeta();
				if (meta.get("name") != null) {
					im.setDisplayName((String) meta.get("name"));
				}
				if (meta.get("lore") != null) {
					// Copied into a fresh ArrayList so the meta does not share the caller's list.
					im.setLore(new ArrayList<String>((List<String>) meta.get("lore")));
				}
				if (meta.get("enchants") != null) {
					for (Map.Entry<String, Object> en : ((Map<String, Object>) meta.get("enchants")).entrySet()) {
						im.addEnchant(Enchantment.getByName(en.getKey()), ((Number) en.getValue()).intValue(), true);
					}
				}
				// The cast expects the type's meta to support stored enchantments, which holds for
				// maps that serialize produced.
				if (meta.get("stored") != null) {
					for (Map.Entry<String, Object> en : ((Map<String, Object>) meta.get("stored")).entrySet()) {
						((EnchantmentStorageMeta) im).addStoredEnchant(Enchantment.getByName(en.getKey()), ((Number) en.getValue()).intValue(), true);
					}
				}
				// Edits made to the meta take effect on the item only when it is set back here.
				item.setItemMeta(im);
			}
			list.add(item);
		}
		return list;
	}

	/**
	 * Keys become the enchantments' names and values their levels, in the source map's iteration
	 * order.
	 */
	@SuppressWarnings("deprecation")
	private static Map<String, Object> enchantNames(Map<Enchantment, Integer> enchants) {
		Map<String, Object> names = new LinkedHashMap<>();
		for (Map.Entry<Enchantment, Integer> e : enchants.entrySet()) {
			names.put(e.getKey().getName(), e.getValue());
		}
		return names;
	}
}
