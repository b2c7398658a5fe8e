// Stand-in for the Bukkit server API (no registry serves it): handler order, LOWEST runs first, MONITOR last.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
