// Stand-in for the Bukkit server API (no registry serves it): an event that handlers can cancel.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
