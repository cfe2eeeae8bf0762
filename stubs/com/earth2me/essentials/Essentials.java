// Stand-in for the Essentials plug-in: only its users' balances, in memory, kept across reloads as Essentials keeps them on disk.
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
	private static final Map<UUID, User> users = new HashMap<UUID, User>();

	public User getUser(Player player) {
		return users.computeIfAbsent(player.getUniqueId(), uuid -> new User());
	}
}
