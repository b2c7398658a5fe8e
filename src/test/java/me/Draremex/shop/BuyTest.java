/*
 * Drives a scripted server through ServerRun with players, clicks, chat and money commands, then
 * checks the printed lines and written files. Each test patches MAIN's stored data while the
 * server is stopped, then restarts it so the change is loaded. On the 45-slot quantity screen,
 * slot 20 adds one and right-click takes one away, slot 22 adds ten, and slot 4 first asks and
 * then confirms; slot 40 goes back to Main.
 */
package me.Draremex.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Buying a BUY item of MAIN through the quantity screen and through the chat flow, and the rules
 * of the purchase: permissions, the count paid for, partial fills, the purchase message and logs.
 */
public class BuyTest {

	/**
	 * JUnit gives each test a fresh directory, so every server starts from default files.
	 */
	@TempDir
	File dir;

	/**
	 * Launches a server on the shared directory; files written while it was stopped are read at
	 * this start.
	 */
	private ServerRun start() {
		ServerRun run = new ServerRun(dir).start();
		return run;
	}

	/** Puts the unit at MAIN's slot 0 with the slot's settings, applies (file, from, to) edits, and starts again. */
	private ServerRun shop(String unit, String slot, String... edits) throws Exception {
		// The first start creates the default Data/pages.yml, which is then patched and loaded
		// again.
		ServerRun run = start();
		run.run("stop");
		// The first empty inventory entry is slot 0, and the Slot block goes just before MAIN's
		// title so the settings belong to MAIN.
		run.write("Data/pages.yml", run.read("Data/pages.yml").replaceFirst("- null", "- {==: org.bukkit.inventory.ItemStack, " + unit + "}")
				.replace("    Title: Main", "    Slot:\n      '0': {" + slot + "}\n    Title: Main"));
		// Edits come in triples of file, pattern and replacement; replaceFirst reads the pattern
		// as a regular expression, which the purchase-info test uses with (?s).
		for (int i = 0; i < edits.length; i += 3) {
			run.write(edits[i], run.read(edits[i]).replaceFirst(edits[i + 1], edits[i + 2]));
		}
		return start();
	}

	/**
	 * One diamond per unit, sold for 5.0; any edits pass straight through.
	 */
	private ServerRun diamonds(String... edits) throws Exception {
		return shop("type: DIAMOND, amount: 1", "Type: BUY, Buy: 5.0", edits);
	}

	/**
	 * Each expected line must be followed by a newline, so the text has to end a line.
	 */
	private static void has(String out, String... lines) {
		for (String line : lines) {
			assertTrue(out.contains(line + "\n"), line + " in:\n" + out);
		}
	}

	/** The default purchaseInfo's cost line. */
	private static String cost(String cost, String old, String now) {
		// For example, cost("5.00", "100.00", "95.00") is a $5.00 purchase that takes the balance
		// from 100 to 95.
		return "[alice] \u00a76Cost\u00a78: \u00a7c$" + cost + " \u00a78(\u00a77$" + old + "\u00a78-\u00a7a$" + now + "\u00a78)";
	}

