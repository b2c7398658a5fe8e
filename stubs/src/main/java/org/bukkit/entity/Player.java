// Stand-in for the Bukkit server API (no registry serves it): an online player: messages, permissions, op.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {
	private final List<String> messages = new ArrayList<>();
	private final Map<String, Boolean> permissions = new HashMap<>();
	private final Spigot spigot = new Spigot();
	private boolean op;

	public Player(String name, Location location) {
		super(EntityType.PLAYER, name, location);
		setUniqueId(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
	}

	public boolean isOnline() {
		return Bukkit.getPlayer(getName()) == this;
	}

	public void sendMessage(String message) {
		messages.add(message);
		Bukkit.getServer().print("[" + getName() + "] " + message);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** Grants (true) or denies (false) a node; nodes are case-insensitive. */
	public void setPermission(String node, boolean value) {
		permissions.put(node.toLowerCase(), value);
	}

	/** An explicit node decides; an undefined node is granted to ops only. */
	public boolean hasPermission(String node) {
		Boolean value = permissions.get(node.toLowerCase());
		return value != null ? value : op;
	}

	public void updateInventory() {
	}

	public Spigot spigot() {
		return spigot;
	}

	public class Spigot {
		public void sendMessage(BaseComponent component) {
			Player.this.sendMessage(component.toLegacyText());
		}
	}
}
