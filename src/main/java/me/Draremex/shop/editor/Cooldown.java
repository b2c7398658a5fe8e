package me.Draremex.shop.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.Draremex.shop.Load;

import org.bukkit.entity.Player;

/**
 * Registry of running cooldowns, keyed by the player's UUID text followed directly by the prefix,
 * with no separator. Every method that changes the map calls writeCooldown afterwards, so the
 * stored copy follows each change.
 */
public class Cooldown {
	public static Load plugin = Load.getPlugin(Load.class);
	private static Map<String, Cooldown> cooldown = new HashMap<String, Cooldown>();
	private long currentTime;
	private final String cd;
	private final UUID player;
	private int length;

	/**
	 * Constructor for the cooldown object
	 * 
	 * @param player
	 *            The player running the cooldown
	 * @param cd
	 *            The cooldown prefix
	 * @param length
	 *            The time
	 */
	public Cooldown(UUID player, String cd, int length) {
		this.player = player;
		this.cd = cd;
		this.length = length;
	}

	/**
	 * Constructor for a cooldown without a length
	 * 
	 * @param player
	 * @param cd
	 */
	public Cooldown(UUID player, String cd) {
		// Length stays 0 here and has no setter, so once started the remaining time is never
		// positive.
		this.player = player;
		this.cd = cd;
	}

	/**
	 * Get the cooldown prefix
	 */
	public String getCd() {
		return cd;
	}

	/**
	 * Return the length of the cooldown
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Return time when the cooldown has been started
	 */
	public Long getTime() {
		// Stays 0 until runCooldown or setCurrentTime sets it.
		return currentTime;
	}

	/**
	 * Get the map used to keep track of all cooling down players
	 */
	public static Map<String, Cooldown> getCooldown() {
		return cooldown;
	}

	/**
	 * Get a list of all the cooldowns
	 */
	public static List<Cooldown> getCooldowns() {
		// Returns a new list, so callers can change it without touching the map.
		List<Cooldown> cooldowns = new ArrayList<Cooldown>();
		for (String s : cooldown.keySet()) {
			cooldowns.add(cooldown.get(s));
		}
		return cooldowns;
	}

	/**
	 * Return a list of all the users who are cooling down and remaining time
	 * 
	 * @return HashMap<String, Integer> of players and remaining time
	 */
	public static HashMap<String, Integer> getPlayersCoolingDown() {
		HashMap<String, Integer> players = new HashMap<String, Integer>();
		if (cooldown != null) {
			for (Map.Entry<String, Cooldown> entry : cooldown.entrySet()) {
				String key = entry.getKey();
				// Passes the full map key, so this uses the lookup that takes the key as it is.
				int time = getRemainingTime(key);
				players.put(key, time);
			}
			return players;
		}
		return players;
	}

	/**
	 * Check the remaining cooldown of the player
	 * 
	 * @param player
	 *            The player's UUID as a string
	 * @return int seconds remaining
	 */
	public static int getRemainingTime(String player, String cd) {
		// The text must parse as a UUID, or UUID.fromString throws IllegalArgumentException.
		Cooldown cooldown = getCooldown(UUID.fromString(player), cd);
		int time = 0;
		if (cooldown != null) {
			int length = cooldown.getLength();
			Long oldTime = cooldown.getTime();
			int elapsed = (int) ((System.currentTimeMillis() - oldTime) / 1000);
			// Length minus whole seconds elapsed. For example, length 60 started 25.9 s ago gives
			// 60 - 25 = 35. Once expired this goes negative, and the entry stays in the map.
			time = (elapsed - length) * -1;
		}
		return time;
	}

	/**
	 * Get the cooldown from the map
	 * 
	 * @param key
	 *            The key
	 * @return Cooldown
	 */
	public static Cooldown getCooldown(String key) {
		return cooldown.get(key);
	}

	/**
	 * Calculate the remaining cooldown time
	 * 
	 * @param key
	 * @return int remaining cooldown time
	 */
	public static int getRemainingTime(String key) {
		Cooldown cooldown = getCooldown(key);
		int time = 0;
		if (cooldown != null) {
			int length = cooldown.getLength();
			Long oldTime = cooldown.getTime();
			int elapsed = (int) ((System.currentTimeMillis() - oldTime) / 1000);
			time = (elapsed - length) * -1;
		}
		return time;
	}

