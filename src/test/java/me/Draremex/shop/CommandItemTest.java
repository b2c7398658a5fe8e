/*
 * Writes a MAIN page straight into Data/pages.yml with eight configured slots over a nine-slot
 * inventory, restarts, and clicks the slots. The tests show requirements checked in the order
 * permission, cooldown, cost, with #bypass commands run even when one of them fails. Cooldowns
 * survive a restart through Data/cooldown.dat, while permissions granted by test commands do not.
 */
package me.Draremex.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Clicks on COMMAND, RANDOM and BLOCK items, the requirements of command items with their
 * messages and cooldowns (kept over a restart), and the Hide modes of Shop.openPage.
 */
public class CommandItemTest {

	@TempDir
	File dir;

	private ServerRun run;

	/**
	 * Slot 0 relies on the default messages and slot 1 on its own, with #player and the %hour%,
	 * %minute%, %second% and %cost% placeholders; slots 4 to 7 carry one Hide mode each.
	 */
	private static final String SLOTS = "    Slot:\n"
			+ "      '0': {Type: COMMAND, Buy: 10.0, Permissions: [shop.vip], CooldownActive: true, Cooldown: 60,"
			+ " CMD: ['give #player diamond 1', '#bypass say #player tried']}\n"
			+ "      '1': {Type: COMMAND, Buy: 10.0, Permissions: [shop.vip], CooldownActive: true, Cooldown: 3725,"
			+ " CMD: ['hi #player', '#bypass bye #player'], PermissionError: ['&cNo perm for #player', '&7ask'],"
			+ " CooldownError: ['&cWait %hour%%minute%%second%!'], CostError: ['&cNeed %cost% #player']}\n"
			+ "      '2': {Type: RANDOM}\n"
			+ "      '3': {Type: BLOCK}\n"
			+ "      '4': {Hide: NONE, HidePermissions: [shop.hide]}\n"
			+ "      '5': {Hide: ALL, Type: COMMAND, CMD: ['hidden #player']}\n"
			+ "      '6': {Hide: RANK, Permissions: [shop.vip]}\n"
			+ "      '7': {Hide: RANK}\n";

	/**
	 * Writes size entries: an item for each given type in order, and null for the rest.
	 */
	private static String inventory(int size, String... types) {
		StringBuilder b = new StringBuilder("    Inventory:\n");
		for (int x = 0; size > x; x++) {
			b.append(x < types.length ? "    - {==: org.bukkit.inventory.ItemStack, type: " + types[x] + ", amount: 1}\n" : "    - null\n");
		}
		return b.toString();
	}

	/** A server whose MAIN page holds the slots above, with or without a second page. */
	private ServerRun shop(boolean other) throws Exception {
		// The first start creates the data folder; pages.yml is then overwritten whole, and the
		// second start must load it with no exception in the log.
		run = new ServerRun(dir).start();
		run.run("stop");
		String main = "Page:\n  MAIN:\n    Title: Main\n" + inventory(9, "DIAMOND", "EMERALD", "COMPASS", "BARRIER", "STONE", "BEDROCK", "GOLD_INGOT", "IRON_INGOT") + SLOTS;
		run.write("Data/pages.yml", main + (other ? "  OTHER:\n    Title: Other\n    Type: normal\n" + inventory(9, "APPLE") : ""));
		run = new ServerRun(dir).start();
		assertFalse(run.output().contains("Exception"));
		return run;
	}

	@Test
	public void commandItemPaysRunsCommandsAndCoolsDownOverRestart() throws Exception {
		run = shop(false);
		run.run("join ann", "money ann 100", "ann /shop");
		// Without shop.vip, only the #bypass line runs and the money is untouched.
		assertEquals("console ran: say ann tried\n[ann] \u00a7cYou don't have enough permission to access this item.\n", run.run("ann click 0"));
		assertEquals("[money] ann 100.00\n", run.run("money ann"));
		run.run("perm ann shop.vip", "money ann 5");
		assertEquals("console ran: say ann tried\n[ann] \u00a7cYou don't have enough money to purchase that.\n", run.run("ann click 0"));
		run.run("money ann 100");
		// Once paid, both commands run in order and the balance goes from 100 to 100 - 10 = 90.
		assertEquals("console ran: give ann diamond 1\nconsole ran: say ann tried\n", run.run("ann click 0"));
		assertEquals("[money] ann 90.00\n", run.run("money ann"));
		// The 60-second cooldown prints as one minute, or as 59 seconds if a second has passed.
		String cooling = "console ran: say ann tried\n\\[ann\\] \u00a74(1 minute 0 seconds|59 seconds) \u00a7cbefore you can access this again\\.\n";
		String out = run.run("ann click 0");
		assertTrue(out.matches(cooling), out);
		run.run("stop");
		// Stopping writes the cooldown file, and it must survive an extra start with other flags
		// and a stop in between.
		assertTrue(run.file("Data/cooldown.dat").length() > 0);
		new ServerRun(dir).start(false, true).run("stop");

		run = new ServerRun(dir).start();
		out = run.run("join ann", "perm ann shop.vip", "money ann 100", "ann /shop", "ann click 0");
		// The item is still cooling down after the restart, so nothing is charged and the balance
		// stays 100.
		assertTrue(out.substring(out.indexOf("console ran")).matches(cooling), out);
		assertEquals("[money] ann 100.00\n", run.run("money ann"));
	}

