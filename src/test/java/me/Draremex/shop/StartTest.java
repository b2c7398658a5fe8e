/*
 * Starts console servers on a temporary folder and checks the files the first enable writes, what
 * survives a restart, a failed backup, a start without Vault and the refusals of /shop. Files are
 * edited between starts, or before /shop reload in the case of config.yml. The tests judge by
 * printed lines and by files on disk.
 */
package me.Draremex.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plug-in enables on a fresh and on an existing folder, refuses to run without Vault, and
 * /shop opens MAIN or says why not.
 */
public class StartTest {

	@TempDir
	File dir;

	@Test
	public void enablesOnFreshFolderAndKeepsItOnRestart() throws Exception {
		ServerRun run = new ServerRun(dir).start();
		assertFalse(run.output().contains("Exception"), run.output());
		// Both a Data and a data folder are expected.
		for (String path : new String[] {"config.yml", "messages.yml", "Data/pages.yml", "Data/cooldown.dat", "Backup/1.0", "data/page_storage.yml"}) {
			assertTrue(run.file(path).exists(), path);
		}
		assertTrue(run.read("messages.yml").startsWith("# +===="));
		assertTrue(run.read("data/page_storage.yml").startsWith("MAIN:"));
		run.run("stop");
		// npcs.yml is only checked after the stop line.
		assertTrue(run.file("Data/npcs.yml").exists());
		run.write("config.yml", run.read("config.yml").replace("Disable: false", "Disable: true"));
		// With Disable true, /shop answers with the text stored for Unknown command., so editing
		// messages.yml shows it is read.
		run.write("messages.yml", run.read("messages.yml").replace("Unknown command.", "Shop is off."));

		run = new ServerRun(dir).start();
		assertFalse(run.output().contains("Exception"), run.output());
		assertTrue(run.run("join alice", "alice /shop").contains("[alice] \u00a7rShop is off."));
		assertTrue(run.read("config.yml").contains("Disable: true"));
		assertTrue(run.file("Backup/1.0/pages.yml").exists());

		run.run("stop");
		for (File f : run.file("Backup/1.0").listFiles()) {
			f.delete();
		}
		run.file("Backup/1.0").delete();
		// A file now sits where the Backup/1.0 folder was, so the backup fails. The start must log
		// that and carry on, and Shop.bypass.disable still opens the shop while Disable stays
		// true.
		run.write("Backup/1.0", "");
		run = new ServerRun(dir).start();
		assertTrue(run.output().contains("[INFO] [Shop] Failed to backup pages.\n"), run.output());
		assertTrue(run.run("join alice", "perm alice Shop.bypass.disable", "alice /shop").contains("[alice] opens"));
	}

	@Test
	public void withoutVaultItDisablesItself() {
		// Vault is left out and Citizens is loaded.
		ServerRun run = new ServerRun(dir).start(false, true);
		assertTrue(run.output().contains("[SEVERE] [Shop] - Disabled due to no Vault dependency found."), run.output());
		assertFalse(run.run("join alice", "alice /shop").contains("opens"));
	}

	@Test
	public void shopOpensMainAndKeepsItsItems() throws Exception {
		ServerRun run = new ServerRun(dir).start();
		run.run("stop");
		// The first empty slot of MAIN, slot 0, gets two diamonds, and clicking it must not move
		// them to alice.
		run.write("Data/pages.yml", run.read("Data/pages.yml").replaceFirst("- null", "- {==: org.bukkit.inventory.ItemStack, type: DIAMOND, amount: 2}"));
		run = new ServerRun(dir).start();
		String out = run.run("join alice", "alice /shop", "alice click 0");
		assertTrue(out.contains("[alice] opens \"[\u00a79Shop\u00a7r] Main\" (54 slots)"), out);
		assertTrue(run.run("alice look").contains("0 DIAMOND x2"));
		assertEquals(-1, run.run("alice inv").indexOf("DIAMOND"));
	}

	@Test
	public void shopRefusesInBlacklistedWorldAndWhenDisabled() throws Exception {
		ServerRun run = new ServerRun(dir).start();
		run.run("stop");
		run.write("Data/blacklist.yml", "Worlds:\n- world\n");
		run = new ServerRun(dir).start();
		run.write("config.yml", run.read("config.yml").replace("Disable: false", "Disable: true"));
		// config.yml is edited while the server runs, so only the reload makes Disable take
		// effect.
		assertTrue(run.run("console /shop reload").contains("Configuration reloaded."));
		// The disabled check comes before the world blacklist. Without bypasses alice gets the
		// disabled text, with the disable bypass she hits the blacklist, and with both bypasses
		// the shop opens.
		assertTrue(run.run("join alice", "alice /shop").contains("[alice] \u00a7rUnknown command."));
		String out = run.run("perm alice Shop.bypass.disable", "alice /shop");
		assertTrue(out.contains("[alice] \u00a7cYou can't open the shop in this world."), out);
		assertTrue(run.run("perm alice Shop.bypass.blacklist", "alice /shop").contains("opens"));
	}
}
