// Stand-in for the Bukkit server API (no registry serves it): marks a class holding @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
