// Stand-in for the Bukkit server API (no registry serves it): a zombie (baby and villager flags).
package org.bukkit.entity;

import org.bukkit.Location;

public class Zombie extends LivingEntity {
	private boolean baby, villager;

	public Zombie(Location location) {
		super(EntityType.ZOMBIE, location);
	}

	public void setBaby(boolean baby) {
		this.baby = baby;
	}

	public void setVillager(boolean villager) {
		this.villager = villager;
	}
}
