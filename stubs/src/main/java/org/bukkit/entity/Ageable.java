// Stand-in for the Bukkit server API (no registry serves it): a living entity that can be a baby or an adult.
package org.bukkit.entity;

import org.bukkit.Location;

public class Ageable extends LivingEntity {
	private boolean adult = true;

	public Ageable(EntityType type, Location location) {
		super(type, location);
	}

	public void setAdult() {
		adult = true;
	}
}
