// Stand-in for the Vault plug-in (no registry serves it): the "Vault" plug-in object other plug-ins look up.
package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
}
