/*
 * Prices an ItemStack for selling, using the prices configuration and the plugin's main
 * configuration. Exact prices are looked up through dw under the string built by serialize, first
 * without and then with durability; otherwise the per-unit "Worth.<TYPE>:0" entry is used.
 * getFullCost adds enchantment, display-name and lore surcharges to the base cost, but an exact
 * price replaces that whole sum.
 */
package me.Draremex.shop.item;

import java.util.Map;

import me.Draremex.shop.Load;
import me.Draremex.shop.config.DataWriter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class SellItem
{

	public Load plugin = Load.getPlugin(Load.class);
	/**
	 * Its keys are the strings produced by serialize.
	 */
	DataWriter dw = new DataWriter(plugin.pricesConfig, plugin.prices, "CWorth");

	private ItemStack item;

	public SellItem(ItemStack item)
	{
		this.item = item;
	}

	public ItemStack getItemStack() {return item;}

	public double getFullCost()
	{
		// The base already includes the stack amount, because getCost multiplies by it.
		double c = getCost();

		if (item.getType().equals(Material.ENCHANTED_BOOK))
		{
			EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
			Map<Enchantment, Integer> enchants = meta.getStoredEnchants();
			for (Enchantment e : enchants.keySet())
			{
				// Book enchantments add price times stack amount times level. Example: price 2.0,
				// amount 3, level 2 adds 12.0. Prices stored as neither Double nor Integer are
				// skipped.
				int level = enchants.get(e);

				String enchant = e.getName();
				if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) != null)
				{
					if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) instanceof Double)
					{
						double eworth = (double) plugin.getConfig().get("Options.Sell.Enchantment." + enchant);

						eworth = eworth * item.getAmount();

						c = c + (eworth * level);
					}
					else if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) instanceof Integer)
					{
						int eworth = (int)plugin.getConfig().get("Options.Sell.Enchantment." + enchant);

						eworth = eworth * item.getAmount();

						c = c + (eworth * level);
					}
				}
				else
				{
					// Unknown enchantment: register it with a zero price and tell operators
					plugin.getConfig().set("Options.Sell.Enchantment." + enchant, 0.0);
					// The new entry is saved before it is read back, so it adds 0.0 now, and every
					// online operator is told so the price can be set.
					plugin.saveConfig();
					if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant) instanceof Double)
					{
						double eworth = (double) plugin.getConfig().get("Options.Sell.Enchantment." + enchant);

						eworth = eworth * item.getAmount();

						c = c + (eworth * level);
					}
					for (Player p : Bukkit.getOnlinePlayers())
					{
						if (p.isOp())
						{
							p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.RED + "OP Notification" + ChatColor.DARK_GRAY + "] " + ChatColor.AQUA + "A new enchantment called " + ChatColor.GOLD + enchant + ChatColor.AQUA + " has been added to Shop's config.");
						}
					}
				}
			}
		}
		Map<Enchantment, Integer> enchants = item.getEnchantments();
		for (Enchantment e : enchants.keySet())
		{
			// Enchantments on the item itself are read with getDouble, so any numeric type works;
			// unlisted ones add nothing and are not registered.
			int level = enchants.get(e);

			String enchant = e.getName();
			if (plugin.getConfig().get("Options.Sell.Enchantment." + enchant.toString()) != null)
			{
				double x = plugin.getConfig().getDouble("Options.Sell.Enchantment." + enchant.toString());

				x = x * item.getAmount();

				x = x * level;

				c = c + x;
			}
		}


		if (item.hasItemMeta())
		{
			if (item.getItemMeta().hasDisplayName())
			{
				// The surcharge applies only when the configured value is positive, and it is
				// charged per unit of the stack.
				if (plugin.getConfig().get("Options.Sell.Name") != null && plugin.getConfig().getDouble("Options.Sell.Name") > 0)
				{

					Double x = plugin.getConfig().getDouble("Options.Sell.Name");

					x = x * item.getAmount();

					c = c + x;
				}
			}
		}
		if (item.hasItemMeta())
		{
			if (item.getItemMeta().hasLore())
			{
				if (plugin.getConfig().get("Options.Sell.Lore") != null && plugin.getConfig().getDouble("Options.Sell.Lore") > 0)
				{

					Double x = plugin.getConfig().getDouble("Options.Sell.Lore");

					x = x * item.getAmount();

					c = c + x;
				}

			}
		}
		// An exact price replaces the whole sum built above and is used as stored, without the
		// amount multiplication getCost applies.
		if (dw.get(serialize(item, false)) != null)
		{
			c = dw.getDouble(serialize(item, false));
		}
		else if (dw.get(serialize(item, true)) != null)
		{
			c = dw.getDouble(serialize(item, true));
		}
		return c;
	}

	public boolean hasCost()
	{
		// A stored zero or negative price counts as having no cost.
		if (getCost() > 0)
		{
			return true;
		}
		return false;
	}

	public double getCost()
	{
		double c = 0;
		if (dw.get(serialize(item, false)) != null)
		{
			c = dw.getDouble(serialize(item, false));
		}
		else if (dw.get(serialize(item, true)) != null)
		{
			c = dw.getDouble(serialize(item, true));
		}
		// A stored 0 is handled like a missing price and falls back to the material entry.
		if (c == 0)
		{
			if (plugin.pricesConfig.get("Worth." +item.getType() + ":0") != null)
			{
				c = plugin.pricesConfig.getDouble("Worth." + item.getType() + ":0");
			}
		}
		// Example: Worth.STONE:0 is 0.5 and amount 64, giving 32.0.
		c = c * item.getAmount();
		return c;
	}

	public double getDefaultCost() 
	{
		// Same lookup as getCost, but returns the unit price without multiplying by the amount.
		double c = 0;
		if (dw.get(serialize(item, false)) != null)
		{
			c = dw.getDouble(serialize(item, false));
		}
		else if (dw.get(serialize(item, true)) != null)
		{
			c = dw.getDouble(serialize(item, true));
		}
		if (c == 0)
		{
			if (plugin.pricesConfig.get("Worth." +item.getType() + ":0") != null)
			{
				c = plugin.pricesConfig.getDouble("Worth." + item.getType() + ":0");
			}
		}
		return c;
	}

	@SuppressWarnings("deprecation")
	public static String serialize(ItemStack item, boolean durability) 
	{
		// Parts are joined with colons in a fixed order: type, durability, display name, lore
		// list, enchantment map. Example: an undamaged named sword with durability requested gives
		// "DIAMOND_SWORD:0:<name>". Price keys must match this order exactly.
		String serialized = item.getType().toString();
		if (durability)
		{
			serialized += ":" + item.getDurability();
		}
		if (item != null && item.hasItemMeta())
		{
			if (item.getItemMeta().hasDisplayName())
			{
				serialized += ":" + item.getItemMeta().getDisplayName();
			}
			if (item.getItemMeta().hasLore())
			{
				serialized += ":" + item.getItemMeta().getLore();
			}
			if (item.getItemMeta().hasEnchants())
			{
				serialized += ":" + item.getEnchantments().toString();
			}
		}
		return serialized;
	}
}
