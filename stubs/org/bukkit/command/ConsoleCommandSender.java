// Stand-in for the server console: prints each message.
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender {
	public void sendMessage(String message) {
		Server.print(message);
	}
}
