// Stand-in for the Bukkit server API (no registry serves it): a ConfigurationSection kept in memory.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final MemorySection root;
	private final String path;
	private final String name;

	// The root section (a whole configuration).
	protected MemorySection() {
		root = this;
		path = "";
		name = "";
	}

	protected MemorySection(MemorySection parent, String name) {
		root = parent.root;
		this.name = name;
		path = parent.path.isEmpty() ? name : parent.path + "." + name;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof MemorySection) {
				for (String k : ((MemorySection) e.getValue()).getKeys(true)) {
					keys.add(e.getKey() + "." + k);
				}
			}
		}
		return keys;
	}

	public Object get(String path) {
		if (path.isEmpty()) {
			return this;
		}
		int dot = path.indexOf('.');
		if (dot < 0) {
			return map.get(path);
		}
		Object child = map.get(path.substring(0, dot));
		return child instanceof MemorySection ? ((MemorySection) child).get(path.substring(dot + 1)) : null;
	}

	// null removes the key; a Map or a section becomes a new section holding a copy of its entries.
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String key = path.substring(0, dot);
			Object child = map.get(key);
			if (!(child instanceof MemorySection)) {
				if (value == null) {
					return;
				}
				child = createSection(key);
			}
			((MemorySection) child).set(path.substring(dot + 1), value);
		} else if (value == null) {
			map.remove(path);
		} else if (value instanceof ConfigurationSection || value instanceof Map) {
			Map<String, Object> entries = new LinkedHashMap<>(); // taken first: value may be this section's ancestor
			if (value instanceof ConfigurationSection) {
				ConfigurationSection from = (ConfigurationSection) value;
				for (String k : from.getKeys(false)) {
					entries.put(k, from.get(k));
				}
			} else {
				((Map<?, ?>) value).forEach((k, v) -> entries.put(String.valueOf(k), v));
			}
			MemorySection s = new MemorySection(this, path);
			map.put(path, s);
			entries.forEach((k, v) -> s.set(k, copy(v)));
		} else {
			map.put(path, value);
		}
	}

	private static Object copy(Object o) {
		if (o instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object x : (List<?>) o) {
				l.add(copy(x));
			}
			return l;
		}
		// An ItemStack is stored as a clone, where Bukkit keeps the object it was given.
		return o instanceof ItemStack ? ((ItemStack) o).clone() : o; // sections and maps are copied by set
	}

	public ConfigurationSection createSection(String path) {
		set(path, new LinkedHashMap<String, Object>());
		return getConfigurationSection(path);
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object o = get(path);
		return o instanceof ConfigurationSection ? (ConfigurationSection) o : null;
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	public int getInt(String path) {
		return (int) getLong(path);
	}

	public long getLong(String path) {
		Object o = get(path);
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		try {
			// A decimal string such as "1.9" gives 1 here (and 1 from getInt), where Bukkit's
			// number conversion gives 0 for it.
			return o instanceof String ? (long) Double.parseDouble((String) o) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public double getDouble(String path) {
		Object o = get(path);
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return o instanceof String ? Double.parseDouble((String) o) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	@SuppressWarnings("rawtypes")
	public List getList(String path) {
		Object o = get(path);
		return o instanceof List ? (List) o : null;
	}

	public List<String> getStringList(String path) {
		List<String> out = new ArrayList<>();
		List<?> l = getList(path);
		if (l != null) {
			for (Object o : l) {
				if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
					out.add(String.valueOf(o));
				}
			}
		}
		return out;
	}

	@Override
	public String toString() {
		return "MemorySection[path='" + path + "', root='" + root.getClass().getSimpleName() + "']";
	}
}
