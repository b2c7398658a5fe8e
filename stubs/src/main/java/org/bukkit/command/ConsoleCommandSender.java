// Stand-in for the Bukkit server API (no registry serves it): the server console as a command sender.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
