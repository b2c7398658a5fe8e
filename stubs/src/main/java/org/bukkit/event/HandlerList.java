// Stand-in for the Bukkit server API (no registry serves it): the handlers registered for one event class.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
	private static final List<HandlerList> all = new ArrayList<>();
	private final List<RegisteredListener> handlers = new ArrayList<>();

	public HandlerList() {
		synchronized (all) {
			all.add(this);
		}
	}

	public synchronized void register(RegisteredListener listener) {
		handlers.add(listener);
	}

	public synchronized void unregister(Listener listener) {
		handlers.removeIf(r -> r.getListener() == listener);
	}

	public synchronized void unregister(Plugin plugin) {
		handlers.removeIf(r -> r.getPlugin() == plugin);
	}

	/** A snapshot sorted by priority (registration order within a priority). */
	public synchronized RegisteredListener[] getRegisteredListeners() {
		List<RegisteredListener> copy = new ArrayList<>(handlers);
		copy.sort(Comparator.comparing(RegisteredListener::getPriority));
		return copy.toArray(new RegisteredListener[0]);
	}

	public static void unregisterAll(Plugin plugin) {
		synchronized (all) {
			for (HandlerList h : all) h.unregister(plugin);
		}
	}

	public static void unregisterAll(Listener listener) {
		synchronized (all) {
			for (HandlerList h : all) h.unregister(listener);
		}
	}
}
