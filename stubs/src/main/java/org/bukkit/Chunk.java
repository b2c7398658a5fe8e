// Stand-in for the Bukkit server API (no registry serves it): a chunk of the world; always loaded.
package org.bukkit;

public class Chunk {
	private final World world;
	private final int x, z;

	public Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public boolean isLoaded() {
		return true;
	}

	public boolean load() {
		return true;
	}
}