	@Test
	public void quantityScreenBuysOneThenTen() throws Exception {
		ServerRun run = diamonds();
		// Right-clicking 20 at quantity 1 leaves the count at 1, so the quantity cannot drop below
		// one.
		String out = run.run("join alice", "money alice 100", "alice /shop", "alice click 0", "alice click 20 right");
		assertTrue(out.contains("  20 DIAMOND x1 \"\u00a7e1\" ["), out);
		has(run.run("alice click 4"), "  4 ANVIL x1 \"\u00a7aAre you sure?\" [  | \u00a7fItem\u00a77: \u00a77DIAMOND | \u00a7fQuantity\u00a77: \u00a7e1 |   | \u00a7fCost\u00a77: \u00a7a5.00]");
		// The second click on 4 confirms: 100 - 5 = 95, and one diamond lands in slot 0.
		has(run.run("alice click 4", "money alice", "alice inv"), "[alice] closed \" \"", "[alice] \u00a7b\u00a7l\u00a7n          Purchase Information          ",
				"[alice] \u00a7dItem\u00a78: \u00a77DIAMOND", "[alice] \u00a7dQuantity\u00a78: \u00a7e1", cost("5.00", "100.00", "95.00"),
				"[alice] \u00a7aYou purchased \u00a7e1 DIAMOND(s) \u00a7afor $5.00.", "[alice] \u00a73Your new balance is\u00a78: \u00a7a$95.00", "[money] alice 95.00", "  0 DIAMOND x1");
		// Quantity is 1 + 10 from slot 22 - 1 from the right-click = 10, costing 10 x 5 = 50 and
		// leaving 95 - 50 = 45; with the earlier diamond, slot 0 holds 11.
		out = run.run("alice /shop", "alice click 0", "alice click 22", "alice click 20 right", "alice click 4", "alice click 4", "money alice", "alice inv");
		has(out, "[alice] \u00a7dQuantity\u00a78: \u00a7e10", cost("50.00", "95.00", "45.00"), "[money] alice 45.00", "  0 DIAMOND x11");
		assertFalse(out.contains("Failed"), out);
		has(run.run("alice /shop", "alice click 0", "alice click 40"), "[alice] opens \"[\u00a79Shop\u00a7r] Main\" (54 slots)");
		has(run.run("alice click 0"), "[alice] opens \" \" (45 slots)");
		// Logging is off in the default config, so no logs.yml is written.
		assertFalse(run.file("logs.yml").exists());
	}

	@Test
	public void chatFlowBuysAfterWrongNumberAndBackAndEndsOnCancel() throws Exception {
		// Turns off the quantity screen so that the purchase is asked about in chat.
		ServerRun run = diamonds("config.yml", "GUI: true", "GUI: false");
		run.run("join alice", "join bob", "money alice 100", "alice /shop");
		has(run.run("alice click 0"), "[alice] closed \"[\u00a79Shop\u00a7r] Main\"", "[alice] \u00a7dEnter how many you would like to buy in the chat.", "[alice] \u00a7eType \"cancel\" in the chat to cancel.");
		// While the chat prompt is open, the shop cannot be opened again.
		has(run.run("alice /shop"), "[alice] \u00a7cYou can't open the shop right now.");
		has(run.run("alice chat two"), "[alice] \u00a7cInvalid quantity amount.");
		// 2 x 5 = 10 taken from 100 leaves 90.
		has(run.run("alice chat 2"), "[alice] \u00a76Cost: \u00a7a$10.00 \u00a78(\u00a77$100.00\u00a78-\u00a7a$90.00\u00a78)", "[alice] \u00a72Balance after purchase\u00a78: \u00a7a$90.00");
		has(run.run("alice chat ok"), "[alice] \u00a7eType \"yes\" in the chat to proceed.", "[alice] \u00a7eType \"back\" in the chat to go back to picking the quantity.");
		// "back" returns to the quantity question, and the later answer of 4 replaces 2.
		has(run.run("alice chat back"), "[alice] \u00a7dEnter how many you would like to buy in the chat.");
		has(run.run("alice chat 4"), "[alice] \u00a76Cost: \u00a7a$20.00 \u00a78(\u00a77$100.00\u00a78-\u00a7a$80.00\u00a78)");
		String out = run.run("alice chat yes", "money alice", "alice inv");
		has(out, "[alice] \u00a7dQuantity\u00a78: \u00a7e4", cost("20.00", "100.00", "80.00"), "[alice] \u00a7aChat enabled.", "[money] alice 80.00", "  0 DIAMOND x4");
		// Replies typed during the flow never reach other players.
		assertFalse(run.output().contains("[bob] <alice>"), run.output());
		has(run.run("bob chat hi"), "[alice] <bob> hi");
		// Cancelling charges nothing: the balance stays at 80 and no summary is printed.
		out = run.run("alice /shop", "alice click 0", "alice chat 3", "alice chat cancel", "money alice");
		has(out, "[alice] \u00a7aChat enabled.", "[money] alice 80.00");
		assertFalse(out.contains("Purchase Information"), out);
		// After a cancel, "yes" is ordinary chat and both players see it.
		has(run.run("alice chat yes"), "[alice] <alice> yes", "[bob] <alice> yes");
	}

