// Stand-in for the Bukkit server API (no registry serves it): a chunk is about to unload.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ChunkUnloadEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Chunk chunk;

	public ChunkUnloadEvent(Chunk chunk) {
		this.chunk = chunk;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
