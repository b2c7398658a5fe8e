// Stand-in for the Bukkit server API (no registry serves it): the 1.12 entity types, marking living and ageable ones.
package org.bukkit.entity;

public enum EntityType {
	/**
	 * These are only some of the 1.12 constants; Bukkit also has types such as SMALL_FIREBALL, EGG
	 * and the minecart variants.
	 */
	DROPPED_ITEM(false, false), EXPERIENCE_ORB(false, false), AREA_EFFECT_CLOUD(false, false), LEASH_HITCH(false, false),
	PAINTING(false, false), ARROW(false, false), SNOWBALL(false, false), FIREBALL(false, false), ENDER_PEARL(false, false),
	ITEM_FRAME(false, false), PRIMED_TNT(false, false), FALLING_BLOCK(false, false), FIREWORK(false, false),
	ARMOR_STAND(true, false), BOAT(false, false), MINECART(false, false),
	ELDER_GUARDIAN(true, false), WITHER_SKELETON(true, false), STRAY(true, false), HUSK(true, false),
	ZOMBIE_VILLAGER(true, false), SKELETON_HORSE(true, true), ZOMBIE_HORSE(true, true), DONKEY(true, true), MULE(true, true),
	EVOKER(true, false), VEX(true, false), VINDICATOR(true, false), ILLUSIONER(true, false),
	CREEPER(true, false), SKELETON(true, false), SPIDER(true, false), GIANT(true, false), ZOMBIE(true, false),
	SLIME(true, false), GHAST(true, false), PIG_ZOMBIE(true, false), ENDERMAN(true, false), CAVE_SPIDER(true, false),
	SILVERFISH(true, false), BLAZE(true, false), MAGMA_CUBE(true, false), ENDER_DRAGON(true, false), WITHER(true, false),
	BAT(true, false), WITCH(true, false), ENDERMITE(true, false), GUARDIAN(true, false), SHULKER(true, false),
	PIG(true, true), SHEEP(true, true), COW(true, true), CHICKEN(true, true), SQUID(true, false), WOLF(true, true),
	MUSHROOM_COW(true, true), SNOWMAN(true, false), OCELOT(true, true), IRON_GOLEM(true, false), HORSE(true, true),
	RABBIT(true, true), POLAR_BEAR(true, true), LLAMA(true, true), PARROT(true, true), VILLAGER(true, true),
	ENDER_CRYSTAL(false, false), LIGHTNING(false, false), PLAYER(true, false), UNKNOWN(false, false);

	private final boolean alive, ageable;

	EntityType(boolean alive, boolean ageable) {
		this.alive = alive;
		this.ageable = ageable;
	}

	public boolean isAlive() {
		return alive;
	}

	/**
	 * Bukkit's EntityType has no such method; there one checks whether the entity is an Ageable,
	 * while here it is a fixed flag per constant.
	 */
	public boolean isAgeable() {
		return ageable;
	}
}
