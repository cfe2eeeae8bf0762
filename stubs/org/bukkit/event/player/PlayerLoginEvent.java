// Stand-in for Bukkit's PlayerLoginEvent: a refused login is a cancelled one, with the kick message.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerLoginEvent extends Event {
	public enum Result {
		KICK_BANNED
	}

	private String kickMessage;

	public PlayerLoginEvent(Player player) {
		super(player);
	}

	public void disallow(Result result, String message) {
		setCancelled(true);
		kickMessage = message;
	}

	public String getKickMessage() {
		return kickMessage;
	}
}
