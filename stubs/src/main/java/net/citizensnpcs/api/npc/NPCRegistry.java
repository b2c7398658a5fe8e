// Stand-in for the Citizens API (no registry serves it): the NPCs by id, saved to and loaded from a YAML file.
package net.citizensnpcs.api.npc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCRemoveEvent;
import net.citizensnpcs.api.trait.Trait;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.HandlerList;

public class NPCRegistry implements Iterable<NPC> {
	private final Map<Integer, NPC> npcs = new TreeMap<>();
	private int nextId;

	/**
	 * The entity type argument is ignored in this stub, unlike Citizens, which creates the NPC as
	 * that entity type.
	 */
	public NPC createNPC(EntityType type, String name) {
		MemoryNPC npc = new MemoryNPC(nextId++, name);
		npcs.put(npc.id, npc);
		return npc;
	}

	public NPC getById(int id) {
		return npcs.get(id);
	}

	public void deregister(NPC npc) {
		npcs.remove(npc.getId());
	}

	public Iterator<NPC> iterator() {
		return new ArrayList<>(npcs.values()).iterator();
	}

	public void save(File file) {
		YamlConfiguration yml = new YamlConfiguration();
		yml.set("next-id", nextId);
		for (NPC npc : npcs.values()) {
			MemoryNPC m = (MemoryNPC) npc;
			List<String> names = new ArrayList<>(m.unknownTraits);
			for (Trait t : m.traits.values()) names.add(t.getName());
			yml.set("npc." + m.id + ".name", m.name);
			yml.set("npc." + m.id + ".traits", names);
		}
		try {
			yml.save(file);
		} catch (IOException e) {
			e.printStackTrace(Bukkit.getServer().getOut());
		}
	}

	/** Restores the saved NPCs; traits whose name is not registered are kept by name for the next save. */
	public void load(File file) {
		if (!file.exists()) return;
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
		nextId = yml.getInt("next-id");
		ConfigurationSection section = yml.getConfigurationSection("npc");
		if (section == null) return;
		for (String key : section.getKeys(false)) {
			MemoryNPC npc = new MemoryNPC(Integer.parseInt(key), yml.getString("npc." + key + ".name"));
			npcs.put(npc.id, npc);
			nextId = Math.max(nextId, npc.id + 1);
			for (String name : yml.getStringList("npc." + key + ".traits")) {
				Trait trait = CitizensAPI.getTraitFactory().getTrait(name);
				if (trait == null) npc.unknownTraits.add(name);
				else npc.addTrait(trait);
			}
		}
	}

	private class MemoryNPC implements NPC {
		final int id;
		final String name;
		final Map<Class<? extends Trait>, Trait> traits = new LinkedHashMap<>();
		final List<String> unknownTraits = new ArrayList<>();

		MemoryNPC(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void addTrait(Class<? extends Trait> type) {
			addTrait(CitizensAPI.getTraitFactory().getTrait(type));
		}

		/** Attaches the trait (replacing one of the same class) and registers it as an event listener. */
		public void addTrait(Trait trait) {
			removeTrait(trait.getClass());
			trait.linkToNPC(this);
			traits.put(trait.getClass(), trait);
			Bukkit.getPluginManager().registerEvents(trait, CitizensAPI.getPlugin());
			trait.onAttach();
		}

		public void removeTrait(Class<? extends Trait> type) {
			Trait trait = traits.remove(type);
			if (trait == null) return;
			trait.onRemove();
			HandlerList.unregisterAll(trait);
		}

		public Iterable<Trait> getTraits() {
			return new ArrayList<>(traits.values());
		}

		public void destroy() {
			Bukkit.getPluginManager().callEvent(new NPCRemoveEvent(this));
			for (Class<? extends Trait> type : new ArrayList<>(traits.keySet())) removeTrait(type);
			deregister(this);
		}

		public String toString() {
			return "NPC{" + id + ", " + name + "}";
		}
	}
}
