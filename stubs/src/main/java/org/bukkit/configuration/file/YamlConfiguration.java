// Stand-in for the Bukkit server API (no registry serves it): a file configuration read and written as YAML (snakeyaml).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
	// Key naming the class of a ConfigurationSerializable written as a map; the class has a static deserialize(Map).
	public static final String TYPE_KEY = "==";

	// A missing, empty or unreadable file gives an empty configuration (errors go to stderr).
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try {
				config.load(file);
			} catch (IOException | InvalidConfigurationException e) {
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}

	private static Yaml yaml() {
		DumperOptions dump = new DumperOptions();
		dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dump.setIndent(2);
		dump.setAllowUnicode(true);
		dump.setWidth(Integer.MAX_VALUE);
		dump.setSplitLines(false);
		LoaderOptions load = new LoaderOptions();
		load.setCodePointLimit(Integer.MAX_VALUE);
		return new Yaml(new SafeConstructor(load), new Representer(dump), dump, load);
	}

	@Override
	public String saveToString() {
		StringBuilder sb = new StringBuilder();
		String header = options().header();
		if (header != null) {
			for (String line : header.split("\n", -1)) {
				sb.append(line.isEmpty() ? "#" : "# " + line).append('\n');
			}
			sb.append('\n');
		}
		if (!map.isEmpty()) {
			sb.append(yaml().dump(toYaml(this)));
		}
		return sb.toString();
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object data;
		try {
			data = yaml().load(contents);
		} catch (RuntimeException e) {
			throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
		}
		if (data != null && !(data instanceof Map)) {
			throw new InvalidConfigurationException("Top level is not a map", null);
		}
		map.clear();
		List<String> header = new ArrayList<>();
		for (String line : contents.split("\r?\n", -1)) {
			if (!line.startsWith("#")) {
				break;
			}
			header.add(line.startsWith("# ") ? line.substring(2) : line.substring(1));
		}
		options().header(header.isEmpty() ? null : String.join("\n", header));
		if (data != null) {
			((Map<?, ?>) data).forEach((k, v) -> set(String.valueOf(k), fromYaml(v)));
		}
	}

	// Sections become maps, serializable objects maps with a "==" key, unknown objects their text.
	private static Object toYaml(Object o) {
		if (o instanceof ConfigurationSection) {
			ConfigurationSection s = (ConfigurationSection) o;
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : s.getKeys(false)) {
				m.put(k, toYaml(s.get(k)));
			}
			return m;
		}
		if (o instanceof ConfigurationSerializable) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put(TYPE_KEY, o.getClass().getName());
			((ConfigurationSerializable) o).serialize().forEach((k, v) -> m.put(k, toYaml(v)));
			return m;
		}
		if (o instanceof Map) { // a plain map (inside a list) keeps its keys, even maps as keys
			Map<Object, Object> m = new LinkedHashMap<>();
			((Map<?, ?>) o).forEach((k, v) -> m.put(toYaml(k), toYaml(v)));
			return m;
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object x : (List<?>) o) {
				l.add(toYaml(x));
			}
			return l;
		}
		if (o instanceof Enum) {
			return ((Enum<?>) o).name();
		}
		return o == null || o instanceof String || o instanceof Number || o instanceof Boolean ? o : o.toString();
	}

	// Maps with a "==" key become objects again (null, with a message, when that fails).
	private static Object fromYaml(Object o) {
		if (o instanceof Map) {
			Map<Object, Object> m = new LinkedHashMap<>();
			((Map<?, ?>) o).forEach((k, v) -> m.put(fromYaml(k), fromYaml(v)));
			if (!m.containsKey(TYPE_KEY)) {
				return m;
			}
			try {
				return Class.forName(String.valueOf(m.get(TYPE_KEY))).getMethod("deserialize", Map.class).invoke(null, m);
			} catch (ReflectiveOperationException | RuntimeException e) {
				Throwable t = e.getCause() != null ? e.getCause() : e;
				System.err.println("Cannot read object " + m + ": " + t);
				return null;
			}
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object x : (List<?>) o) {
				l.add(fromYaml(x));
			}
			return l;
		}
		return o;
	}
}
