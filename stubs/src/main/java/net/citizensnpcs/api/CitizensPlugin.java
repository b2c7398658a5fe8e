// Stand-in for the Citizens plug-in (no registry serves it): the "Citizens" plug-in object; keeps its NPC registry in saves.yml.
package net.citizensnpcs.api;

import java.io.File;

import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.trait.TraitFactory;

import org.bukkit.plugin.java.JavaPlugin;

public class CitizensPlugin extends JavaPlugin {
	private final TraitFactory traitFactory = new TraitFactory();
	private final NPCRegistry registry = new NPCRegistry();

	public TraitFactory getTraitFactory() {
		return traitFactory;
	}

	public NPCRegistry getNPCRegistry() {
		return registry;
	}

	private File savesFile() {
		return new File(getDataFolder(), "saves.yml");
	}

	public void onEnable() {
		CitizensAPI.setImplementation(this);
	}

	/** Loads the saved NPCs; the host calls it once every plug-in is enabled, so their traits are registered. */
	public void loadSaves() {
		registry.load(savesFile());
	}

	public void onDisable() {
		registry.save(savesFile());
	}
}
