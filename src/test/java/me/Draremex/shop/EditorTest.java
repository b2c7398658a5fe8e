/*
 * Drives the editor screens by raw slot clicks and checks what each screen shows, what reaches
 * Data/pages.yml or config.yml, and what other players see afterwards. Chat prompts opened by the
 * editors take the next chat line, refuse bad input and ask again, and cancel on %return%. Item
 * settings live under Slot, keyed by position: they move with a moved item, and an emptied slot
 * loses them.
 */
package me.Draremex.shop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The page editor (/shop edit) and the config editor (/shop config), clicked through by an op.
 */
public class EditorTest {

	@TempDir
	File dir;

	private ServerRun run;

	/**
	 * Printed each time an editor screen goes back to a page's options.
	 */
	private static final String PAGE_OPTIONS = "[admin] opens \"\u00a7e\u00a7lPage Options\" (9 slots)";

	/**
	 * MAIN with a BUY diamond costing 5 in slot 0 and a hidden (ALL) COMMAND stone in slot 1; the op
	 * has opened Configure Items.
	 */
	private void prepare() throws Exception {
		// Starts once to create the default files, then adds two items and their settings before
		// starting again.
		run = new ServerRun(dir).start();
		run.run("stop");
		// Each replaceFirst takes the next empty entry, so the diamond lands in slot 0 and the
		// stone in slot 1; the appended Slot block relies on MAIN's keys ending the default file.
		run.write("Data/pages.yml", run.read("Data/pages.yml")
				.replaceFirst("- null", "- {==: org.bukkit.inventory.ItemStack, type: DIAMOND, amount: 3}")
				.replaceFirst("- null", "- {==: org.bukkit.inventory.ItemStack, type: STONE, amount: 2}")
				+ "    Slot:\n      '0': {Type: BUY, Buy: 5.0}\n      '1': {Type: COMMAND, Hide: ALL, CMD: ['say hi #player']}\n");
		run = new ServerRun(dir).start();
		// Slot 2 of Page Options opens Configure Items.
		run.run("join admin", "op admin", "admin /shop edit main", "admin click 2");
	}

	@Test
	public void pageOptionsOpenTransferItemsAndConfigureItemsAndShiftRightClickGoesBack() throws Exception {
		run = new ServerRun(dir).start();
		// 3 diamonds go into the op's own inventory for the transfer step; an unknown page name is
		// refused before the real page opens.
		String out = run.run("join admin", "op admin", "admin give DIAMOND 3", "admin /shop edit nope", "admin /shop edit main");
		assertTrue(out.contains("[admin] \u00a7cThere is no page called NOPE."), out);
		assertTrue(out.contains(PAGE_OPTIONS), out);
		// Slot 6 opens the transfer view; 81 lies past the 54 page slots, in the op's own
		// inventory, where the diamonds are picked up and then dropped into page slot 4;
		// shift-right on 8 goes back.
		out = run.run("admin click 6", "admin click 81", "admin click 4", "admin click 8 shift_right");
		assertTrue(out.contains("[admin] opens \"MAIN\" (54 slots)"), out);
		assertTrue(out.contains(PAGE_OPTIONS), out);
		assertTrue(run.read("Data/pages.yml").contains("type: DIAMOND"));
		out = run.run("admin click 2");
		// A placed item with no settings shows as BLOCK, hide mode NONE, and no cost.
		assertTrue(out.contains("  4 DIAMOND x3 [  | \u00a79Function\u00a77: \u00a79BLOCK | \u00a7eHide Mode\u00a77: \u00a7eNONE | \u00a7aCost\u00a77: \u00a7a\u00a7cNone]"), out);
		// Shift-right-clicking in Configure Items also goes back to Page Options.
		assertTrue(run.run("admin click 0 shift_right").contains(PAGE_OPTIONS));
		out = run.run("stop");
		// Stopping after the edits must log no exception.
		assertFalse(out.contains("Exception"), out);
	}

