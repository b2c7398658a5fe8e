// Stand-in for the Bukkit server API (no registry serves it): base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	// Set by newInstance while the plug-in class is constructed, so field initialisers can already use them.
	private static PluginDescriptionFile loadingDescription;
	private static File loadingFolder;
	private static final Map<Class<?>, JavaPlugin> instances = new HashMap<>();

	private final PluginDescriptionFile description;
	private final File dataFolder;
	private final Logger logger;
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private FileConfiguration config;
	private boolean enabled;

	public JavaPlugin() {
		if (loadingDescription == null) throw new IllegalStateException("JavaPlugin requires the server's plug-in loader (JavaPlugin.newInstance)");
		description = loadingDescription;
		dataFolder = loadingFolder;
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(Server.printHandler("[" + description.getName() + "] "));
		for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
			Object usage = e.getValue().get("usage");
			commands.put(e.getKey().toLowerCase(), new PluginCommand(e.getKey(), this, usage == null ? null : usage.toString()));
		}
		instances.put(getClass(), this);
	}

	/** The loader: constructs the plug-in class with its description and data folder already in place. */
	public static <T extends JavaPlugin> T newInstance(Class<T> type, PluginDescriptionFile description, File dataFolder) throws ReflectiveOperationException {
		synchronized (JavaPlugin.class) {
			loadingDescription = description;
			loadingFolder = dataFolder;
			try {
				return type.getDeclaredConstructor().newInstance();
			} finally {
				loadingDescription = null;
				loadingFolder = null;
			}
		}
	}

	/** The loaded instance of the given plug-in class. */
	public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
		JavaPlugin p = instances.get(type);
		if (p == null) throw new IllegalStateException(type.getName() + " is not loaded");
		return type.cast(p);
	}

	public final String getName() {
		return description.getName();
	}

	public final PluginDescriptionFile getDescription() {
		return description;
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	public final Logger getLogger() {
		return logger;
	}

	public final Server getServer() {
		return Bukkit.getServer();
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/** Used by the PluginManager: marks the plug-in and calls onEnable or onDisable. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public PluginCommand getCommand(String name) {
		// Looks up only the plain command names from plugin.yml, whereas Bukkit's getCommand also
		// finds aliases and the plugin:name form.
		return commands.get(name.toLowerCase());
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		// Only the data folder's config.yml is read, whereas Bukkit also sets the config.yml
		// packed in the plug-in's jar as its defaults here.
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	public void saveConfig() {
		File file = new File(dataFolder, "config.yml");
		try {
			getConfig().save(file);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config to " + file, e);
		}
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public String toString() {
		return description.getFullName();
	}
}