	@Test
	public void requirementsComeInOrderWithTheSlotsMessages() throws Exception {
		run = shop(false);
		run.run("join bob", "join ann", "ann /shop", "bob /shop");
		// Permission first: its lines even with no money; only the #bypass command runs.
		assertEquals("console ran: bye bob\n[bob] \u00a7cNo perm for bob\n[bob] \u00a77ask\n", run.run("bob click 1"));
		run.run("perm bob shop.vip");
		// With the permission but no money, the slot's CostError prints, with %cost% as 10.00.
		assertEquals("console ran: bye bob\n[bob] \u00a7cNeed 10.00 bob\n", run.run("bob click 1"));
		run.run("money bob 10");
		assertEquals("console ran: hi bob\nconsole ran: bye bob\n", run.run("bob click 1"));
		// The cooldown comes before the cost: bob has nothing left, yet is told to wait.
		String wait = "console ran: bye bob\n\\[bob\\] \u00a7cWait 1 hour 2 minutes [45] seconds!\n";
		String out = run.run("bob click 1");
		assertTrue(out.matches(wait), out);
		// Another player's cooldown is his own.
		run.run("perm ann shop.vip", "money ann 20");
		// Ann pays 10 of her 20 and runs both commands, since bob's cooldown does not touch her.
		assertEquals("console ran: hi ann\nconsole ran: bye ann\n", run.run("ann click 1"));
		run.run("stop");

		run = new ServerRun(dir).start();
		run.run("join bob", "bob /shop");
		// Permissions are gone after the restart, so the permission error comes back before the
		// cooldown.
		assertEquals("console ran: bye bob\n[bob] \u00a7cNo perm for bob\n[bob] \u00a77ask\n", run.run("bob click 1"));
		run.run("perm bob shop.vip");
		out = run.run("bob click 1");
		assertTrue(out.matches(wait), out);
	}

	@Test
	public void randomOpensAnotherPageAndBlockDoesNothing() throws Exception {
		run = shop(false);
		run.run("join ann", "ann /shop");
		// With MAIN the only page, RANDOM has nowhere to go and BLOCK ignores clicks, so nothing
		// prints.
		assertEquals("", run.run("ann click 2", "ann click 3"));
		run.run("stop");

		run = shop(true);
		run.run("join ann", "ann /shop");
		// OTHER is the only other page, so RANDOM opens it.
		assertEquals("[ann] opens \"[\u00a79Shop\u00a7r] Other\" (9 slots)\n  0 APPLE x1\n", run.run("ann click 2"));
	}

	@Test
	public void hideModesDecideWhatTheViewShows() throws Exception {
		run = shop(false);
		String out = run.run("join ann", "ann /shop");
		// A plain player's view ends with BARRIER and STONE: slot 5 (ALL) and slots 6 and 7 (RANK)
		// are hidden, and clicking hidden slot 5 runs nothing.
		assertTrue(out.endsWith("  3 BARRIER x1\n  4 STONE x1\n"), out);
		assertEquals("", run.run("ann click 5"));
		out = run.run("perm ann shop.vip", "ann /shop");
		// shop.vip shows RANK slot 6, which requires it, while slot 7 stays hidden.
		assertTrue(out.endsWith("  4 STONE x1\n  6 GOLD_INGOT x1\n"), out);
		out = run.run("perm ann shop.hide", "ann /shop");
		// shop.hide hides slot 4, whose Hide is NONE but which lists that permission.
		assertTrue(out.endsWith("  3 BARRIER x1\n  6 GOLD_INGOT x1\n"), out);
		out = run.run("op ann", "ann /shop");
		// An op sees every slot, including the ALL slot and the RANK slot with no permissions.
		assertTrue(out.endsWith("  3 BARRIER x1\n  4 STONE x1\n  5 BEDROCK x1\n  6 GOLD_INGOT x1\n  7 IRON_INGOT x1\n"), out);
	}
}
