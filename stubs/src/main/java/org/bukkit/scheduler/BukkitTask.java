// Stand-in for the Bukkit server API (no registry serves it): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
	int getTaskId();
}
