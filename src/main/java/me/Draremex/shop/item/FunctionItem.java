/*
 * Wraps one shop slot, named by a page and a slot number, and reads and writes that slot's
 * settings under "Page.<page>.Slot.<slot>" in the plugin's pages configuration. Every setter saves
 * the file right after writing, and getters fall back to 0, false, an empty list, an empty string,
 * BLOCK or NONE when a key is absent. Per-player cooldowns go to Cooldown, keyed by the player's
 * UUID and the page name joined to the slot number. Access checks combine the slot's permission
 * lists, its hide mode and operator status. The ItemStack is held only in memory and is never
 * written to the configuration.
 */
package me.Draremex.shop.item;

import java.util.ArrayList;
import java.util.List;

import me.Draremex.shop.Load;
import me.Draremex.shop.Shop;
import me.Draremex.shop.editor.Cooldown;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("deprecation")
public class FunctionItem
{

	private ItemStack item;

	public enum Function
	{
		BLOCK, BUY, COMMAND, WORTH, RANDOM;
	}

	public enum HideMode
	{
		NONE, RANK, ALL;
	}

	/**
	 * Every configuration read and write goes through this instance's pagesConfig and is saved
	 * with save(pagesConfig, pages).
	 */
	public Load plugin = Load.getPlugin(Load.class);

	public FunctionItem(ItemStack item, String page, int slot) {
		this.item = item;
		this.slot = slot;
		this.page = page;
	}

	/**
	 * The item stays null until setItemStack is called, so hasLore needs that call first.
	 */
	public FunctionItem(String page, int slot) {
		this.slot = slot;
		this.page = page;
	}

	/**
	 * Field initialisers run before any constructor body, so the slot and page passed to a
	 * constructor replace these defaults.
	 */
	public int slot = 0;
	public String page = "MAIN";

	public ItemStack getItemStack()
	{
		return item;
	}

	public void setCooldownTime(int time)
	{
		// Stored as given; getCooldownTime reads it back and passes it to Cooldown as the
		// duration.
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + this.slot + ".Cooldown", time);
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public int getCooldownTime()
	{
		int value = 0;
		if (plugin.pagesConfig.get("Page." + this.page + ".Slot." + this.slot + ".Cooldown") != null)
		{
			value = plugin.pagesConfig.getInt("Page." + this.page + ".Slot." + this.slot + ".Cooldown");
		}
		return value;
	}

	public int getRemainingTime(Player player)
	{
		// The cooldown key is the page name with the slot number appended, so page "MAIN" and slot
		// 4 give "MAIN4".
		Cooldown cd = new Cooldown(player.getUniqueId(), this.page + this.slot);
		return cd.getRemainingTime(player.getUniqueId(), this.page + this.slot);
	}

	public String getRemainingTimeHour(Player player)
	{
		String time = "";
		// Example: 7385 seconds remaining gives 123 whole minutes and 2 hours, so "2 hours "; zero
		// hours gives an empty string.
		int totalM = getRemainingTime(player) / 60;
		int hours = totalM / 60;
		if (hours == 1)
		{
			time = hours + " hour ";
		}
		else if (hours > 1)
		{
			time = hours + " hours ";
		}
		return time;
	}

	public String getRemainingTimeMinute(Player player)
	{
		String time = "";
		int totalM = getRemainingTime(player) / 60;
		// Same 7385 seconds: 123 % 60 leaves 3, giving "3 minutes ". The trailing space lets the
		// hour, minute and second strings be joined directly.
		int minutes = totalM % 60;
		if (minutes == 1)
		{
			time = minutes + " minute ";
		}
		else if (minutes > 1)
		{
			time = minutes + " minutes ";
		}
		return time;
	}

	public String getRemainingTimeSecond(Player player)
	{
		String time = "";
		// 7385 % 60 leaves 5, giving "5 seconds". The next branch covers every value except 1, so
		// zero gives "0 seconds" and is never empty.
		int seconds = getRemainingTime(player) % 60;
		if (seconds == 1)
		{
			time = seconds + " second";
		}
		else if(seconds>1 || seconds<1)
		{
			time = seconds + " seconds";
		}
		return time;
	}