	@Test
	public void leftClickOpensItemManagerWhoseScreensWriteTypeAndHideAndWhoseBackReturns() throws Exception {
		prepare();
		String out = run.run("admin click 0");
		// The sign at 13 sums up the clicked item's name, function, hide mode and cost.
		assertTrue(out.contains("  13 SIGN x1 \"\u00a76\u00a7lItem Information\" [\u00a7fName\u00a77: \u00a7fDIAMOND | \u00a79Function\u00a77: \u00a79BUY"
				+ " | \u00a7eHide Mode\u00a77: \u00a7eNONE | \u00a7aCost\u00a77: \u00a7a5.0]"), out);
		out = run.run("admin click 4", "admin click 2", "admin click 20", "admin click 1");
		assertTrue(out.contains("[admin] opens \"\u00a72\u00a7lFunctions\" (9 slots)"), out);
		assertTrue(out.contains("\u00a79Function\u00a77: \u00a79COMMAND | \u00a7eHide Mode\u00a77: \u00a7eRANK"), out);
		String pages = run.read("Data/pages.yml");
		// The function and hide edits are written under '0', and the Buy value is kept.
		assertTrue(pages.contains("'0':\n        Type: COMMAND\n        Buy: 5.0\n        Hide: RANK\n"), pages);
		assertTrue(run.run("admin click 22").contains("[admin] opens \"MAIN\" (54 slots)"));
	}

	@Test
	public void rightClickMovesAnItemAndItsSettingsFollow() throws Exception {
		prepare();
		// Right-click picks the item up, and clicking 5 in the move view puts it there.
		String out = run.run("admin click 0 right", "admin click 5");
		assertTrue(out.contains("[admin] opens \"\u00a79Click a slot to move item\" (54 slots)"), out);
		assertTrue(out.contains("  5 DIAMOND x3 [  | \u00a79Function\u00a77: \u00a79BUY | \u00a7eHide Mode\u00a77: \u00a7eNONE | \u00a7aCost\u00a77: \u00a7a5.0]"), out);
		String pages = run.read("Data/pages.yml");
		// The settings move with the item: '5' gets them and no '0' is left.
		assertTrue(pages.contains("'5':\n        Type: BUY\n        Buy: 5.0\n") && !pages.contains("'0':"), pages);
		assertTrue(run.run("admin click 5 shift_right").contains(PAGE_OPTIONS));
		// A player sees the moved item with its cost shown to two decimals.
		assertTrue(run.run("join bob", "bob /shop").contains("  5 DIAMOND x3 [\u00a79Cost\u00a77: \u00a7a5.00]"));
	}

	@Test
	public void functionManagerSetsTheCostByChatAndReturnCancels() throws Exception {
		prepare();
		String out = run.run("admin click 0", "admin click 16", "admin click 13", "admin chat abc");
		assertTrue(out.contains("[admin] \u00a7aPlease enter a valid value to set the cost of the item."), out);
		// Input that isn't a number is refused, and the prompt stays open.
		assertTrue(out.contains("[admin] \u00a7cExpected number.\n[admin] \u00a7cTry again."), out);
		out = run.run("admin chat %return%", "admin look");
		assertTrue(out.contains("  4 SIGN x1 \"\u00a7bCost\" [\u00a7a5.0]"), out);
		// %return% leaves the cost at 5.0 and is not sent out as chat.
		assertFalse(out.contains("<admin>"), out);
		out = run.run("admin click 13", "admin chat 7.5", "admin look");
		assertTrue(out.contains("  4 SIGN x1 \"\u00a7bCost\" [\u00a7a7.5]"), out);
		// 7.5 is stored as Buy and shown to players as 7.50.
		assertTrue(run.read("Data/pages.yml").contains("Buy: 7.5"));
		assertTrue(run.run("join bob", "bob /shop").contains("  0 DIAMOND x3 [\u00a79Cost\u00a77: \u00a7a7.50]"));
		// A prompt left unanswered lets go when the op clicks elsewhere, so it can't take another item's input.
		run.run("admin click 13", "admin /shop edit main", "admin click 2", "admin click 1", "admin click 16", "admin click 13", "admin chat 9");
		String pages = run.read("Data/pages.yml");
		// Both values are present: the 9 went only to slot 1's stone as 9.0, while slot 0 kept
		// 7.5.
		assertTrue(pages.contains("Buy: 7.5") && pages.contains("Buy: 9.0"), pages);
	}

