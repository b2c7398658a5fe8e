// Stand-in for the Bukkit server API (no registry serves it): a plug-in's plugin.yml (name, version, main, authors, commands).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name, version, main;
	private final List<String> authors = new ArrayList<>();
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
	}

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream in) {
		Map<String, Object> map = new Yaml().load(in);
		// A missing name, version or main key becomes the text "null" here, where Bukkit throws
		// InvalidDescriptionException.
		name = String.valueOf(map.get("name"));
		version = String.valueOf(map.get("version"));
		main = String.valueOf(map.get("main"));
		if (map.get("author") != null) authors.add(String.valueOf(map.get("author")));
		if (map.get("authors") instanceof List) {
			for (Object o : (List<Object>) map.get("authors")) authors.add(String.valueOf(o));
		}
		if (map.get("commands") instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) map.get("commands")).entrySet()) {
				Map<String, Object> details = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<>();
				commands.put(e.getKey(), details);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public List<String> getAuthors() {
		return Collections.unmodifiableList(authors);
	}

	public Map<String, Map<String, Object>> getCommands() {
		return Collections.unmodifiableMap(commands);
	}

	public String getFullName() {
		return name + " v" + version;
	}
}
