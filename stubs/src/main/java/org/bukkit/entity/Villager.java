// Stand-in for the Bukkit server API (no registry serves it): a villager with a profession.
package org.bukkit.entity;

import org.bukkit.Location;

public class Villager extends Ageable {
	public enum Profession {
		FARMER
	}

	private Profession profession = Profession.FARMER;

	public Villager(Location location) {
		super(EntityType.VILLAGER, location);
	}

	public void setProfession(Profession profession) {
		this.profession = profession;
	}
}