	public boolean appliesCooldown() 
	{
		Boolean does = false;
		// Cooldowns are off unless CooldownActive is set to true.
		if (plugin.pagesConfig.get("Page." + this.page + ".Slot." + this.slot + ".CooldownActive") != null)
		{
			does = plugin.pagesConfig.getBoolean("Page." + this.page + ".Slot." + this.slot + ".CooldownActive");
		}
		return does;
	}

	public void clearCooldowns(Player player)
	{
		Cooldown cd = new Cooldown(player.getUniqueId(), this.page + this.slot);
		cd.clear();
	}

	public boolean canCooldownAccess(Player player)
	{
		if (appliesCooldown())
		{
			// The stored duration is passed in here, unlike getRemainingTime, which builds
			// Cooldown without it.
			Cooldown cd = new Cooldown(player.getUniqueId(), this.page + this.slot, getCooldownTime());
			if (cd.isCoolingDown(player.getUniqueId(), this.page + this.slot) == true)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		return true;
	}

	public void cooldownPlayer(Player player)
	{
		// This method does not check appliesCooldown itself. The cooldown starts only when none is
		// running, so repeated calls do not restart it.
		Cooldown cd = new Cooldown(player.getUniqueId(), this.page + this.slot, getCooldownTime());
		if (cd.isCoolingDown(player.getUniqueId(), this.page + this.slot) == false)
		{
			cd.runCooldown();
		}
	}

	public List<String> getRankError()
	{
		List<String> error = new ArrayList<String>();
		// getList returns an untyped list, assigned here without checking its elements. The same
		// pattern serves the cooldown, cost and permission lists below.
		if (plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".PermissionError") != null)
		{
			error = plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".PermissionError");
		}
		return error;
	}

	public List<String> getCooldownError()
	{
		List<String> error = new ArrayList<String>();
		if (plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".CooldownError") != null)
		{
			error = plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".CooldownError");
		}
		return error;
	}

	public List<String> getCostError()
	{
		List<String> error = new ArrayList<String>();
		if (plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".CostError") != null)
		{
			error = plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".CostError");
		}
		return error;
	}

	public void setCommands(List<String> cmds)
	{
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + this.slot + ".CMD", cmds);
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public void setHideMode(HideMode mode)
	{
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + this.slot + ".Hide", mode.toString());
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public void copyData(FunctionItem fi)
	{
		// Reads fi's slot number under this item's page, not fi's page, then overwrites this
		// slot's whole section with it.
		Object object = plugin.pagesConfig.get("Page." + this.page + ".Slot." + fi.getSlot());
		plugin.pagesConfig.set("Page." + this.page + ".Slot." +this.slot, object);
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public void setData(Object o)
	{
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + this.slot, o);
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public Object getData()
	{
		return plugin.pagesConfig.get("Page." + this.page + ".Slot." + this.slot);
	}

	public void swapData(FunctionItem fi)
	{
		// Both sections are read before either is written, so neither is lost during the swap.
		Object o = plugin.pagesConfig.get("Page." + this.page + ".Slot." + this.slot);
		Object object = plugin.pagesConfig.get("Page." + this.page + ".Slot." + fi.getSlot());
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + this.slot, object);
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + fi.getSlot(), o);
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public int getSlot()
	{
		return this.slot;
	}

	public boolean isEmptyString(String s)
	{
		boolean empty = false;
		// A null argument throws here.
		if (s.equals(""))
		{
			empty = true;
		}
		return empty;
	}

	public void setItemStack(ItemStack item)
	{
		this.item = item;
	}

	public List<String> getHidePermissions()
	{
		List<String> permissions = new ArrayList<String>();
		if (plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".HidePermissions") != null)
		{
			permissions = plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".HidePermissions");
		}
		return permissions;
	}

	public List<String> getPermissions()
	{
		List<String> permissions = new ArrayList<String>();
		if (plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".Permissions") != null)
		{
			permissions = plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".Permissions");
		}
		return permissions;
	}

	/**
	 * An empty Permissions list allows everyone; otherwise holding any one listed permission is
	 * enough.
	 */
	public boolean hasPermission(Player player)
	{
		boolean can = false;
		if (!getPermissions().isEmpty())
		{
			for (String p : getPermissions())
			{
				if (player.hasPermission(p))
				{
					can = true;
				}
			}
			return can;
		}
		can = true;
		return can;
	}

	/**
	 * Each later step overrides the earlier ones. It starts false, becomes true for any listed
	 * permission or mode NONE, becomes false for any held hide permission or mode ALL, and ops
	 * always end true. Example: mode RANK, player holds a listed permission and no hide
	 * permission, so true; mode NONE, player holds a hide permission, so false.
	 */
	public boolean canAccessHideMode(Player player)
	{
		boolean can = false;
		if (!getPermissions().isEmpty())
		{
			for (String p : getPermissions())
			{
				if (player.hasPermission(p))
				{
					can = true;
				}
			}
		}
		if (getHideMode().equals(HideMode.NONE))
		{
			can = true;
		}
		if (!getHidePermissions().isEmpty())
		{
			for (String p : getHidePermissions())
			{
				if (player.hasPermission(p))
				{
					can = false;
				}
			}
		}
		if (getHideMode().equals(HideMode.ALL))
		{
			can = false;
		}
		if (player.isOp())
		{
			can = true;
		}
		return can;
	}

	public HideMode getHideMode()
	{
		HideMode hm = HideMode.NONE;
		Shop shop = new Shop();
		shop.getPage(page);
		try
		{
			if (plugin.pagesConfig.get("Page." + this.page + ".Slot." + this.slot + ".Hide") != null)
			{
				try
				{
					String hidemode = plugin.pagesConfig.getString("Page." + this.page + ".Slot." + this.slot + ".Hide");
					// valueOf is case-sensitive, so any stored text that is not exactly NONE, RANK
					// or ALL falls to NONE.
					hm = HideMode.valueOf(hidemode);
				}	
				catch (IllegalArgumentException iae)
				{
					hm = HideMode.NONE;
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException ai)
		{
			hm = HideMode.NONE;
		}
		catch (NullPointerException npe)
		{
			hm = HideMode.NONE;	
		}
		return hm;
	}

	public void addCommand(String cmd)
	{
		List<String> commands = new ArrayList<String>();
		// When the list already has entries, the list returned by the configuration is appended to
		// in place and then set back. Duplicates are not filtered.
		if (!getCommands().isEmpty())
		{
			commands = getCommands();
		}
		Shop shop = new Shop();
		commands.add(cmd);
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + this.slot + ".CMD", commands);
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public void setRank(String rank)
	{
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + this.slot + ".Rank", rank);
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public void setLeadPage(String page)
	{
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + this.slot + ".To", page);
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public void clear()
	{
		// Setting null removes the slot's entire section, including cooldown, commands and
		// permissions.
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + this.slot, null);
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public String getLeadPage()
	{
		String p = "";
		Shop shop = new Shop();
		// An empty string is returned unless the current page exists and a target is stored;
		// hasLeadPage relies on that empty string.
		if (shop.exists(page) && plugin.pagesConfig.get("Page." + this.page + ".Slot." + this.slot + ".To") != null)
		{
			p = plugin.pagesConfig.getString("Page." + this.page + ".Slot." + this.slot + ".To");
		}
		return p;
	}

	public void setWorth(double value)
	{
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + this.slot + ".Buy", value);
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public boolean hasWorth()
	{
		boolean hasWorth = false;
		Shop shop = new Shop();
		// A missing Buy value, or one equal to the Double 0.0, counts as no worth.
		if (!(plugin.pagesConfig.get("Page." + this.page + ".Slot." + this.slot + ".Buy") == null)
				&& !(plugin.pagesConfig.get("Page." + this.page + ".Slot." + this.slot + ".Buy").equals(0.0)))
		{
			hasWorth = true;
		}
		return hasWorth;
	}

	public double getWorth()
	{
		double worth = 0.00;
		if (!(plugin.pagesConfig.get("Page." + this.page + ".Slot." + this.slot + ".Buy") == null))
		{
			worth = plugin.pagesConfig.getDouble("Page." + this.page + ".Slot." + this.slot + ".Buy");
		}
		return worth;
	}

	public int getAffordable(Player player, ItemStack item, int quantity)
	{
		double worth = getWorth();
		int total = 0;

		// Counts how many units, up to quantity, the balance covers at the slot's worth, querying
		// the balance by player name on each pass. Example: balance 25, worth 10, quantity 5 gives
		// 2. A worth of 0 returns quantity, and quantity 0 or less returns 0.
		for (int x = 0; quantity > x; x++)
		{
			if (Load.econ.getBalance(player.getName()) >= worth * (total + 1))
			{
				total = total + 1;
			}
		}
		return total;
	}

	public boolean hasLore()
	{
		boolean does = false;
		if (!(item.getItemMeta() == null) && !(item.getItemMeta().getLore() == null))
		{
			does = true;
		}
		return does;
	}

	public boolean isWorth()
	{
		Boolean worth = false;
		if (getFunction().equals(Function.WORTH))
		{
			worth = true;
		}
		return worth;
	}

	public void setFunction(Function function)
	{
		plugin.pagesConfig.set("Page." + this.page + ".Slot." + this.slot + ".Type", function.toString());
		plugin.save(plugin.pagesConfig, plugin.pages);
	}

	public Boolean hasFunction()
	{
		Boolean has = false;
		// Only presence is checked, so an unrecognised Type still counts as having a function even
		// though getFunction reports BLOCK for it.
		if (!(plugin.pagesConfig.get("Page." + this.page + ".Slot." + this.slot + ".Type") == null))
		{
			has = true;
		}
		return has;
	}

	public boolean hasLeadPage()
	{
		boolean has = false;
		if (!getLeadPage().equals(""))
		{
			has = true;
		}
		return has;
	}

	public boolean hasCommands()
	{
		boolean has = false;
		if (!getCommands().isEmpty())
		{
			has = true;
		}
		return has;
	}

	public Function getFunction()
	{
		Function f = Function.BLOCK;
		Shop shop = new Shop();
		shop.getPage(page);
		try
		{
			if (plugin.pagesConfig.get("Page." + this.page + ".Slot." + this.slot + ".Type") != null)
			{
				try
				{
					String funct = plugin.pagesConfig.getString("Page." + this.page + ".Slot." + this.slot + ".Type");
					// Missing or unrecognised Type values leave the BLOCK default.
					f = Function.valueOf(funct);
				}
				catch (IllegalArgumentException iae)
				{
					f = Function.BLOCK;
				}	
			}
		}
		catch (ArrayIndexOutOfBoundsException ai)
		{
			f = Function.BLOCK;
		}
		catch (NullPointerException npe)
		{
			f = Function.BLOCK;
		}
		return f;
	}

	public List<String> getCommands()
	{
		List<String> commands = new ArrayList<String>();
		if (!(plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".CMD") == null))
		{
			commands = plugin.pagesConfig.getList("Page." + this.page + ".Slot." + this.slot + ".CMD");
		}
		return commands;
	}

	public boolean isCommand()
	{
		Boolean cmd = false;
		if (getFunction().equals(Function.COMMAND))
		{
			cmd = true;
		}
		return cmd;
	}

	public boolean isBuy()
	{
		Boolean normal = false;
		if (getFunction().equals(Function.BUY))
		{
			normal = true;
		}
		return normal;
	}

	public boolean isBarrier()
	{
		Boolean block = false;
		// Also true when Type is missing or invalid, because getFunction defaults to BLOCK.
		if (getFunction().equals(Function.BLOCK))
		{
			block = true;
		}
		return block;
	}
}