	@Test
	public void configEditorSavesTheValueAndReloads() throws Exception {
		prepare();
		// Slot 40 of this config screen is Options.Shop.Purchase.GUI; "maybe" is refused, then
		// "false" is saved and the config reloaded.
		String out = run.run("admin close", "admin /shop config", "admin click 3", "admin click 40", "admin chat maybe", "admin chat false");
		assertTrue(out.contains("  40 TORCH x1 \"\u00a7aOptions.Shop.Purchase.GUI\" [\u00a7ftrue]"), out);
		assertTrue(out.contains("[admin] \u00a7cExpected true or false."), out);
		assertTrue(out.contains("[console] [\u00a79Shop\u00a7r] \u00a7aConfiguration reloaded.\n[admin] \u00a7aOptions.Shop.Purchase.GUI \u00a7bhas been updated."), out);
		assertTrue(run.read("config.yml").contains("GUI: false"));
		out = run.run("join bob", "money bob 20", "bob /shop", "bob click 0");
		// With GUI false, bob's purchase moves to chat, which shows the reload took effect.
		assertTrue(out.contains("[bob] \u00a7dEnter how many you would like to buy in the chat."), out);

		// Twelve string keys and a list are appended to messages.yml; after the restart Extra.list
		// appears at slot 36 with its value "one" as lore.
		StringBuilder extra = new StringBuilder("Extra:\n");
		for (int x = 1; x <= 12; x++) {
			extra.append("  k" + x + ": text\n");
		}
		run.write("messages.yml", run.read("messages.yml") + extra + "  list:\n  - one\n");
		run.run("stop");
		run = new ServerRun(dir).start();
		out = run.run("join admin", "op admin", "admin /shop config", "admin click 5");
		assertTrue(out.matches("(?s).*\n  36 \\w+ x1 \"\u00a7aExtra.list\" \\[\u00a7fone]\n.*"), out);
	}

	@Test
	public void hiddenItemsStayEditableAndTransferKeepsThemWhileEmptiedSlotsLoseSettings() throws Exception {
		prepare();
		// The ALL-hidden stone is still listed in Configure Items with its settings.
		assertTrue(run.output().contains("  1 STONE x2 [  | \u00a79Function\u00a77: \u00a79COMMAND | \u00a7eHide Mode\u00a77: \u00a7eALL"), run.output());
		// Opening the transfer view and closing it without changes keeps both the stone and its
		// Hide setting.
		run.run("admin close", "admin /shop edit main", "admin click 6", "admin close");
		assertTrue(run.read("Data/pages.yml").contains("type: STONE"));
		assertTrue(run.read("Data/pages.yml").contains("Hide: ALL"));
		// Picking up the stone from slot 1 and dropping it into the op's own inventory empties
		// slot 1, so its item and its '1' settings go while '0' stays.
		run.run("admin /shop edit main", "admin click 6", "admin click 1", "admin click 81", "admin close");
		String pages = run.read("Data/pages.yml");
		assertFalse(pages.contains("type: STONE") || pages.contains("'1':"), pages);
		assertTrue(pages.contains("'0':"), pages);
	}

	@Test
	public void itemPropertiesRenameWithColoursAndAddALoreLine() throws Exception {
		prepare();
		// Slot 15 opens the item's properties; 0 renames and 2 adds a lore line, each answered in
		// chat, and & colour codes become §.
		run.run("admin click 0", "admin click 15", "admin click 0", "admin chat &bGem", "admin click 2", "admin chat Fine", "admin close");
		assertTrue(run.read("Data/pages.yml").contains("display-name: \u00a7bGem"));
		String out = run.run("join bob", "bob /shop");
		// The custom lore comes before the cost line that players see.
		assertTrue(out.contains("  0 DIAMOND x3 \"\u00a7bGem\" [Fine | \u00a79Cost\u00a77: \u00a7a5.00]"), out);

		run.run("stop");
		// Adds a named enchanted book with a stored enchantment in the next empty entry, which is
		// slot 2.
		run.write("Data/pages.yml", run.read("Data/pages.yml").replaceFirst("- null",
				"- {==: org.bukkit.inventory.ItemStack, type: ENCHANTED_BOOK, amount: 1, meta: {display-name: Old, stored-enchants: {DAMAGE_ALL: 5}}}"));
		run = new ServerRun(dir).start();
		run.run("join admin", "op admin", "admin /shop edit main", "admin click 2", "admin click 2", "admin click 15", "admin click 9", "admin close");
		String pages = run.read("Data/pages.yml");
		// The name Old is gone, while the stored enchantment at level 5 survives the edit.
		assertTrue(pages.contains("type: ENCHANTED_BOOK") && pages.contains("DAMAGE_ALL: 5") && !pages.contains("Old"), pages);
	}
}
