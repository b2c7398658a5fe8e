/*
 * Drives a console server through ServerRun to check the shop's NPC subcommands and how spawned
 * NPC entities behave. Each test first calls started(), which sets up one operator, a Tools page
 * and two spawned NPCs. It then feeds more input lines and checks the printed lines with has() or
 * the saved npcs.yml. Two numberings are in play. The plug-in's spawn ids count from 1 in spawn
 * order (bob 1, tom 2), and remove and respawn take them. The entity ids shown by entities are the
 * ones rightclick, kill and move use.
 */
package me.Draremex.shop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /shop npc and the shop NPCs in the world: admin is #1, bob (MAIN) #2 and tom (TOOLS) #3.
 */
public class NpcTest {

	@TempDir
	File dir;

	private ServerRun run;

	private ServerRun started() {
		run = new ServerRun(dir).start();
		// tom's page is given as tools but saved as TOOLS, so page names match without case, and
		// the Tools page must exist before tom is created. Spawning bob then tom gives them spawn
		// ids 1 and 2 and entity ids 2 and 3, after admin's 1.
		run.run("join admin", "op admin", "admin /shop create Tools", "admin /shop npc create bob VILLAGER MAIN",
				"admin /shop npc create tom PIG tools &6Tom", "admin /shop npc spawn bob", "admin /shop npc spawn tom");
		return run;
	}

	private static void has(String out, String... lines) {
		for (String line : lines) {
			// The added newline makes each expected text match up to a line end, so a line that
			// only starts with it does not pass. On failure the whole output is shown.
			assertTrue(out.contains(line + "\n"), line + " in:\n" + out);
		}
	}

	@Test
	public void create() throws Exception {
		started();
		has(run.output(), "[admin] [\u00a79Shop\u00a7r] \u00a7aCreated the NPC bob.");
		// bob had no display name and is saved with the default §aMerchant, while tom's &6Tom is
		// saved with the & code turned into §.
		has(run.read("Data/npcs.yml"), "      Type: PIG", "      Page: TOOLS", "      Name: \u00a76Tom", "      Name: \u00a7aMerchant");
		// One error per input: a duplicate name, an unknown entity type, an unknown page, and the
		// usage text for a create that lacks its type and page.
		has(run.run("admin /shop npc create bob PIG MAIN", "admin /shop npc create x DRAGON MAIN", "admin /shop npc create x PIG NOPE", "admin /shop npc create x"),
				"[admin] \u00a7cAn NPC called bob already exists.", "[admin] \u00a7cThere is no entity type called DRAGON.",
				"[admin] \u00a7cThere is no page called NOPE.", "[admin] \u00a7cUsage: /shop npc <create <name> <type> <page> [display name]|spawn <name>|remove <id>|delete <name>|respawn [id]|list [index]>");
	}

	@Test
	public void spawn() {
		started();
		// The message gives tom's spawn id 2, not his entity id 3.
		has(run.output(), "[admin] [\u00a79Shop\u00a7r] \u00a7aSpawned tom with the id 2.");
		has(run.run("entities", "admin /shop npc spawn nobody"), "  #2 VILLAGER \"\u00a7aMerchant\" at 0,64,0", "  #3 PIG \"\u00a76Tom\" at 0,64,0",
				"[admin] \u00a7cThere is no NPC called nobody.");
	}

	@Test
	public void remove() throws Exception {
		started();
		// The second remove 1 finds nothing because the first took bob's spawn away. A non-number
		// id gets its own message.
		has(run.run("admin /shop npc remove 1", "admin /shop npc remove 1", "admin /shop npc remove x"), "[admin] [\u00a79Shop\u00a7r] \u00a7aRemoved the NPC with the id 1.",
				"[admin] \u00a7cNo NPC is spawned with the id 1.", "[admin] \u00a7cx is not a number.");
		assertFalse(run.run("entities").contains("VILLAGER"));
		// Spawn entries are keyed by spawn id in npcs.yml, so '1': must be gone.
		assertFalse(run.read("Data/npcs.yml").contains("'1':"));
	}

	@Test
	public void delete() throws Exception {
		started();
		// After bob is deleted, the repositioning on the first tick still moves tom from 10,64,10
		// back to 0,64,0 without an exception.
		has(run.run("admin /shop npc delete bob", "admin /shop npc delete bob", "move 3 10 64 10", "tick 1", "entities"),
				"[admin] [\u00a79Shop\u00a7r] \u00a7aDeleted the NPC bob.", "[admin] \u00a7cThere is no NPC called bob.", "  #3 PIG \"\u00a76Tom\" at 0,64,0");
		assertFalse(run.read("Data/npcs.yml").contains("  bob:\n    Data"));
		assertFalse(run.output().contains("Exception"), run.output());
	}

	@Test
	public void spawnIdsAboveNineAreReadWhole() {
		started();
		// Nine more spawns of bob give spawn ids 3 to 11 and entities #4 to #12. #12 therefore
		// belongs to spawn id 11, and that two-digit id must still lead to bob and open MAIN.
		for (int x = 0; x < 9; x++) {
			run.run("admin /shop npc spawn bob");
		}
		has(run.run("join ann", "perm ann Shop.npc.access.bob", "ann rightclick 12"), "[ann] opens \"[\u00a79Shop\u00a7r] Main\" (54 slots)");
	}

