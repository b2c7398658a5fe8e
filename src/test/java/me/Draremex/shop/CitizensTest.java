/*
 * Runs the server with or without Citizens and drives NPC commands through ServerRun, checking
 * chat output and Data/npcs.yml, which maps NPC ids to upper-case page names.
 */
package me.Draremex.shop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Citizens NPCs as shop keepers: /shop citizens, the "shop" trait, removal and the kept selection.
 */
public class CitizensTest {

	@TempDir
	File dir;

	private ServerRun run;

	/**
	 * Keeps the server in the field so that tests can read files, stop it and start it again after
	 * the scripted lines.
	 */
	private String start(boolean citizens, String... lines) {
		run = new ServerRun(dir).start(true, citizens);
		return run.run(lines);
	}

	@Test
	public void linkAndItsRefusals() throws Exception {
		// The order shows each refusal: no NPC selected yet, then an unknown page, then the link
		// to the NPC just created.
		String out = start(true, "join admin", "op admin", "admin /shop create Tools", "admin /shop citizens tools", "admin citizens create Steve",
				"admin /shop citizens nope", "admin /shop citizens tools");
		assertTrue(out.contains("[admin] \u00a7cSelect a Citizens NPC first.\n[citizens] created NPC #0 Steve\n[admin] \u00a7cThere is no page called NOPE.\n"
				+ "[admin] [\u00a79Shop\u00a7r] \u00a7aLinked the NPC 0 to TOOLS.\n"), out);
		assertTrue(run.read("Data/npcs.yml").contains("Citizens:\n  '0': TOOLS\n"));
	}

	@Test
	public void rightClickWithTheTrait() throws Exception {
		// Steve (#0) is linked to TOOLS and Alex (#1) is not; bob's first click on #0 comes before
		// any trait and opens nothing.
		String out = start(true, "join admin", "op admin", "admin /shop create Tools", "admin citizens create Steve", "admin /shop citizens tools",
				"admin citizens create Alex", "join bob", "bob citizens click 0", "citizens trait 0 shop", "citizens trait 1 shop", "bob citizens click 0",
				"bob citizens click 1");
		// With the trait, a linked NPC opens its page and an unlinked one opens Main.
		assertTrue(out.endsWith("[citizens] #1 has trait shop\n[bob] opens \"[\u00a79Shop\u00a7r] Tools\" (54 slots)\n[bob] opens \"[\u00a79Shop\u00a7r] Main\" (54 slots)\n"), out);
		run.stop();
		// Turning the NPCs option off stops clicks on NPCs with the trait from opening anything.
		run.write("config.yml", run.read("config.yml").replace("Citizens:\n      NPCs: true", "Citizens:\n      NPCs: false"));
		out = start(true, "join bob", "bob citizens click 0");
		assertFalse(out.contains("[bob] opens"), out);
	}

	@Test
	public void removalDropsTheLink() throws Exception {
		start(true, "join admin", "op admin", "admin citizens create Steve", "admin /shop citizens main", "admin citizens create Alex", "admin /shop citizens main");
		// Removing NPC 0 deletes its entry and keeps NPC 1's.
		assertTrue(run.run("citizens remove 0").contains("[citizens] removed #0"));
		assertTrue(run.read("Data/npcs.yml").contains("Citizens:\n  '1': MAIN\n"), run.read("Data/npcs.yml"));
	}

	@Test
	public void selectionKeptOverRestart() {
		// 0 is selected after Alex is created; the link after the restart still targets 0, so the
		// selection was saved.
		start(true, "join admin", "op admin", "admin citizens create Steve", "admin citizens create Alex", "admin citizens select 0");
		run.stop();
		String out = start(true, "join admin", "op admin", "admin /shop citizens main");
		assertTrue(out.contains("[admin] [\u00a79Shop\u00a7r] \u00a7aLinked the NPC 0 to MAIN."), out);
	}

	@Test
	public void withoutCitizensTheRestWorks() {
		// Without Citizens the plug-in warns at startup, /shop still opens, and the citizens
		// subcommand refuses.
		String out = start(false, "join admin", "op admin", "admin /shop", "admin /shop citizens main");
		assertTrue(run.output().contains("[WARNING] [Shop] Citizens features have been disabled."), run.output());
		assertTrue(out.contains("[admin] opens \"[\u00a79Shop\u00a7r] Main\" (54 slots)\n[admin] \u00a7cCitizens features are disabled.\n"), out);
	}
}
