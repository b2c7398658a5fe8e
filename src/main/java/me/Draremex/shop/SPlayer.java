package me.Draremex.shop;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class SPlayer {

	private Load plugin = Load.getPlugin(Load.class);
	private Player player;

	public SPlayer(Player player) {
		this.player = player;
	}

	/**
	 * Blacklisted worlds refuse unless the player may bypass them, and a player in the middle of a
	 * chat purchase is refused; otherwise the MAIN page opens.
	 */
	public void openShop() {
		if (plugin.blacklistConfig.getStringList("Worlds").contains(player.getWorld().getName()) && !player.hasPermission("Shop.bypass.blacklist")) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.blacklistOpenPrevent));
			return;
		}
		if (plugin.page.containsKey(player.getName())) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.attemptShopOpenWhileBuying));
			return;
		}
		Shop.getAPI().openPage(player, "MAIN");
	}
}
