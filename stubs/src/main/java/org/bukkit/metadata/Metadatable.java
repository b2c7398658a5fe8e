// Stand-in for the Bukkit server API (no registry serves it): something that carries metadata values by key.
package org.bukkit.metadata;

public interface Metadatable {
	void setMetadata(String key, MetadataValue value);

	boolean hasMetadata(String key);
}
