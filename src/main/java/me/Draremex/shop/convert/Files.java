/*
 * Reads and writes shop pages in one YAML file whose top-level keys are page IDs, each holding a
 * title, size and type plus per-slot maps keyed by slot number. loadPages builds each Page with
 * the typed load helpers and also parses cooldown timestamps, functions, messages and visibility
 * inline, and loadData(1) then calls create on each page. Writing goes the other way: writeData(1)
 * empties the file and writes every page in Manager.pages. Each writeData(Page) call reloads the
 * file, sets that page's keys and saves, so pages build up one by one. Every read and write goes
 * through getFile, which creates the file on demand.
 */
package me.Draremex.shop.convert;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Files 
{
	/**
	 * Path of the YAML file; every access builds a new File from it, so no handle is kept between
	 * calls.
	 */
	private String location;
	/**
	 * Constant names matching most of the per-page keys that writeData and loadPages use.
	 */
	public static enum WriteData {
		type,
		title,
		size,
		items,
		slots,
		cost,
		cooldown,
		command,
		hidepermission,
		permission,
		cd,
		function,
		messages,
		visibility
	}
 
    public Files(File location)
    {
        this.location = location.getPath();
    }
    public Files(String location)
    {
        this.location = location;
    }
 	/**
 	 * Deletes the file and then calls getFile again, which recreates it empty along with any
 	 * missing folders.
 	 */
 	public void resetFile() {
		File file = getFile();
		file.delete();
		file = getFile();
		return;
	}
//    Returns the file, creating it and its folder first if they do not exist yet.
 
    public File getFile()
    {
        File data = new File(location);
        try
        {
            // Parent folders are made before createNewFile, which would otherwise throw
            // IOException; any error is only printed and the File is still returned.
            if (!data.exists())
            {
                data.getParentFile().mkdirs();
                data.createNewFile();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return data;
    }
    /**
     * Returns the list at <pageID>.<s>, or a new empty list when the key is absent or not a list;
     * the cast is unchecked, so the elements are whatever types the YAML holds.
     */
    public List<String> loadStringList(Page p, FileConfiguration data, String s) {
    	List<String> value = new ArrayList<String>();
    	if (data.getList(p.getID() + "." + s) != null && data.get(p.getID() + "." + s) != null) {
	    	value = (List<String>) data.getList(p.getID() + "." + s);
	    }
    	return value;
    }
    /**
     * Reads <pageID>.<s> as a section whose keys are slot numbers and whose values are lists, e.g.
     * shop.command.4: [a, b] gives {4=[a, b]}. A key that is not an integer throws
     * NumberFormatException, values that are not lists are skipped, and a missing section gives an
     * empty map.
     */
    public HashMap<Integer,List<String>> loadStringMap(Page p, FileConfiguration data, String s) {
    	HashMap<Integer,List<String>> value = new HashMap<Integer,List<String>>();
    	List<String> list = new ArrayList<String>();
    	if (data.getConfigurationSection(p.getID() + "." + s) != null) {
	    	for (String key : data.getConfigurationSection(p.getID() + "." + s).getKeys(false)) {
	    		int id = Integer.parseInt(key);
		    	if (data.getList(p.getID() + "." + s + "." + key) != null) {
		    		list = (List<String>) data.getList(p.getID() + "." + s + "." + key);
		    		value.put(id, list);
		    	}
		    }
	    	return value;
    	} else {
    		return value;
    	}
    }
    /**
     * Same walk as loadStringMap, with each list cast unchecked to Double elements.
     */
    public HashMap<Integer,List<Double>> loadDoubleMap(Page p, FileConfiguration data, String s) {
    	HashMap<Integer,List<Double>> value = new HashMap<Integer,List<Double>>();
    	List<Double> list = new ArrayList<Double>();
    	if (data.getConfigurationSection(p.getID() + "." + s) != null) {
	    	for (String key : data.getConfigurationSection(p.getID() + "." + s).getKeys(false)) {
	    		int id = Integer.parseInt(key);
		    	if (data.getList(p.getID() + "." + s + "." + key) != null) {
		    		list = (List<Double>) data.getList(p.getID() + "." + s + "." + key);
		    		value.put(id, list);
		    	}
		    }
	    	return value;
    	} else {
    		return value;
    	}
    }
    /**
     * Same walk as loadStringMap, with each list cast unchecked to Integer elements.
     */
    public HashMap<Integer,List<Integer>> loadIntMap(Page p, FileConfiguration data, String s) {
    	HashMap<Integer,List<Integer>> value = new HashMap<Integer,List<Integer>>();
    	List<Integer> list = new ArrayList<Integer>();
    	if (data.getConfigurationSection(p.getID() + "." + s) != null) {
	    	for (String key : data.getConfigurationSection(p.getID() + "." + s).getKeys(false)) {
	    		int id = Integer.parseInt(key);
		    	if (data.getList(p.getID() + "." + s + "." + key) != null) {
		    		list = (List<Integer>) data.getList(p.getID() + "." + s + "." + key);
		    		value.put(id, list);
		    	}
		    }
	    	return value;
    	} else {
    		return value;
    	}
    }
    /**
     * Maps each slot key under <pageID>.<s> through getDouble, so an integer 5 in the file is read
     * as 5.0.
     */
    public HashMap<Integer,Double> loadDouble(Page p, FileConfiguration data, String s) {
    	HashMap<Integer,Double> value = new HashMap<Integer,Double>();
    	if (data.get(p.getID() + "." + s) != null) {
	    	for (String key : data.getConfigurationSection(p.getID() + "." + s).getKeys(false)) {
		    	if (data.get(p.getID() + "." + s + "." + key) != null) {
		    		value.put(Integer.parseInt(key), data.getDouble(p.getID() + "." + s + "." + key));
		    	}
		    }
	    	return value;
    	} else {
    		return value;
    	}
    }
    /**
     * Like loadDouble but through getInt, which yields 0 for a value that is not a number.
     */
    public HashMap<Integer,Integer> loadInt(Page p, FileConfiguration data, String s) {
    	HashMap<Integer,Integer> value = new HashMap<Integer,Integer>();
    	if (data.get(p.getID() + "." + s) != null) {
	    	for (String key : data.getConfigurationSection(p.getID() + "." + s).getKeys(false)) {
		    	if (data.get(p.getID() + "." + s + "." + key) != null) {
		    		value.put(Integer.parseInt(key), data.getInt(p.getID() + "." + s + "." + key));
		    	}
		    }
	    	return value;
    	} else {
    		return value;
    	}
    }
    
    /**
     * Keeps each slot's value as YAML parsed it, with no conversion.
     */
    public HashMap<Integer,Object> loadObject(Page p, FileConfiguration data, String s) {
    	HashMap<Integer,Object> value = new HashMap<Integer,Object>();
    	if (data.get(p.getID() + "." + s) != null) {
	    	for (String key : data.getConfigurationSection(p.getID() + "." + s).getKeys(false)) {
		    	if (data.get(p.getID() + "." + s + "." + key) != null) {
		    		value.put(Integer.parseInt(key), data.get(p.getID() + "." + s + "." + key));
		    	}
		    }
	    	return value;
    	} else {
    		return value;
    	}
    }
    /**
     * Top-level keys of the file, read through the root section, are taken as page IDs; a missing
     * title gives null, and a missing size or type gives 0.
     */
    public List<Page> loadPages() {
    	List<Page> pages = new ArrayList<Page>();
    	
    	File file = getFile();
    	FileConfiguration data = YamlConfiguration.loadConfiguration(file);
    	for (String page : data.getConfigurationSection("").getKeys(false)) {
    		final Page p = new Page(page);
    		p.title = data.getString(p.getID() + ".title");
    		p.size = data.getInt(p.getID() + ".size");
    		p.type = data.getInt(p.getID() + ".type");
    		p.command = loadStringMap(p, data, "command");
    		p.cooldown = loadInt(p, data, "cooldown");
    		p.cost = loadDouble(p, data, "cost");
    		p.sell = loadDouble(p, data, "sell");
    		p.hidepermission = loadStringMap(p, data, "hidepermission");
    		p.permission = loadStringMap(p, data, "permission");
    		// Raw unchecked casts; a missing key leaves these fields null rather than empty.
    		p.slots = (List) data.get(p.getID() + ".slots");
    		p.items = (List) data.get(p.getID() + ".items");
    		
    		
    		// Cooldown timestamps are nested as <pageID>.cd.<slot>.<player>, and each one becomes
    		// a Cooldown(player, slot) key, the reverse of the cd loop in writeData(Page).
    		HashMap<Cooldown, Long> cd = new HashMap<Cooldown, Long>();
	    	if (data.getConfigurationSection(p.getID() + ".cd") != null) {
		    	for (String slot : data.getConfigurationSection(p.getID() + ".cd").getKeys(false)) {
			    	if (data.getConfigurationSection(p.getID() + ".cd." + slot) != null) {
			    		for (String player : data.getConfigurationSection(p.getID() + ".cd." + slot).getKeys(false)) {
			    			if (data.get(p.getID() + ".cd." + slot + "." + player)!= null) {
				    			Cooldown cooldown = new Cooldown(player, Integer.parseInt(slot));
			    	    		cd.put(cooldown, data.getLong(p.getID() + ".cd." + slot + "." + player));
			    			}
				    	}
			    	}
			    }
	    	}
    		p.cd = cd;
    		
    		// Function values are stored as strings and turned back with fromString, matching the
    		// toString used when writing.
    		HashMap<Integer, Function> functions = new HashMap<Integer, Function>();
    		if (data.getConfigurationSection(p.getID() + ".function") != null) {
	    		for (String key : data.getConfigurationSection(p.getID() + ".function").getKeys(false)) {
	    			   if (data.get(p.getID() + ".function." + key) != null ) {
		    			   functions.put(Integer.parseInt(key), Function.fromString(data.getString(p.getID() + ".function." + key)));
	    			   }
	    		}
    		}
    		p.function = functions;
    		
    		// Messages nest as <pageID>.messages.<slot>.<type>, one Message per type under a slot,
    		// e.g. two types under slot 3 give two Message objects.
    		List<Message> messages = new ArrayList<Message>();
    		if (data.getConfigurationSection(p.getID() + ".messages") != null) {
	    		for (String numeral : data.getConfigurationSection(p.getID() + ".messages").getKeys(false)) {
		    		if (data.getConfigurationSection(p.getID() + ".messages." + numeral) != null) {
		    			for (String messageType : data.getConfigurationSection(p.getID() + ".messages." + numeral).getKeys(false)) {
		    				if (data.getStringList(p.getID() + ".messages." + numeral + "." + messageType) != null) {
		    					Message message = new Message(Integer.parseInt(numeral), MessageType.fromString(messageType), data.getStringList(p.getID() + ".messages." + numeral + "." + messageType));
		    					messages.add(message);
		    				}
		    			}
		    		}
		    	}
    		}
    		p.messages = messages;
    		
    		// Visibility is read the same way as functions, through Hidemode.fromString on the
    		// stored string.
    		HashMap<Integer, Hidemode> visibility = new HashMap<Integer, Hidemode>();
    		if (data.getConfigurationSection(p.getID() + ".visibility") != null) {
	    		for (String key : data.getConfigurationSection(p.getID() + ".visibility").getKeys(false)) {
	    			   if (data.get(p.getID() + ".visibility." + key) != null ) {
	    				   visibility.put(Integer.parseInt(key), Hidemode.fromString(data.getString(p.getID() + ".visibility." + key)));
	    			   }
	    		}
    		}
    		p.visibility = visibility;
    		
    		
    		
    		pages.add(p);
    	}
    	
    	
    	return pages;
    }
    
    /**
     * Only id 1 does anything: it loads every page and calls create on each. The first
     * loadConfiguration result is discarded.
     */
    public void loadData(int id) {
    	File file = getFile();
    	YamlConfiguration.loadConfiguration(file);
    	if (id == 1) {
    		final List<Page> loadPages = loadPages();
    		for (final Page p : loadPages) {
    			p.create();
    		}
    		return;
    	}
    }
    
    /**
     * Reloads the file so pages already written are kept, then overwrites only this page's keys
     * and saves at once. Map fields set whole become nested sections, while cooldown, cd,
     * function, messages and visibility are written entry by entry in the shape loadPages reads.
     */
    public void writeData(final Page p) {
    	File file = getFile();
    	FileConfiguration data = YamlConfiguration.loadConfiguration(file);
    	
    	data.set(p.getID() + ".type", p.type);
	    data.set(p.getID() + ".title", p.title);
	    data.set(p.getID() + ".size", p.size);
	    data.set(p.getID() + ".items", p.items);
	    data.set(p.getID() + ".slots", p.slots);
	    data.set(p.getID() + ".cost", p.cost);
	    data.set(p.getID() + ".sell", p.sell);
	    for (final Map.Entry<Integer, Integer> value : p.cooldown.entrySet()) {
	    	  data.set(p.getID() + ".cooldown." + value.getKey(), value.getValue());
	    	  }
	    data.set(p.getID() + ".command", p.command);
	    data.set(p.getID() + ".hidepermission", p.hidepermission);
	    data.set(p.getID() + ".permission", p.permission);
	    
	    for (final Map.Entry<Cooldown, Long> value : p.cd.entrySet()) {
	    	  data.set(p.getID() + ".cd." + value.getKey().getSlot() + "." + value.getKey().getPlayer(), value.getValue());
	    	  }

	    for (final Map.Entry<Integer, Function> value : p.function.entrySet()) {
	    	  data.set(p.getID() + ".function." + value.getKey(), value.getValue().toString());
	    	  }
	   
	    for (final Message value : p.messages) {
	    	  data.set(p.getID() + ".messages." + value.getSlot() + "." + value.getType().toString(), value.getMessages());
	    	  }
	    
	    for (final Map.Entry<Integer, Hidemode> value : p.visibility.entrySet()) {
	    	  data.set(p.getID() + ".visibility." + value.getKey(), value.getValue().toString());
	    	  }
    	saveData(data);
    }
    /**
     * The file is emptied before the id is checked, so any id clears it; with id 1 every page in
     * Manager.pages is then written, each call saving separately.
     */
    public void writeData(int id) {
    	File file = getFile();
    	YamlConfiguration.loadConfiguration(file);
    	resetFile();
    	
    	if (id == 1) {
    		for (final Page p : Manager.pages) {
    			writeData(p);
    		}
    		return;
    	}
    }
    /**
     * Sets one path to a value and saves at once, leaving the rest of the file as loaded.
     */
    public void writeData(String path, Object value) {
    	File file = getFile();
    	FileConfiguration data = YamlConfiguration.loadConfiguration(file);
    	data.set(path, value);
    	saveData(data);
    }
    /**
     * Save errors are printed, not thrown, so callers cannot tell that a write failed.
     */
    public void saveData(FileConfiguration data) {
    	File file = getFile();
    	try {
			data.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return;
    }
}
