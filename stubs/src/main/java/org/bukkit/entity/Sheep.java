// Stand-in for the Bukkit server API (no registry serves it): a sheep with a wool colour.
package org.bukkit.entity;

import org.bukkit.DyeColor;
import org.bukkit.Location;

public class Sheep extends Ageable {
	private DyeColor color = DyeColor.WHITE;

	public Sheep(Location location) {
		super(EntityType.SHEEP, location);
	}

	public void setColor(DyeColor color) {
		this.color = color;
	}
}
