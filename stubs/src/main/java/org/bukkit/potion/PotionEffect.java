// Stand-in for the Bukkit server API (no registry serves it): a potion effect with duration (ticks) and amplifier.
package org.bukkit.potion;

public class PotionEffect {
	private final PotionEffectType type;
	private final int duration, amplifier;
	private final boolean ambient, particles;

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.particles = particles;
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
		this(type, duration, amplifier, ambient, true);
	}

	public PotionEffectType getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}
}
