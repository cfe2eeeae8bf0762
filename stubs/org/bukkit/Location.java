// Stand-in for a Bukkit location: the stand-in server has no world.
package org.bukkit;

public class Location {
}
