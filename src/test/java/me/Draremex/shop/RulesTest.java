/*
 * Checks three start-up steps by editing files in the data folder between server starts and
 * reading them back, plus a direct round trip through ItemSerialize. The config and lore tests
 * each stop a server, change a file and start a new server on the same folder. The item test needs
 * no server and compares whole ItemStack lists, null slots included.
 */
package me.Draremex.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.Draremex.shop.convert.ItemSerialize;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules start-up rests on: config.yml reconciled with the known options, legacy cost lore
 * updated once per version, and items kept whole through the page converter's form.
 */
public class RulesTest {

	@TempDir
	File dir;

	@Test
	public void configKeepsKnownValuesAddsMissingOnesAndDropsTheRest() throws Exception {
		ServerRun run = new ServerRun(dir).start();
		run.run("stop");
		// The two Logs keys differ by indent. The deeper one is set to true to check that a known
		// value is kept. The shallower one is swapped for the unknown key Old: 3, so the restart
		// must drop Old and add Logs: false back.
		String config = run.read("config.yml").replace("    Logs: false\n", "    Logs: true\n").replace("  Logs: false\n", "  Old: 3\n");
		run.write("config.yml", config);
		new ServerRun(dir).start().run("stop");
		config = run.read("config.yml");
		assertFalse(config.contains("Old:"), config);
		assertTrue(config.contains("  Logs: false\n"), config);
		assertTrue(config.contains("    Logs: true\n"), config);
	}

	@Test
	public void legacyCostLoreIsRewrittenOncePerVersion() throws Exception {
		ServerRun run = new ServerRun(dir).start();
		run.run("stop");
		String legacy = "- {==: org.bukkit.inventory.ItemStack, type: STONE, meta: {lore: ['\u00a7a$12.5', Stone]}}";
		// quoteReplacement stops replaceFirst from reading the "$" in the legacy lore as a group
		// reference.
		run.write("Data/pages.yml", run.read("Data/pages.yml").replaceFirst("- null", java.util.regex.Matcher.quoteReplacement(legacy)));
		// An empty update.yml holds no version, so the next start rewrites the cost lore and
		// records Version '1.0'. In this case §a$12.5 becomes &9Cost&7: &a12.5.
		run.write("Data/update.yml", "");
		new ServerRun(dir).start().run("stop");
		assertTrue(run.read("Data/pages.yml").contains("- '&9Cost&7: &a12.5'"), run.read("Data/pages.yml"));
		assertTrue(run.read("Data/update.yml").contains("Version: '1.0'"), run.read("Data/update.yml"));

		// Now that update.yml holds the version, a fresh legacy line §a$3 must survive the next
		// start unchanged.
		run.write("Data/pages.yml", run.read("Data/pages.yml").replace("- '&9Cost&7: &a12.5'", "- \u00a7a$3"));
		new ServerRun(dir).start().run("stop");
		assertTrue(run.read("Data/pages.yml").contains("- \u00a7a$3"), run.read("Data/pages.yml"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void itemsComeBackWholeFromTheConvertedForm() throws Exception {
		// Damage value 7, display name, lore and an enchantment all have to come back equal.
		ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1, (short) 7);
		ItemMeta meta = sword.getItemMeta();
		meta.setDisplayName("\u00a7aBlade");
		meta.setLore(Arrays.asList("one", "two"));
		meta.addEnchant(Enchantment.DAMAGE_ALL, 3, true);
		sword.setItemMeta(meta);
		ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
		EnchantmentStorageMeta stored = (EnchantmentStorageMeta) book.getItemMeta();
		stored.addStoredEnchant(Enchantment.DURABILITY, 2, true);
		book.setItemMeta(stored);
		// The null keeps an empty slot's place between the two items.
		List<ItemStack> items = Arrays.asList(sword, null, book, new ItemStack(Material.DIRT, 64));

		YamlConfiguration yaml = new YamlConfiguration();
		yaml.set("MAIN.items", ItemSerialize.serialize(items));
		YamlConfiguration loaded = new YamlConfiguration();
		loaded.loadFromString(yaml.saveToString());
		// The converted form is a list of maps keyed by maps, read back from the YAML text with an
		// unchecked cast.
		List<Map<Map<String, Object>, Map<String, Object>>> read = (List<Map<Map<String, Object>, Map<String, Object>>>) loaded.getList("MAIN.items");
		assertEquals(items, ItemSerialize.deserialize(read));
		// The same round trip without YAML text in between must also give an equal list.
		assertEquals(new ArrayList<ItemStack>(items), ItemSerialize.deserialize(ItemSerialize.serialize(items)));
		// A null item serialises to an empty map.
		assertEquals(new HashMap<Object, Object>(), ItemSerialize.serialize(Arrays.asList((ItemStack) null)).get(0));
	}
}
