// Stand-in for the Bukkit server API (no registry serves it): runs tasks on ticks, which the console server advances.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Server server;
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private int nextId = 1;

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	private class Task implements BukkitTask {
		final int id = nextId++;
		final Plugin owner;
		final Runnable runnable;
		final long period;
		long due;
		boolean cancelled;

		Task(Plugin owner, Runnable runnable, long delay, long period) {
			this.owner = owner;
			this.runnable = runnable;
			this.period = period;
			this.due = currentTick + Math.max(1, delay);
		}

		public int getTaskId() {
			return id;
		}
	}

	private synchronized Task add(Plugin plugin, Runnable r, long delay, long period) {
		// Bukkit throws IllegalPluginAccessException in this case, which is not an
		// IllegalStateException as thrown by this stub.
		if (plugin == null || !plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
		Task t = new Task(plugin, r, delay, period);
		tasks.add(t);
		return t;
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable r, long delay, long period) {
		return add(plugin, r, delay, Math.max(1, period)).id;
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable r, long delay) {
		return add(plugin, r, delay, -1);
	}

	public BukkitTask runTask(Plugin plugin, Runnable r) {
		return runTaskLater(plugin, r, 0);
	}

	public synchronized void cancelTask(int id) {
		for (Task t : tasks) {
			if (t.id == id) t.cancelled = true;
		}
		tasks.removeIf(t -> t.id == id);
	}

	public synchronized void cancelTasks(Plugin plugin) {
		for (Task t : tasks) {
			if (t.owner == plugin) t.cancelled = true;
		}
		tasks.removeIf(t -> t.owner == plugin);
	}

	public synchronized void cancelAllTasks() {
		for (Task t : tasks) t.cancelled = true;
		tasks.clear();
	}

	/** One tick: runs, in order, the tasks due by now (a delay of 0 or 1 means the next tick; tasks added meanwhile wait). */
	public void tick() {
		List<Task> due = new ArrayList<>();
		synchronized (this) {
			currentTick++;
			for (Task t : tasks) {
				if (t.due <= currentTick) due.add(t);
			}
			due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
		}
		for (Task t : due) {
			if (t.cancelled) continue;
			if (t.period > 0) t.due = currentTick + t.period;
			else cancelTask(t.id);
			try {
				t.runnable.run();
			} catch (Throwable e) {
				server.print("[WARNING] Task #" + t.id + " for " + t.owner.getName() + " generated an exception");
				e.printStackTrace(server.getOut());
			}
		}
	}
}
