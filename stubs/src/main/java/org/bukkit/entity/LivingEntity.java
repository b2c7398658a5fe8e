// Stand-in for the Bukkit server API (no registry serves it): an entity with health, potion effects and equipment.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private final EntityEquipment equipment = new EntityEquipment();
	private double health = 20;
	private boolean removeWhenFarAway = true;
	private boolean canPickupItems;

	public LivingEntity(EntityType type, Location location) {
		super(type, location);
	}

	public double getHealth() {
		return health;
	}

	public double getMaxHealth() {
		// This is fixed at 20 for every type, unlike Bukkit, where it comes from the entity's
		// max-health attribute (a pig has 10).
		return 20;
	}

	public void setHealth(double health) {
		if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth());
		this.health = health;
	}

	public void damage(double amount) {
		health = Math.max(0, health - amount);
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	public EntityEquipment getEquipment() {
		return equipment;
	}

	public void setRemoveWhenFarAway(boolean remove) {
		removeWhenFarAway = remove;
	}

	public void setCanPickupItems(boolean pickup) {
		canPickupItems = pickup;
	}
}
