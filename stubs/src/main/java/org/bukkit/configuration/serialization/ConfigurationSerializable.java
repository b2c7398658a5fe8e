// Stand-in for the Bukkit server API (no registry serves it): an object that saves itself as a map in YAML.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
	Map<String, Object> serialize();
}
