// Stand-in for Bukkit's materials: the ones the plug-in and the console use.
package org.bukkit;

public enum Material {
	AIR, STONE, DIAMOND, GOLD_INGOT, IRON_HELMET
}
