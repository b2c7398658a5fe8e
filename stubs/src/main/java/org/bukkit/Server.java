// Stand-in for the Bukkit server API (no registry serves it): the server state (players, world, managers) and its console output.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PrintStream out;
	private final Map<String, Player> online = new LinkedHashMap<>();
	private final World world = new World("world");
	private int nextEntityId = 1;
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print("[console] " + message);
		}

		public boolean hasPermission(String node) {
			return true;
		}

		public boolean isOp() {
			return true;
		}
	};

	public Server(PrintStream out) {
		this.out = out;
	}

	public PrintStream getOut() {
		return out;
	}

	public void print(String line) {
		flushView();
		synchronized (out) {
			out.println(line);
			out.flush();
		}
	}

	private Runnable pendingView;

	/** An opened view is printed at the next output or at the end of the input line, so it shows what the plug-in put into it meanwhile. */
	public void printLater(Runnable view) {
		flushView();
		pendingView = view;
	}

	public void flushView() {
		Runnable view = pendingView;
		pendingView = null;
		if (view != null) view.run();
	}

	/** A log handler printing "[LEVEL] prefixmessage" to the current server's output. */
	public static Handler printHandler(final String prefix) {
		return new Handler() {
			public void publish(LogRecord r) {
				Server s = Bukkit.getServer();
				PrintStream o = s != null ? s.getOut() : System.out;
				synchronized (o) {
					o.println("[" + r.getLevel().getName() + "] " + prefix + new SimpleFormatter().formatMessage(r));
					if (r.getThrown() != null) r.getThrown().printStackTrace(o);
					o.flush();
				}
			}

			public void flush() {
			}

			public void close() {
			}
		};
	}

	/** "MATERIAL xAMOUNT "name" [lore1 | lore2]" */
	public static String describe(ItemStack item) {
		if (item == null || item.getType() == Material.AIR) return "empty";
		String s = item.getType() + " x" + item.getAmount();
		ItemMeta meta = item.getItemMeta();
		if (meta != null && meta.hasDisplayName()) s += " \"" + meta.getDisplayName() + "\"";
		if (meta != null && meta.hasLore()) s += " [" + String.join(" | ", meta.getLore()) + "]";
		return s;
	}

	public void printInventory(String header, Inventory inv) {
		print(header);
		for (int i = 0; i < inv.getSize(); i++) {
			if (inv.getItem(i) != null) print("  " + i + " " + describe(inv.getItem(i)));
		}
	}

	public void setOnline(Player player, boolean on) {
		if (on) {
			online.put(player.getName().toLowerCase(), player);
			world.addEntity(player);
		} else {
			online.remove(player.getName().toLowerCase());
			world.removeEntity(player);
		}
	}

	/** Entity ids count from 1 on each server. */
	public synchronized int nextEntityId() {
		return nextEntityId++;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		// Gives a copy taken at the call, so later joins and leaves do not show in it; Bukkit's
		// collection is a view that reflects them at once.
		return Collections.unmodifiableList(new ArrayList<>(online.values()));
	}

	public Player getPlayer(String name) {
		// Only an exact name, in any case, is found; Bukkit's lookup also takes an online player
		// whose name starts with the given text.
		return name == null ? null : online.get(name.toLowerCase());
	}

	public World getWorld(String name) {
		// Case must match here, unlike CraftBukkit, whose world lookup ignores case.
		return world.getName().equals(name) ? world : null;
	}

	public List<World> getWorlds() {
		return Collections.singletonList(world);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public Inventory createInventory(InventoryHolder holder, int size) {
		return createInventory(holder, size, InventoryType.CHEST.getDefaultTitle());
	}

	public Inventory createInventory(InventoryHolder holder, int size, String title) {
		if (size <= 0 || size > 54 || size % 9 != 0) {
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 (got " + size + ")");
		}
		return new Inventory(holder, InventoryType.CHEST, size, title);
	}

	public Inventory createInventory(InventoryHolder holder, InventoryType type) {
		if (type == InventoryType.ANVIL) return new AnvilInventory(holder);
		return new Inventory(holder, type, type.getDefaultSize(), type.getDefaultTitle());
	}

	/**
	 * Runs a command line (without the slash) for the sender: a plug-in command goes to its executor.
	 * A command no plug-in owns is printed for the console ("console ran: ...") and returns false for a player.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
		String[] words = line.trim().split("\\s+");
		String label = words[0];
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		for (Plugin p : pluginManager.getPlugins()) {
			if (!p.isEnabled() || !(p instanceof JavaPlugin)) continue;
			PluginCommand command = ((JavaPlugin) p).getCommand(label);
			if (command == null) continue;
			try {
				command.execute(sender, label, args);
			} catch (Throwable t) {
				print("[SEVERE] Unhandled exception executing command '" + line + "' in plugin " + p.getName());
				t.printStackTrace(out);
				sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
			}
			return true;
		}
		// An unknown command from the console counts as run and returns true here, where Bukkit
		// returns false for any sender when no command is found.
		if (sender == console) {
			print("console ran: " + line.trim());
			return true;
		}
		return false;
	}
}
