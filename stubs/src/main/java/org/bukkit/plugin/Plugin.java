// Stand-in for the Bukkit server API (no registry serves it): a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	String getName();

	PluginDescriptionFile getDescription();

	File getDataFolder();

	FileConfiguration getConfig();

	Logger getLogger();

	Server getServer();

	boolean isEnabled();

	void onLoad();

	void onEnable();

	void onDisable();
}