	@Test
	public void respawn() {
		started();
		has(run.run("admin /shop npc respawn", "entities"), "[admin] [\u00a79Shop\u00a7r] \u00a7aRespawned 2 NPC(s).", "  #4 VILLAGER \"\u00a7aMerchant\" at 0,64,0",
				"  #5 PIG \"\u00a76Tom\" at 0,64,0");
		// Spawn id 2 is still tom after the full respawn, so he moves to #6 and #5 goes away.
		// Spawn id 7 was never given.
		has(run.run("admin /shop npc respawn 2", "admin /shop npc respawn 7", "entities"), "[admin] [\u00a79Shop\u00a7r] \u00a7aRespawned the NPC with the id 2.",
				"[admin] \u00a7cNo NPC is spawned with the id 7.", "  #6 PIG \"\u00a76Tom\" at 0,64,0");
		assertFalse(run.run("entities").contains("#5"));
	}

	@Test
	public void list() {
		started();
		for (int i = 0; i < 10; i++) {
			// Ten more NPCs push the list onto a second page, which then shows the spawned NPCs by
			// spawn id.
			run.run("admin /shop npc create n" + i + " PIG MAIN");
		}
		has(run.run("admin /shop npc list"), "[admin] \u00a7bNPCs, page 1 of 2:", "[admin] \u00a7ebob\u00a77 - \u00a7r\u00a7aMerchant", "[admin] \u00a7etom\u00a77 - \u00a7r\u00a76Tom");
		has(run.run("admin /shop npc list 2"), "[admin] \u00a7bNPCs, page 2 of 2:", "[admin] \u00a7a#1\u00a77 - \u00a7ebob", "[admin] \u00a7a#2\u00a77 - \u00a7etom");
	}

	@Test
	public void rightClick() {
		started();
		has(run.run("join bill", "bill rightclick 3"), "[bill] \u00a7cYou don't have enough permission to access \u00a7r\u00a76Tom\u00a7c.");
		has(run.run("perm bill Shop.npc.access.bob", "bill rightclick 2"), "[bill] opens \"[\u00a79Shop\u00a7r] Main\" (54 slots)");
		has(run.run("perm bill Shop.npc.access.*", "bill rightclick 3"), "[bill] opens \"[\u00a79Shop\u00a7r] Tools\" (54 slots)");
		// admin's right-click opens the NPC editor instead. Slot 1 holds the assigned page, and
		// the WATCH in slot 45 opens the page as players see it.
		has(run.run("admin rightclick 3"), "[admin] opens \"\u00a70[\u00a76NPC\u00a70] \u00a7r\u00a79tom\" (54 slots)",
				"  1 PAPER x1 \"\u00a7bTOOLS\" [\u00a7eTitle\u00a78: \u00a7rTools | \u00a7eType\u00a78: \u00a7rNORMAL]", "  45 WATCH x1 \"\u00a7eNormal View\"");
		has(run.run("admin click 1"), "[admin] opens \"\u00a7e\u00a7lPage Options\" (9 slots)");
		has(run.run("admin rightclick 3", "admin click 45"), "[admin] opens \"[\u00a79Shop\u00a7r] Tools\" (54 slots)");
	}

	@Test
	public void protection() {
		started();
		has(run.run("damage 2 5", "admin attack 3"), "[server] #2 damage cancelled", "[server] #3 damage cancelled");
	}

	@Test
	public void deathBringsItBack() {
		started();
		has(run.run("kill 2", "entities"), "[server] #2 died", "  #4 VILLAGER \"\u00a7aMerchant\" at 0,64,0");
		assertFalse(run.output().contains("Exception"), run.output());
	}

	@Test
	public void movedIsPutBackEvery40Ticks() {
		started();
		// Repositioning runs on tick 1 and then every 40 ticks. Moved after tick 1, tom stays at
		// 10,64,10 through tick 40 and is put back on tick 41.
		has(run.run("tick 1", "move 3 10 64 10", "tick 39", "entities"), "  #3 PIG \"\u00a76Tom\" at 10,64,10");
		has(run.run("tick 1", "entities"), "  #3 PIG \"\u00a76Tom\" at 0,64,0");
	}

	@Test
	public void respawnedAfterRestartWithAnnouncement() throws Exception {
		started().stop();
		run = new ServerRun(dir).start();
		// After the restart admin is #1 and bill #2, and nothing is respawned through tick 79.
		assertFalse(run.run("join admin", "op admin", "join bill", "tick 79", "entities").contains("VILLAGER"));
		String out = run.run("tick 1", "entities");
		// Tick 80 respawns both, with bob as #3, and only the operator admin gets the
		// announcement.
		has(out, "[admin] \u00a7bA total of \u00a7e2\u00a7b NPC(s) have been respawned.", "  #3 VILLAGER \"\u00a7aMerchant\" at 0,64,0");
		assertFalse(out.contains("[bill]"), out);
		run.stop();
		// With the announcement off, the respawn still happens, and with only admin joined tom
		// gets #3 again.
		run.write("config.yml", run.read("config.yml").replace("NPC-respawn-announce: true", "NPC-respawn-announce: false"));
		run = new ServerRun(dir).start();
		out = run.run("join admin", "op admin", "tick 80", "entities");
		assertFalse(out.contains("respawned"), out);
		has(out, "  #3 PIG \"\u00a76Tom\" at 0,64,0");
	}
}
