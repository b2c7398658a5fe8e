// Stand-in for the Bukkit server API (no registry serves it): a pig.
package org.bukkit.entity;

import org.bukkit.Location;

public class Pig extends Ageable {
	public Pig(Location location) {
		super(EntityType.PIG, location);
	}
}
