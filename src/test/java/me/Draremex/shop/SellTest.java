package me.Draremex.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /shop create makes pages; a sell page takes the player's items, shows their worth on its WORTH
 * item and sells them when closed.
 */
public class SellTest {

	@TempDir
	File dir;

	@Test
	public void createMakesPagesAndRefuses() throws Exception {
		ServerRun run = new ServerRun(dir).start();
		String out = run.run("join bob", "bob /shop create Seller sell", "perm bob Shop.admin", "bob /shop create Seller sell",
				"bob /shop create seller", "bob /shop create Other", "bob /shop create X bogus", "bob /shop create", "console /shop create");
		String[] lines = out.split("\n");
		assertEquals("[bob] \u00a7cYou don't have permission to do that.", lines[1], out);
		assertEquals("[bob] [\u00a79Shop\u00a7r] \u00a7aCreated the sell page SELLER.", lines[2]);
		assertEquals("[bob] \u00a7cA page called SELLER already exists.", lines[3]);
		assertEquals("[bob] [\u00a79Shop\u00a7r] \u00a7aCreated the normal page OTHER.", lines[4]);
		for (int x = 5; x < 8; x++) {
			assertTrue(lines[x].matches("\\[(bob|console)\\] \u00a7cUsage: /shop \\[.*create <page> \\[normal\\|sell\\].*"), lines[x]);
		}
		assertEquals(8, lines.length, out);
		String nulls = "    - null\n".repeat(54);
		String pages = run.read("Data/pages.yml");
		assertTrue(pages.contains("  SELLER:\n    Inventory:\n" + nulls + "    Title: Seller\n    Type: sell\n"), pages);
		assertTrue(pages.contains("  OTHER:\n    Inventory:\n" + nulls + "    Title: Other\n    Type: normal\n"), pages);
		assertFalse(pages.contains("  X:"));
	}

	/**
	 * MAIN's slot 0 is a RANDOM item, which opens SELLER, the only other page; SELLER's slot 0 is
	 * its WORTH item and slot 1 a coal of its own. Diamonds are worth 10, coal 0.5, dirt nothing. alice has 5, three diamonds,
	 * four coal and two dirt, and SELLER is open.
	 */
	private ServerRun seller() throws Exception {
		ServerRun run = new ServerRun(dir).start();
		run.run("console /shop create Seller sell", "stop");
		String item = "- {==: org.bukkit.inventory.ItemStack, type: %s, amount: 1}";
		String pages = run.read("Data/pages.yml").replaceFirst("- null", String.format(item, "PAPER"));
		int seller = pages.indexOf("  SELLER:");
		pages = pages.substring(0, seller) + pages.substring(seller).replaceFirst("- null", String.format(item, "EMERALD")).replaceFirst("- null", String.format(item, "COAL"));
		pages = pages.replace("    Type: normal\n", "    Type: normal\n    Slot: {'0': {Type: RANDOM}}\n")
				.replace("    Type: sell\n", "    Type: sell\n    Slot: {'0': {Type: WORTH}}\n");
		run.write("Data/pages.yml", pages);
		run.write("Data/prices.yml", "Worth:\n  DIAMOND:0: 10.0\n  COAL:0: 0.5\n");
		run.write("config.yml", run.read("config.yml").replace("    Logs: false", "    Logs: true"));
		run = new ServerRun(dir).start();
		String out = run.run("join alice", "money alice 5", "alice give DIAMOND 3", "alice give COAL 4", "alice give DIRT 2", "alice /shop", "alice click 0");
		assertTrue(out.contains("[alice] opens \"[\u00a79Shop\u00a7r] Seller\" (54 slots)\n  0 EMERALD x1 [\u00a79Worth\u00a77: \u00a7a0.00]\n  1 COAL x1\n"), out);
		return run;
	}

	@Test
	public void worthItemShowsTheTotalOfWhatIsPutIn() throws Exception {
		ServerRun run = seller();
		run.run("alice click 81", "alice click 2", "alice click 82", "alice click 3", "alice click 83", "alice click 4");
		assertEquals("", run.run("alice click 0", "alice click 1"));
		String out = run.run("alice look");
		assertTrue(out.endsWith("  0 EMERALD x1 [\u00a79Worth\u00a77: \u00a7a32.00]\n  1 COAL x1\n  2 DIAMOND x3\n  3 COAL x4\n  4 DIRT x2\n"), out);
		// Taking the coal back, and shift-clicking the diamonds out and in, changes the total; a
		// shift-click that would stack the coal on the page's own coal is refused.
		run.run("alice click 3", "alice click 82", "alice click 2 shift_left", "alice click 0");
		assertTrue(run.run("alice look").contains("  0 EMERALD x1 [\u00a79Worth\u00a77: \u00a7a0.00]\n  1 COAL x1\n  4 DIRT x2\n"));
		run.run("alice click 82 shift_left", "alice click 81 shift_left", "alice click 0");
		assertTrue(run.run("alice look").contains("  0 EMERALD x1 [\u00a79Worth\u00a77: \u00a7a30.00]\n  1 COAL x1\n  2 DIAMOND x3\n  4 DIRT x2\n"));
		assertTrue(run.run("alice inv").endsWith("  1 COAL x4\n"));
	}

	@Test
	public void closingSellsWhatHasAWorth() throws Exception {
		ServerRun run = seller();
		run.run("alice click 81", "alice click 2", "alice click 82", "alice click 3", "alice click 83", "alice click 4");
		String out = run.run("alice close", "money alice", "alice inv");
		assertEquals("[alice] \u00a7eYou earned \u00a7a$32.00 \u00a7efrom selling items.\n[alice] closed \"[\u00a79Shop\u00a7r] Seller\"\n"
				+ "[money] alice 37.00\n[alice] inventory (36 slots)\n  0 DIRT x2\n", out);
		assertTrue(run.read("logs.yml").matches("Sales:\n- '?[0-9-]+ [0-9:]+ alice sold items for 32.00'?\n"), run.read("logs.yml"));
		// With nothing priced nothing is sold, said or logged.
		run.run("alice /shop", "alice click 0", "alice click 81", "alice click 5");
		out = run.run("alice close", "money alice", "alice inv");
		assertEquals("[alice] closed \"[\u00a79Shop\u00a7r] Seller\"\n[money] alice 37.00\n[alice] inventory (36 slots)\n  0 DIRT x2\n", out);
		assertEquals(1, run.read("logs.yml").split("alice sold").length - 1);
	}
}
