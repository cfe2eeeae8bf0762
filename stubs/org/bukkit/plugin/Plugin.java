// Stand-in for Bukkit's plug-in type.
package org.bukkit.plugin;

public interface Plugin {
	boolean isEnabled();
}
