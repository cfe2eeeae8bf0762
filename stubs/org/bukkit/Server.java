// Stand-in for the Bukkit server, the host program: no world and no network. It enables Essentials' stand-in and
// the plug-in of plugin.yml, then its console reads one command a line from standard input (see README.md).
package org.bukkit;

import com.earth2me.essentials.Essentials;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final BukkitScheduler scheduler = new BukkitScheduler();
	final ConsoleCommandSender console = new ConsoleCommandSender();
	final Map<String, Player> online = new LinkedHashMap<String, Player>();
	// players keep what they have on this server while they are away, as its world would
	private final Map<String, Player> known = new HashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final boolean essentials;

	public Server(boolean essentials) throws ReflectiveOperationException {
		this.essentials = essentials;
		Bukkit.server = this;
		enable();
	}

	public static void print(String line) {
		System.out.println(line.replaceAll("§.", ""));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Essentials is enabled first so it is present when the plug-in enables; Bukkit orders
	 * plug-ins by the depend and softdepend entries of plugin.yml, of which only main and name are
	 * read here.
	 */
	private void enable() throws ReflectiveOperationException {
		if (essentials) {
			pluginManager.enablePlugin("Essentials", new Essentials());
		}
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		pluginManager.enablePlugin((String) description.get("name"), plugin);
	}

	/**
	 * New plug-in objects come from the same class loader, so static fields such as MySQL.con keep
	 * their values; Bukkit's reload loads the classes anew.
	 */
	public void reload() throws ReflectiveOperationException {
		pluginManager.disablePlugins();
		enable();
	}

	public void stop() {
		pluginManager.disablePlugins();
	}

	/**
	 * Tasks run only when this is called; nothing advances in real time as on a Bukkit server.
	 */
	public void tick(long ticks) {
		scheduler.tick(ticks);
	}

	// the login, then the join; null when the login is refused
	public Player join(String name) {
		Player player = known.containsKey(name) ? known.get(name) : new Player(name);
		PlayerLoginEvent login = pluginManager.callEvent(new PlayerLoginEvent(player));
		if (login.isCancelled()) {
			print(name + " kicked: " + login.getKickMessage());
			return null;
		}
		known.put(name, player);
		online.put(name, player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) {
		pluginManager.callEvent(new PlayerQuitEvent(online.get(name)));
		online.remove(name);
	}

	public String show(String name) {
		Player player = known.get(name);
		Essentials ess = (Essentials) pluginManager.getPlugin("Essentials");
		return name + ": inventory " + items(player.getInventory().getContents()) + " armour " + items(player.getInventory().getArmorContents())
				+ " ender " + items(player.getEnderChest().getContents()) + " money " + (ess == null ? "-" : ess.getUser(player).getMoney())
				+ " xp " + player.getTotalExperience();
	}

	private static List<ItemStack> items(ItemStack[] slots) {
		List<ItemStack> items = new ArrayList<ItemStack>();
		for (ItemStack item : slots) {
			if (item != null && item.getType() != Material.AIR) {
				items.add(item);
			}
		}
		return items;
	}

	public void command(String line) throws Exception {
		String[] word = line.trim().split("\\s+");
		Player player = word.length > 1 ? known.get(word[1]) : null;
		Event event = null;
		switch (word[0]) {
		case "join": join(word[1]); break;
		case "quit": quit(word[1]); break;
		case "give": player.getInventory().addItem(new ItemStack(Material.valueOf(word[2]), Integer.parseInt(word[3]))); break;
		case "helmet": player.getInventory().setHelmet(new ItemStack(Material.valueOf(word[2]))); break;
		case "ender": player.getEnderChest().addItem(new ItemStack(Material.valueOf(word[2]), Integer.parseInt(word[3]))); break;
		case "money": ((Essentials) pluginManager.getPlugin("Essentials")).getUser(player).setMoney(new BigDecimal(word[2])); break;
		case "xp": player.giveExp(Integer.parseInt(word[2])); break;
		case "show": print(show(word[1])); break;
		case "break": event = new BlockBreakEvent(player); break;
		case "place": event = new BlockPlaceEvent(player); break;
		case "drop": event = new PlayerDropItemEvent(player); break;
		case "chat": event = new AsyncPlayerChatEvent(player); break;
		case "click": event = new InventoryClickEvent(player); break;
		case "wait": tick(Long.parseLong(word[1])); break;
		case "reload": reload(); break;
		case "": break;
		default: print("Unknown command: " + line);
		}
		if (event != null) {
			print(word[0] + " " + word[1] + (pluginManager.callEvent(event).isCancelled() ? ": cancelled" : ": allowed"));
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(!Arrays.asList(args).contains("noessentials"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.command(line);
			} catch (Exception e) {
				print("Cannot run '" + line + "': " + e);
			}
		}
		server.stop();
	}
}
