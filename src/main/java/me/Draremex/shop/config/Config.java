package me.Draremex.shop.config;

import java.util.ArrayList;
import java.util.List;

import me.Draremex.shop.Load;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Reconciles config.yml with the options the plug-in knows: missing ones get their default, and
 * cleanConfig drops every other value.
 */
public class Config {

	private Load plugin = Load.getPlugin(Load.class);
	private FileConfiguration config;
	private List<String> paths = new ArrayList<String>();

	public Config(FileConfiguration config) {
		this.config = config;
	}

	public void addValue(String path, Object value) {
		paths.add(path);
		if (config.get(path) == null) {
			config.set(path, value);
		}
	}

	public void cleanConfig() {
		for (String key : new ArrayList<String>(config.getKeys(true))) {
			if (!paths.contains(key) && config.getConfigurationSection(key) == null) {
				config.set(key, null);
			}
		}
		plugin.saveConfig();
	}
}
