// Stand-in for the Bukkit server API (no registry serves it): a value a plug-in attaches to an entity.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
	Plugin getOwningPlugin();
}
