/*
 * Reads and writes values under one base path of a Bukkit FileConfiguration by prefixing each
 * relative path with the base and a dot. Locations are stored as separate x, y, z, pitch, yaw and
 * world entries. Inventories are stored as item-stack lists with one entry per slot. Getters only
 * read the in-memory configuration, while write, writeLocation, writeInventory and both clear
 * methods call save, so the whole file is rewritten after every change.
 */
package me.Draremex.shop.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class DataWriter {

	String base;

	FileConfiguration config;

	File file;

	/**
	 * An IOException is printed and not rethrown, so the write methods still return true when the
	 * file could not be saved.
	 */
	public void save() {
		try {
			this.config.save(this.file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public DataWriter(FileConfiguration config, File file, String base) {
		this.base = base;
		this.config = config;
		this.file = file;
	}

	/**
	 * With deep true, nested keys at every depth are listed, not just direct children. Duplicates
	 * are skipped, and a missing section gives an empty list.
	 */
	public List<Object> getKeys(boolean deep) {
		List<Object> keys = new ArrayList<Object>();
		if (config.getConfigurationSection(base) != null) {
			for (Object o : config.getConfigurationSection(base).getKeys(deep)) {
				if (!keys.contains(o)) {
					keys.add(o);
				}
			}
			return keys;
		} else {
			return keys;
		}
	}
	
	/**
	 * Lists only the direct children of the section at base.path and returns an empty list when
	 * that section is missing.
	 */
	public List<Object> getKeys(String path) {
		List<Object> keys = new ArrayList<Object>();
		if (config.getConfigurationSection(base + "." + path) != null) {
			for (Object o : config.getConfigurationSection(base + "." + path).getKeys(false)) {
				if (!keys.contains(o)) {
					keys.add(o);
				}
			}
			return keys;
		} else {
			return keys;
		}
	}

	public File getFile() {
		return file;
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public Object get(String path) {
		return config.get(base + "." + path);
	}

	public List getList(String path) {
		return config.getList(base + "." + path);
	}

	public boolean getBoolean(String path) {
		return config.getBoolean(base + "." + path);
	}

	public int getInt(String path) {
		return config.getInt(base + "." + path);
	}

	public String getString(String path) {
		return config.getString(base + "." + path);
	}

	public double getDouble(String path) {
		return config.getDouble(base + "." + path);
	}

	/**
	 * Rebuilds what writeLocation stored: a missing x, y or z reads as 0 through getDouble, but a
	 * missing pitch or yaw leaves null, floatValue throws, and the catch turns that into a null
	 * result.
	 */
	public Location getLocation(String path) {
		try {
			Double x = config.getDouble(base + "." + path + ".x");
			Double y = config.getDouble(base + "." + path + ".y");
			Double z = config.getDouble(base + "." + path + ".z");
			Double pitch = (Double) config.get(base + "." + path + ".pitch");
			Double yaw = (Double) config.get(base + "." + path + ".yaw");
			Float pitchF = pitch.floatValue();
			Float yawF = yaw.floatValue();
			String world = config.getString(base + "." + path + ".world");
			return new Location(Bukkit.getWorld(world), x, y, z, yawF, pitchF);
		} catch (NullPointerException npe) {
			return null;
		}
	}

	/**
	 * Same as getLocation(path), but reads the coordinate keys directly under base.
	 */
	public Location getLocation() {
		try {
			Double x = config.getDouble(base + ".x");
			Double y = config.getDouble(base + ".y");
			Double z = config.getDouble(base + ".z");
			Double pitch = (Double) config.get(base + ".pitch");
			Double yaw = (Double) config.get(base + ".yaw");
			Float pitchF = pitch.floatValue();
			Float yawF = yaw.floatValue();
			String world = config.getString(base + ".world");
			return new Location(Bukkit.getWorld(world), x, y, z, yawF, pitchF);
		} catch (NullPointerException npe) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public Inventory getInventory(String path, int size) {
		// Clamps the row count to 1..6, so a request for 0 rows gives 9 slots and one for 8 rows
		// gives 54.
		if (size < 1) {
			size = 1;
		}else if(size > 6){
			size = 6;
		}
		// The saved list is first loaded by slot position into a full 54-slot inventory before
		// being packed into the smaller one.
		Inventory inv = Bukkit.createInventory(null, 54);
		List<ItemStack> contents = (List<ItemStack>) config.getList(base + "." + path);
		if (contents != null) {
			inv.setContents(contents.toArray(new ItemStack[contents.size()]));
		}
		Inventory newInv = Bukkit.createInventory(null, 9*size);
		// Copies each non-null item through addItem, which puts it into the first matching or
		// empty slot, so gaps left by empty saved slots close up in the result.
		for (int x = 0; inv.getSize() > x; x++) {
			ItemStack item = inv.getItem(x);
			if (item != null) {
				newInv.addItem(item);
			}
		}
		return newInv;
	}

	@SuppressWarnings("unchecked")
	public Inventory getInventory() {
		Inventory inv = Bukkit.createInventory(null, 54);
		List<ItemStack> contents = (List<ItemStack>) config.getList(base);
		if (contents != null) {
			inv.setContents(contents.toArray(new ItemStack[contents.size()]));
		}
		return inv;
	}

	@SuppressWarnings("unchecked")
	public Inventory getInventory(String path) {
		Inventory inv = Bukkit.createInventory(null, 54);
		List<ItemStack> contents = (List<ItemStack>) config.getList(base + "." + path);
		if (contents != null) {
			inv.setContents(contents.toArray(new ItemStack[contents.size()]));
		}
		return inv;
	}

	/**
	 * A null value is refused with false and leaves the file untouched; clear is the way to remove
	 * an entry.
	 */
	public boolean write(String path, Object value) {
		if (value != null) {
			config.set(base + "." + path, value);
			save();
			return true;
		} else {
			return false;
		}
	}

	public boolean writeLocation(String path, Location location) {
		if (location != null) {
			// Pitch and yaw are widened to double so that getLocation's cast to Double matches the
			// stored objects.
			double pitch = location.getPitch();
			double yaw = location.getYaw();
			config.set(base + "." + path + ".x", location.getX());
			config.set(base + "." + path + ".y", location.getY());
			config.set(base + "." + path + ".z", location.getZ());
			config.set(base + "." + path + ".pitch", pitch);
			config.set(base + "." + path + ".yaw", yaw);
			config.set(base + "." + path + ".world", location.getWorld().getName());
			save();
			return true;
		} else {
			return false;
		}
	}

	public boolean writeInventory(String path, Inventory inv) {
		if (inv != null) {
			// getContents keeps null for empty slots, so the list preserves slot positions for
			// getInventory to restore with setContents.
			config.set(base + "." + path, new ArrayList<ItemStack>(Arrays.asList(inv.getContents())));
			save();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Setting base to null removes the whole section, nested keys included.
	 */
	public void clear() {
		config.set(base, null);
		save();
	}

	public void clear(String path) {
		config.set(base + "." + path, null);
		save();
	}
}
