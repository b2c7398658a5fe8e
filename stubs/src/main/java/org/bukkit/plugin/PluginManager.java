// Stand-in for the Bukkit server API (no registry serves it): the loaded plug-ins, their listeners and event dispatch.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Server server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName().toLowerCase(), plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name.toLowerCase());
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	/** Marks the plug-in enabled, calls onEnable and fires PluginEnableEvent; an exception disables it again. */
	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) return;
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch (Throwable t) {
			server.print("[SEVERE] Error occurred while enabling " + plugin.getDescription().getFullName());
			t.printStackTrace(server.getOut());
			disablePlugin(plugin);
			return;
		}
		if (!plugin.isEnabled()) return;
		callEvent(new PluginEnableEvent(plugin));
		server.print("[server] " + plugin.getName() + " enabled");
	}

	/** Calls onDisable, fires PluginDisableEvent, then drops the plug-in's listeners, tasks and services. */
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) return;
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (Throwable t) {
			server.print("[SEVERE] Error occurred while disabling " + plugin.getDescription().getFullName());
			t.printStackTrace(server.getOut());
		}
		callEvent(new PluginDisableEvent(plugin));
		HandlerList.unregisterAll(plugin);
		server.getScheduler().cancelTasks(plugin);
		server.getServicesManager().unregisterAll(plugin);
		server.print("[server] " + plugin.getName() + " disabled");
	}

	/** Registers each public @EventHandler method taking one Event subtype, in the HandlerList of that type. */
	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		for (Method m : listener.getClass().getMethods()) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1) continue;
			Class<?> type = m.getParameterTypes()[0];
			if (!Event.class.isAssignableFrom(type)) continue;
			m.setAccessible(true);
			handlerListOf(type).register(new RegisteredListener(listener, plugin, h.priority(), h.ignoreCancelled(), m));
		}
	}

	/** The static getHandlerList() of the event class, or of the nearest superclass that has one. */
	private static HandlerList handlerListOf(Class<?> type) {
		for (Class<?> c = type; c != null && c != Event.class; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("getHandlerList");
				if (!Modifier.isStatic(m.getModifiers())) continue;
				m.setAccessible(true);
				return (HandlerList) m.invoke(null);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException("Unable to find handler list for event " + type.getName() + ". Static getHandlerList method required!");
	}

	/** Runs the event's handlers by priority; a handler's exception is printed and the others still run. */
	public void callEvent(Event event) {
		for (RegisteredListener r : event.getHandlers().getRegisteredListeners()) {
			try {
				r.callEvent(event);
			} catch (Throwable t) {
				server.print("[SEVERE] Could not pass event " + event.getEventName() + " to " + r.getPlugin().getName());
				t.printStackTrace(server.getOut());
			}
		}
	}
}
