// Stand-in for the Bukkit server API (no registry serves it): a command declared in a plug-in's plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final Plugin plugin;
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, Plugin plugin, String usage) {
		super(name);
		this.plugin = plugin;
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when it returns false the usage text (if any) is sent, as the server does. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor == null) return false;
		boolean ok = executor.onCommand(sender, this, label, args);
		if (!ok && usage != null && !usage.isEmpty()) {
			for (String line : usage.replace("<command>", label).split("\n")) sender.sendMessage(line);
		}
		return ok;
	}
}