	@Test
	public void quantityMustBeAWholeNumberAboveZero() throws Exception {
		ServerRun run = diamonds("config.yml", "GUI: true", "GUI: false");
		run.run("join alice", "money alice 100", "alice /shop", "alice click 0");
		// Zero, a negative, a fraction, a word and 99999999999 (above the int maximum 2147483647)
		// each get only the error line, and the prompt stays open for the valid 3 (3 x 5 = 15).
		for (String reply : new String[] {"0", "-3", "1.5", "x", "99999999999"}) {
			assertEquals("[alice] \u00a7cInvalid quantity amount.\n", run.run("alice chat " + reply), reply);
		}
		has(run.run("alice chat 3"), "[alice] \u00a76Cost: \u00a7a$15.00 \u00a78(\u00a77$100.00\u00a78-\u00a7a$85.00\u00a78)");
	}

	@Test
	public void slotPermissionsRefuseWithTheSlotsLinesOrTheDefault() throws Exception {
		// Adds a required permission and the slot's own refusal lines to slot 0.
		ServerRun run = diamonds("Data/pages.yml", "Buy: 5.0", "Buy: 5.0, Permissions: [shop.gem], PermissionError: ['&cVIP only', '&7ask']");
		String out = run.run("join alice", "money alice 100", "alice /shop", "alice click 0");
		has(out, "[alice] \u00a7cVIP only", "[alice] \u00a77ask");
		// A refused player never sees the 45-slot quantity screen.
		assertFalse(out.contains("opens \" \""), out);
		has(run.run("perm alice shop.gem", "alice click 0"), "[alice] opens \" \" (45 slots)");
		run.run("stop");
		// Removing the PermissionError list from the slot makes the default refusal text appear.
		run.write("Data/pages.yml", run.read("Data/pages.yml").replaceFirst("PermissionError: \\[.*\\]", "Type: BUY"));
		run = start();
		has(run.run("join alice", "alice /shop", "alice click 0"), "[alice] \u00a7cYou don't have enough permission to access this item.");
	}

	@Test
	public void paysForWhatTheBalanceCoversAndRefusesWhenNothing() throws Exception {
		ServerRun run = diamonds();
		// 12 covers two diamonds but not the three asked for (1 + 1 + 1 = 3, and 3 x 5 = 15 > 12),
		// so two are bought for 10, leaving 2.
		String out = run.run("join alice", "money alice 12", "alice /shop", "alice click 0", "alice click 20", "alice click 20", "alice click 4", "alice click 4", "money alice", "alice inv");
		has(out, "[alice] \u00a7dQuantity\u00a78: \u00a7e2", cost("10.00", "12.00", "2.00"), "[money] alice 2.00", "  0 DIAMOND x2");
		// With 2 left, even one diamond at 5 is out of reach: the purchase is refused with no
		// summary, and nothing changes.
		out = run.run("alice /shop", "alice click 0", "alice click 4", "alice click 4", "money alice", "alice inv");
		has(out, "[alice] \u00a7cYou don't have enough money to purchase that.", "[money] alice 2.00", "  0 DIAMOND x2");
		assertFalse(out.contains("Purchase Information"), out);
	}

