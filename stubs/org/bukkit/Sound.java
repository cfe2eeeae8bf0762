// Stand-in for Bukkit's sounds of the 1.8 era: the ones the plug-in plays.
package org.bukkit;

public enum Sound {
	NOTE_PLING, LEVEL_UP, NOTE_BASS
}
