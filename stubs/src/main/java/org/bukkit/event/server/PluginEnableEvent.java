// Stand-in for the Bukkit server API (no registry serves it): a plug-in was enabled.
package org.bukkit.event.server;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;

public class PluginEnableEvent extends PluginEvent {
	private static final HandlerList handlers = new HandlerList();

	public PluginEnableEvent(Plugin plugin) {
		super(plugin);
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
