// Stand-in for a Bukkit player: inventory, ender chest and experience; messages and sounds print with the name before them.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player {
	private final String name;
	private final UUID uuid;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Inventory enderChest = new Inventory(27);
	private int totalExperience, level;
	private float exp;

	public Player(String name) {
		this.name = name;
		// the offline-mode UUID: the same name has the same UUID on every server of the network
		uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public Inventory getEnderChest() {
		return enderChest;
	}

	public void sendMessage(String message) {
		Server.print(name + ": " + message);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Server.print(name + ": (" + sound + ")");
	}

	public Location getLocation() {
		return new Location();
	}

	public void setTotalExperience(int exp) {
		totalExperience = exp;
	}

	public int getTotalExperience() {
		return totalExperience;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	/**
	 * This adds to the total only, while Bukkit's giveExp also raises level and progress.
	 */
	public void giveExp(int amount) {
		totalExperience += amount;
	}
}
