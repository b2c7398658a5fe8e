// Stand-in for the Bukkit server API (no registry serves it): rank of a registered service provider.
package org.bukkit.plugin;

public enum ServicePriority {
	Normal
}
