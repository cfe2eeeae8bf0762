// Stand-in for a Bukkit inventory: a fixed number of slots.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
	private final ItemStack[] contents;

	public Inventory(int size) {
		contents = new ItemStack[size];
	}

	public void clear() {
		Arrays.fill(contents, null);
	}

	/**
	 * Fills empty slots only and silently loses overflow; Bukkit merges stacks and returns
	 * leftovers.
	 */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int slot = Arrays.asList(contents).indexOf(null);
			if (slot >= 0) {
				contents[slot] = item;
			}
		}
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}
}