	@Test
	public void partialFillNoticesTheFailedAndChargesOnlyTheGiven() throws Exception {
		ServerRun run = diamonds();
		// 2176 stone fill 34 stacks of 64, the 60 diamonds sit in slot 34 and the 64 dirt in slot
		// 35, so there is room for only 4 more diamonds.
		run.run("join alice", "money alice 100", "alice give STONE 2176", "alice give DIAMOND 60", "alice give DIRT 64");
		// 11 are requested (1 + 10), 4 fit and 7 fail; only the 4 given are charged, at 4 x 5 =
		// 20.
		String out = run.run("alice /shop", "alice click 0", "alice click 22", "alice click 4", "alice click 4", "money alice", "alice inv");
		has(out, "[alice] \u00a7dQuantity\u00a78: \u00a7e4", cost("20.00", "100.00", "80.00"),
				"[alice] \u00a7cFailed to buy \u00a7e7 \u00a7cout of the \u00a7e11\u00a7c item(s).", "[money] alice 80.00", "  34 DIAMOND x64", "  35 DIRT x64");
	}

	@Test
	public void purchaseInfoFillsTermsAndHonoursMarkers() throws Exception {
		// Swaps messages.yml's Complete lines for one line of every term plus three marker lines;
		// (?s) lets the lazy .*? span lines up to the Confirm key.
		ServerRun run = shop("type: GOLD_INGOT, amount: 2, meta: {display-name: '\u00a76Gold'}", "Type: BUY, Buy: 2.5", "messages.yml", "(?s)  Complete:\n.*?  Confirm:",
				"  Complete:\n  - '&a+item+ +quantity+/+rawquantity+ +fquantity+ +price+ +baseprice+ +cost+ +oldbalance+ +balance+'\n"
						+ "  - '+HideFail+&7all'\n  - '+HideAllFail+&7some'\n  - '+FailNotice+&cfail'\n  Confirm:");
		// Each unit is 2 ingots at 2.5: three units cost 7.50 of the 10, leaving 2.50 and 6
		// ingots.
		String out = run.run("join alice", "money alice 10", "alice /shop", "alice click 0", "alice click 20", "alice click 20", "alice click 4", "alice click 4", "alice inv");
		has(out, "[alice] \u00a7a\u00a76Gold 3/3 0 7.50 2.50 7.50 10.00 2.50", "[alice] \u00a77all", "[alice] \u00a77some", "  0 GOLD_INGOT x6 \"\u00a76Gold\"");
		// No unit failed, so the FailNotice line is left out while both Hide lines print.
		assertFalse(out.contains("[alice] \u00a7cfail"), out);
		// Two units are asked for (5.00), but 2.50 covers only one: quantity 1 of raw 2, one
		// failed, cost 2.50, balance 0.00, and HideFail's line is now dropped.
		out = run.run("alice /shop", "alice click 0", "alice click 20", "alice click 4", "alice click 4");
		has(out, "[alice] \u00a7a\u00a76Gold 1/2 1 5.00 2.50 2.50 2.50 0.00", "[alice] \u00a77some", "[alice] \u00a7cfail");
		assertFalse(out.contains("[alice] \u00a77all"), out);
		// 2304 stone = 36 full stacks fill bob's inventory, so the one unit fails entirely:
		// nothing is charged, and HideAllFail's line is dropped too.
		out = run.run("join bob", "money bob 100", "bob give STONE 2304", "bob /shop", "bob click 0", "bob click 4", "bob click 4");
		has(out, "[bob] \u00a7a\u00a76Gold 0/1 1 2.50 2.50 0.00 100.00 100.00", "[bob] \u00a7cfail");
		assertFalse(out.contains("[bob] \u00a77some") || out.contains("[bob] \u00a77all"), out);
	}

	@Test
	public void logsEachPurchaseWhenLogsAreOn() throws Exception {
		// The leading newline makes only a Logs key that starts its own line, indented two spaces,
		// change.
		ServerRun run = diamonds("config.yml", "\n  Logs: false", "\n  Logs: true");
		run.run("join alice", "money alice 100", "alice /shop", "alice click 0", "alice click 20", "alice click 4", "alice click 4");
		// Expects one Purchases entry: a timestamp, the buyer, 2 diamonds (1 + 1 from slot 20) and
		// 2 x 5 = 10.00; YAML may quote the string.
		assertTrue(run.read("logs.yml").matches("(?s)Purchases:\n- '?\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d alice bought 2 DIAMOND for 10.00'?\n"), run.read("logs.yml"));
	}
}
