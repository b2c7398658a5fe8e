// Stand-in host (no Minecraft server is available from a registry): loads the plug-in beside the Vault and Citizens stand-ins and runs console lines.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Logger;

import net.citizensnpcs.api.CitizensPlugin;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.event.NPCSelectEvent;
import net.citizensnpcs.api.event.PlayerCreateNPCEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.trait.Trait;
import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.MemoryEconomy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer {
	// Held here so the handler set on the "Minecraft" logger is not lost while no plug-in holds the logger.
	private static final Logger MINECRAFT = Logger.getLogger("Minecraft");

	private final File root;
	private final boolean vault, citizens;
	private final PrintStream out;
	private final Map<String, Player> players = new HashMap<>();
	private Server server;
	private MemoryEconomy economy;
	private CitizensPlugin citizensPlugin;
	private JavaPlugin plugin;
	private boolean stopped;

	public ConsoleServer(File root, boolean vault, boolean citizens, PrintStream out) {
		this.root = root;
		this.vault = vault;
		this.citizens = citizens;
		this.out = out;
	}

	/** Creates the world and the stand-in plug-ins, then loads and enables the plug-in named by plugin.yml on the classpath. */
	public void start() {
		server = new Server(out);
		Bukkit.setServer(server);
		for (Handler h : MINECRAFT.getHandlers()) MINECRAFT.removeHandler(h);
		MINECRAFT.setUseParentHandlers(false);
		MINECRAFT.addHandler(Server.printHandler(""));
		PluginManager pm = server.getPluginManager();
		if (vault) {
			Vault v = load(Vault.class, new PluginDescriptionFile("Vault", "1.7", Vault.class.getName()));
			// Vault is enabled here before the plug-in is even loaded, and neither Vault nor
			// Citizens gets onLoad, whereas the server calls onLoad on every plug-in before it
			// enables any.
			pm.enablePlugin(v);
			economy = new MemoryEconomy();
			server.getServicesManager().register(Economy.class, economy, v, ServicePriority.Normal);
		}
		if (citizens) {
			citizensPlugin = load(CitizensPlugin.class, new PluginDescriptionFile("Citizens", "2.0", CitizensPlugin.class.getName()));
			pm.enablePlugin(citizensPlugin);
		}
		// The plug-in is read from plugin.yml on the classpath, not from a jar in the plugins
		// folder as the server does.
		try (InputStream in = ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			if (in == null) throw new IOException("no plugin.yml on the classpath");
			PluginDescriptionFile description = new PluginDescriptionFile(in);
			plugin = load(Class.forName(description.getMain(), true, new PluginLoader(description.getMain())).asSubclass(JavaPlugin.class), description);
		} catch (IOException | ClassNotFoundException e) {
			server.print("[SEVERE] Could not load the plug-in: " + e);
		}
		if (plugin != null) {
			plugin.onLoad();
			pm.enablePlugin(plugin);
		}
		if (citizensPlugin != null) citizensPlugin.loadSaves();
	}

	/** Like a server's plug-in class loader: the plug-in's own package is loaded anew at each start, so none of its static state outlives a restart. */
	static class PluginLoader extends ClassLoader {
		private final String prefix;

		PluginLoader(String main) {
			super(ConsoleServer.class.getClassLoader());
			prefix = main.substring(0, main.lastIndexOf('.') + 1);
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			// Only classes in the package of the main class (and below it) are loaded anew,
			// whereas the server's loader covers every class in the plug-in's jar, whatever its
			// package.
			if (!name.startsWith(prefix)) return super.loadClass(name, resolve);
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c != null) return c;
				try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					if (in == null) throw new ClassNotFoundException(name);
					byte[] b = in.readAllBytes();
					return defineClass(name, b, 0, b.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		}
	}

	private <T extends JavaPlugin> T load(Class<T> type, PluginDescriptionFile description) {
		try {
			T p = JavaPlugin.newInstance(type, description, new File(new File(root, "plugins"), description.getName()));
			server.getPluginManager().addPlugin(p);
			return p;
		} catch (Throwable t) {
			server.print("[SEVERE] Could not load " + description.getFullName());
			(t.getCause() != null ? t.getCause() : t).printStackTrace(out);
			return null;
		}
	}

	/** Disables the plug-ins (last loaded first; Citizens saves its NPCs) and drops every task. */
	public void stop() {
		if (stopped) return;
		stopped = true;
		Plugin[] list = server.getPluginManager().getPlugins();
		for (int i = list.length - 1; i >= 0; i--) server.getPluginManager().disablePlugin(list[i]);
		server.getScheduler().cancelAllTasks();
	}

	public boolean isStopped() {
		return stopped;
	}

	public Server getServer() {
		return server;
	}

	/** The player of that name (online or not), or null if it never joined nor was named. */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public MemoryEconomy getEconomy() {
		return economy;
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}

	public CitizensPlugin getCitizens() {
		return citizensPlugin;
	}

	public World getWorld() {
		return server.getWorlds().get(0);
	}

	public Entity getEntity(int id) {
		for (Entity e : getWorld().getEntities()) {
			if (e.getEntityId() == id) return e;
		}
		return null;
	}

	private Player player(String name) {
		return players.computeIfAbsent(name.toLowerCase(), k -> new Player(name, getWorld().getSpawnLocation()));
	}

	private void print(String line) {
		server.print(line);
	}

	private void call(Event event) {
		server.getPluginManager().callEvent(event);
	}

	/** Runs one console line (join, quit, op, perm, money, console, tick, entities, damage, kill, move, citizens, P ..., stop). */
	public void line(String input) {
		String line = input.trim();
		if (line.isEmpty() || line.startsWith("#")) return;
		String[] w = line.split("\\s+");
		try {
			if (!run(line, w)) print("[server] unknown line: " + line);
		} catch (RuntimeException e) {
			print("[server] error in line: " + line);
			e.printStackTrace(out);
		}
		if (server != null) server.flushView();
	}

	private boolean run(String line, String[] w) {
		switch (w[0]) {
		case "stop": stop(); return true;
		case "tick":
			int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
			for (int i = 0; i < n; i++) server.getScheduler().tick();
			return true;
		case "join": join(player(w[1])); return true;
		case "quit": quit(player(w[1])); return true;
		case "op": player(w[1]).setOp(true); return true;
		case "perm":
			boolean revoke = w[2].startsWith("-");
			player(w[1]).setPermission(revoke ? w[2].substring(1) : w[2], !revoke);
			return true;
		case "money":
			if (economy == null) print("[server] no economy (started without Vault)");
			else if (w.length > 2) economy.setBalance(w[1], Double.parseDouble(w[2]));
			else print("[money] " + w[1] + " " + economy.format(economy.getBalance(w[1])));
			return true;
		case "console":
			String cmd = line.substring(w[0].length()).trim();
			server.dispatchCommand(server.getConsoleSender(), cmd.startsWith("/") ? cmd.substring(1) : cmd);
			return true;
		case "entities":
			for (LivingEntity e : getWorld().getLivingEntities()) {
				Location l = e.getLocation();
				String name = e.getCustomName() == null ? "" : " \"" + e.getCustomName() + "\"";
				print("  #" + e.getEntityId() + " " + e.getType() + name + " at " + num(l.getX()) + "," + num(l.getY()) + "," + num(l.getZ()));
			}
			return true;
		case "damage": hurt(entity(w[1]), null, Double.parseDouble(w[2])); return true;
		case "kill":
			Entity k = entity(w[1]);
			if (k instanceof LivingEntity) die((LivingEntity) k);
			else if (k != null) k.remove();
			return true;
		case "move":
			Entity m = entity(w[1]);
			if (m != null) m.teleport(new Location(m.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
			return true;
		case "citizens": return citizens(null, w, 1, line);
		}
		Player p = server.getPlayer(w[0]);
		if (p == null || w.length < 2) {
			print("[server] unknown line (or " + w[0] + " is not online): " + line);
			return true;
		}
		String rest = line.substring(w[0].length()).trim();
		if (rest.startsWith("/")) {
			if (!server.dispatchCommand(p, rest.substring(1))) p.sendMessage("Unknown command.");
			return true;
		}
		String arg = rest.substring(w[1].length()).trim();
		switch (w[1]) {
		case "click": click(p, Integer.parseInt(w[2]), w.length > 3 ? ClickType.valueOf(w[3].toUpperCase()) : ClickType.LEFT); return true;
		case "give":
			Material mat = Material.matchMaterial(w[2]);
			if (mat == null) print("[server] unknown material " + w[2]);
			else if (!p.getInventory().addItem(new ItemStack(mat, w.length > 3 ? Integer.parseInt(w[3]) : 1)).isEmpty()) print("[" + p.getName() + "] inventory full");
			return true;
		case "chat": chat(p, arg); return true;
		case "close": p.closeInventory(); return true;
		case "look":
			InventoryView v = p.getOpenInventory();
			if (v.getType() == InventoryType.CRAFTING) print("[" + p.getName() + "] no view open");
			else server.printInventory("[" + p.getName() + "] opens \"" + v.getTitle() + "\" (" + v.getTopInventory().getSize() + " slots)", v.getTopInventory());
			return true;
		case "inv": server.printInventory("[" + p.getName() + "] inventory (36 slots)", p.getInventory()); return true;
		case "rightclick":
			Entity e = entity(w[2]);
			if (e != null) call(new PlayerInteractEntityEvent(p, e));
			return true;
		// An attack always deals 1 damage, whereas in the game it depends on the held item,
		// effects and armour.
		case "attack": hurt(entity(w[2]), p, 1); return true;
		case "citizens": return citizens(p, w, 2, line);
		}
		return false;
	}

	private void join(Player p) {
		if (p.isOnline()) {
			print("[server] " + p.getName() + " is already online");
			return;
		}
		server.setOnline(p, true);
		print("[server] " + p.getName() + " joined");
		// Only PlayerJoinEvent is fired, whereas the server fires its login events
		// (AsyncPlayerPreLoginEvent, PlayerLoginEvent) before it.
		call(new PlayerJoinEvent(p));
	}

	/** Closes the player's view (InventoryCloseEvent), then fires PlayerQuitEvent. */
	private void quit(Player p) {
		if (!p.isOnline()) {
			print("[server] " + p.getName() + " is not online");
			return;
		}
		p.closeInventory();
		call(new PlayerQuitEvent(p));
		server.setOnline(p, false);
		print("[server] " + p.getName() + " left");
	}

	/** The chat event, then one tick, in which the main thread runs what the chat handlers handed to it. */
	private void chat(Player p, String text) {
		Set<Player> recipients = new LinkedHashSet<>(server.getOnlinePlayers());
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, text, recipients);
		// The chat event is called on this thread, not asynchronously as the server does for chat
		// from players.
		call(event);
		if (!event.isCancelled()) {
			// The line is always built as <name> message, so a format set by a handler with
			// setFormat is ignored, unlike the server, which applies the event's format.
			for (Player r : new ArrayList<>(event.getRecipients())) r.sendMessage("<" + p.getName() + "> " + event.getMessage());
		}
		server.getScheduler().tick();
	}

	private Entity entity(String id) {
		Entity e = getEntity(Integer.parseInt(id.replace("#", "")));
		if (e == null) print("[server] no entity #" + id);
		return e;
	}

	/** EntityDamageEvent (by the player when given); when not cancelled the health drops and at 0 the entity dies. */
	private void hurt(Entity e, Player damager, double amount) {
		if (e == null) return;
		EntityDamageEvent event = damager == null ? new EntityDamageEvent(e, DamageCause.CUSTOM, amount)
				: new EntityDamageByEntityEvent(damager, e, DamageCause.ENTITY_ATTACK, amount);
		call(event);
		if (event.isCancelled()) {
			print("[server] #" + e.getEntityId() + " damage cancelled");
		} else if (e instanceof LivingEntity) {
			LivingEntity le = (LivingEntity) e;
			le.damage(event.getDamage());
			print("[server] #" + e.getEntityId() + " health " + num(le.getHealth()));
			if (le.getHealth() <= 0) die(le);
		}
	}

	/** EntityDeathEvent, then the entity is removed (a player gets its health back instead). */
	private void die(LivingEntity e) {
		e.setHealth(0);
		// Drops are always an empty list and a player also gets a plain EntityDeathEvent, whereas
		// the server fills in the drops and fires PlayerDeathEvent for players.
		call(new EntityDeathEvent(e, new ArrayList<>()));
		// A player is healed at once instead of staying dead until it respawns, and no
		// PlayerRespawnEvent is fired.
		if (e instanceof Player) e.setHealth(e.getMaxHealth());
		else e.remove();
		print("[server] #" + e.getEntityId() + " died");
	}

	private static ItemStack cursor(Player p) {
		ItemStack c = p.getItemOnCursor();
		return c == null || c.getType() == Material.AIR ? null : c.clone();
	}

	private static int max(ItemStack item) {
		return item.getMaxStackSize() > 0 ? Math.min(64, item.getMaxStackSize()) : 64;
	}

	/** A click on a raw slot of the open view: fires InventoryClickEvent, then moves the items as the game does. */
	private void click(Player p, int raw, ClickType click) {
		InventoryView view = p.getOpenInventory();
		Inventory top = view.getTopInventory(), bottom = view.getBottomInventory();
		if (raw < 0 || raw >= top.getSize() + bottom.getSize()) {
			print("[server] no raw slot " + raw);
			return;
		}
		Inventory inv = raw < top.getSize() ? top : bottom;
		int slot = view.convertSlot(raw);
		SlotType type = inv == bottom ? (slot < 9 ? SlotType.QUICKBAR : SlotType.CONTAINER)
				: (top.getType() == InventoryType.ANVIL && slot == 2) || (top.getType() == InventoryType.CRAFTING && slot == 0) ? SlotType.RESULT
				: top.getType() == InventoryType.CRAFTING ? SlotType.CRAFTING : SlotType.CONTAINER;
		boolean shiftable = !(inv == bottom && top.getType() == InventoryType.CRAFTING);
		ItemStack before = cursor(p);
		InventoryAction action = action(inv.getItem(slot), before, type, click, shiftable);
		InventoryClickEvent event = new InventoryClickEvent(view, type, raw, click, action);
		call(event);
		if (!event.isCancelled() && p.getOpenInventory().getTopInventory() == top) {
			apply(p, inv, inv == top ? bottom : top, slot, action);
		}
		String was = Server.describe(before), now = Server.describe(cursor(p));
		if (!now.equals(was)) print("[" + p.getName() + "] cursor: " + now);
	}

	private static InventoryAction action(ItemStack item, ItemStack cursor, SlotType type, ClickType click, boolean shiftable) {
		// With only the player's own inventory open, a shift-click here does nothing, whereas the
		// game moves the stack between the hotbar and the main inventory.
		if (click.isShiftClick()) return item != null && shiftable ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.NOTHING;
		// Number keys, drops, middle and double clicks all give NOTHING here, whereas the game has
		// actions for them, such as HOTBAR_SWAP, DROP_ONE_SLOT, CLONE_STACK and COLLECT_TO_CURSOR.
		if (click != ClickType.LEFT && click != ClickType.RIGHT) return InventoryAction.NOTHING;
		boolean right = click == ClickType.RIGHT;
		// With items on the cursor a result slot does nothing here, whereas the game adds a
		// matching result to the cursor stack when it fits.
		if (type == SlotType.RESULT) return item != null && cursor == null ? InventoryAction.PICKUP_ALL : InventoryAction.NOTHING;
		if (item == null && cursor == null) return InventoryAction.NOTHING;
		if (cursor == null) return right ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL;
		if (item == null) return right ? InventoryAction.PLACE_ONE : InventoryAction.PLACE_ALL;
		if (!item.isSimilar(cursor)) return InventoryAction.SWAP_WITH_CURSOR;
		int room = max(item) - item.getAmount();
		if (room <= 0) return InventoryAction.NOTHING;
		if (right) return InventoryAction.PLACE_ONE;
		return cursor.getAmount() <= room ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_SOME;
	}

	private static void apply(Player p, Inventory inv, Inventory other, int slot, InventoryAction action) {
		ItemStack item = inv.getItem(slot), cursor = cursor(p);
		switch (action) {
		// Taking from a result slot only empties that slot, whereas in the game the crafting grid
		// or anvil inputs are used up.
		case PICKUP_ALL:
		case PICKUP_HALF:
			if (item == null || cursor != null) return;
			int take = action == InventoryAction.PICKUP_ALL ? item.getAmount() : (item.getAmount() + 1) / 2;
			ItemStack taken = item.clone();
			taken.setAmount(take);
			p.setItemOnCursor(taken);
			if (take == item.getAmount()) inv.setItem(slot, null);
			else item.setAmount(item.getAmount() - take);
			break;
		case PLACE_ALL:
		case PLACE_SOME:
		case PLACE_ONE:
			if (cursor == null || (item != null && !item.isSimilar(cursor))) return;
			int have = item == null ? 0 : item.getAmount();
			int put = Math.min(action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount(), max(cursor) - have);
			if (put <= 0) return;
			ItemStack placed = cursor.clone();
			placed.setAmount(have + put);
			inv.setItem(slot, placed);
			cursor.setAmount(cursor.getAmount() - put);
			p.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
			return;
		case SWAP_WITH_CURSOR:
			inv.setItem(slot, cursor);
			p.setItemOnCursor(item);
			return;
		case MOVE_TO_OTHER_INVENTORY:
			if (item == null) return;
			Map<Integer, ItemStack> left = other.addItem(item);
			inv.setItem(slot, left.isEmpty() ? null : left.get(0));
			break;
		default:
			return;
		}
	}

	private boolean citizens(Player p, String[] w, int at, String line) {
		if (citizensPlugin == null || !citizensPlugin.isEnabled()) {
			print("[citizens] Citizens is not running");
			return true;
		}
		String verb = w.length > at ? w[at] : "";
		if (verb.equals("list") && p == null) {
			for (NPC npc : citizensPlugin.getNPCRegistry()) {
				List<String> traits = new ArrayList<>();
				for (Trait t : npc.getTraits()) traits.add(t.getName());
				print("  #" + npc.getId() + " " + npc.getName() + " " + traits);
			}
			return true;
		}
		if (verb.equals("create") && p != null) {
			String name = line.substring(line.indexOf(" create ") + 8).trim();
			NPC npc = citizensPlugin.getNPCRegistry().createNPC(EntityType.PLAYER, name);
			PlayerCreateNPCEvent event = new PlayerCreateNPCEvent(p, npc);
			call(event);
			if (event.isCancelled()) {
				citizensPlugin.getNPCRegistry().deregister(npc);
				print("[citizens] creating " + name + " was cancelled");
			} else {
				print("[citizens] created NPC #" + npc.getId() + " " + name);
			}
			return true;
		}
		NPC npc = w.length > at + 1 ? citizensPlugin.getNPCRegistry().getById(Integer.parseInt(w[at + 1].replace("#", ""))) : null;
		if (npc == null) {
			print("[citizens] no such NPC: " + line);
			return true;
		}
		if (verb.equals("select") && p != null) {
			call(new NPCSelectEvent(npc, p));
			print("[citizens] " + p.getName() + " selected #" + npc.getId());
		} else if (verb.equals("click") && p != null) {
			call(new NPCRightClickEvent(npc, p));
		} else if (verb.equals("trait") && p == null && w.length > at + 2) {
			Class<? extends Trait> type = citizensPlugin.getTraitFactory().getTraitClass(w[at + 2]);
			if (type == null) {
				print("[citizens] no trait named " + w[at + 2]);
			} else {
				npc.addTrait(type);
				print("[citizens] #" + npc.getId() + " has trait " + w[at + 2].toLowerCase());
			}
		} else if (verb.equals("remove") && p == null) {
			npc.destroy();
			print("[citizens] removed #" + npc.getId());
		} else {
			return false;
		}
		return true;
	}

	private static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/** Options: --dir DIR (default run), --no-vault, --no-citizens. Reads lines from standard input until "stop" or its end. */
	public static void main(String[] args) throws IOException {
		String dir = "run";
		boolean vault = true, citizens = true;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--dir") && i + 1 < args.length) dir = args[++i];
			else if (args[i].equals("--no-vault")) vault = false;
			else if (args[i].equals("--no-citizens")) citizens = false;
			else {
				System.err.println("usage: ConsoleServer [--dir DIR] [--no-vault] [--no-citizens]");
				System.exit(2);
			}
		}
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		System.setOut(out);
		ConsoleServer s = new ConsoleServer(new File(dir), vault, citizens, out);
		s.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (!s.isStopped() && (line = in.readLine()) != null) s.line(line);
		s.stop();
	}
}
