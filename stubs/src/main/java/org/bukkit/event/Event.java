// Stand-in for the Bukkit server API (no registry serves it): base of every event.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	/** The cancel state of the events that are Cancellable, kept here once for all of them. */
	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}

	public abstract HandlerList getHandlers();
}