	/**
	 * Check if a specific cooldown is running
	 * 
	 * @param player
	 *            The player
	 * @param cd
	 *            The prefix
	 * @return Boolean is cooling down
	 */
	public static boolean isCoolingDown(UUID player, String cd) {
		Cooldown cooldown = getCooldown(player, cd);
		Boolean isCooldown = false;
		if (cooldown != null) {
			int timeLeft = getRemainingTime(player, cd);
			// Only a positive remainder counts, so exactly 0 seconds left is not cooling down.
			if (timeLeft > 0) {
				isCooldown = true;
			}
		}
		return isCooldown;
	}

	/**
	 * Get the remaining time of the cooldown
	 * 
	 * @param player
	 *            The player
	 * @param cd
	 *            The prefix
	 */
	public static int getRemainingTime(UUID player, String cd) {
		Cooldown cooldown = getCooldown(player, cd);
		int time = 0;
		if (cooldown != null) {
			int length = cooldown.getLength();
			Long oldTime = cooldown.getTime();
			int elapsed = (int) ((System.currentTimeMillis() - oldTime) / 1000);
			time = (elapsed - length) * -1;
		}
		return time;
	}

	/**
	 * Get the cooldown under specific criteria
	 * 
	 * @param player
	 *            The player
	 * @param cd
	 *            The prefix
	 */
	public static Cooldown getCooldown(UUID player, String cd) {
		return cooldown.get(player.toString() + cd);
	}

	/**
	 * Stop a cooldown
	 * 
	 * @param player
	 *            The player
	 * @param cd
	 *            The prefix of the cooldown to stop
	 */
	public static void stopCooldown(UUID player, String cd) {
		cooldown.remove(player.toString() + cd);
		plugin.writeCooldown();
	}

	/**
	 * Clear all cooldowns of a player
	 * 
	 * @param player
	 *            A player object
	 */
	public static void clearPlayer(Player player) {
		List<String> remove = new ArrayList<String>();
		if (cooldown != null) {
			for (Map.Entry<String, Cooldown> entry : cooldown.entrySet()) {
				String key = entry.getKey();
				// Matches any key that contains the UUID text, so every prefix for that player is
				// removed.
				if (key.contains(player.getUniqueId().toString())) {
					remove.add(key);
				}
			}
		}
		if (!remove.isEmpty()) {
			// Keys are collected first and removed afterwards, because removing during the
			// entrySet loop would throw ConcurrentModificationException.
			for (String key : remove) {
				getCooldown().remove(key);
			}
			plugin.writeCooldown();
		} else {
			return;
		}
	}

	/**
	 * Removing all cooldowns with the same prefix as this one
	 */
	public void clear() {
		// The iterator's remove is used because removing from the map during the loop would throw.
		Iterator<Cooldown> iterator = Cooldown.cooldown.values().iterator();
		while (iterator.hasNext()) {
			Cooldown cooldown = iterator.next();
			if (cd.equals(cooldown.getCd())) {
				iterator.remove();
			}
		}
		plugin.writeCooldown();
	}

	/**
	 * Run a cooldown for this player and prefix
	 */
	public void runCooldown() {
		currentTime = System.currentTimeMillis();
		cooldown.put(player.toString() + cd, this);
		plugin.writeCooldown();
	}

	/**
	 * Stores under the given key as is. The player and prefix fields keep whatever the constructor
	 * was given.
	 */
	public void runCooldown(String key) {
		currentTime = System.currentTimeMillis();
		cooldown.put(key, this);
		plugin.writeCooldown();
	}

	/**
	 * Swap the cooldown map
	 * 
	 * @param map
	 *            The map to swap the current map with
	 */
	public static void swapCooldownMap(Map<String, Cooldown> map) {
		// The given map becomes the live registry, so later changes made through either reference
		// show in both.
		cooldown = map;
	}

	public void setCurrentTime(long time) {
		currentTime = time;
	}

	/**
	 * Each entry restarts with its value as the length, counted from now, under its key unchanged.
	 * writeCooldown runs once for each entry.
	 */
	public static void applyUpdate(Map<String, Integer> map) {
		if (map != null) {
			for (String s : map.keySet()) {
				int time = map.get(s);
				Cooldown cd = new Cooldown(null, null, time);
				cd.runCooldown(s);
			}
		}
	}
}
