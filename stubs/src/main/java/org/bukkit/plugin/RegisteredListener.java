// Stand-in for the Bukkit server API (no registry serves it): one @EventHandler method of a listener.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class RegisteredListener {
	private final Listener listener;
	private final Plugin plugin;
	private final EventPriority priority;
	private final boolean ignoreCancelled;
	private final Method method;
	private final Class<?> eventType;

	public RegisteredListener(Listener listener, Plugin plugin, EventPriority priority, boolean ignoreCancelled, Method method) {
		this.listener = listener;
		this.plugin = plugin;
		this.priority = priority;
		this.ignoreCancelled = ignoreCancelled;
		this.method = method;
		this.eventType = method.getParameterTypes()[0];
	}

	public Listener getListener() {
		return listener;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public EventPriority getPriority() {
		return priority;
	}

	/** Calls the method when the event fits its parameter type (and is not cancelled, for ignoreCancelled). */
	public void callEvent(Event event) throws Throwable {
		if (!eventType.isInstance(event)) return;
		if (ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) return;
		try {
			method.invoke(listener, event);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
