// Stand-in for the Bukkit server API (no registry serves it): a Runnable that schedules itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	private BukkitTask set(BukkitTask t) {
		if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
		task = t;
		return t;
	}

	public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
		return set(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
	}
}
