// Stand-in for the Bukkit server API (no registry serves it): a Runnable that schedules and cancels itself.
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

	public synchronized BukkitTask runTask(Plugin plugin) {
		return set(Bukkit.getScheduler().runTask(plugin, this));
	}

	public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
		return set(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
	}

	public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return set(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
	}

	public synchronized int getTaskId() {
		if (task == null) throw new IllegalStateException("Not scheduled yet");
		return task.getTaskId();
	}

	public synchronized void cancel() {
		Bukkit.getScheduler().cancelTask(getTaskId());
	}
}
