/*
 * Turns an array of item stacks into one Base64 text and back by writing a count, then each stack,
 * through Bukkit's object streams. toBase64 and getEc are shorthands: the first encodes an
 * inventory's contents, the second decodes such text into an array.
 */
package de.albemex.switcher.main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class InventoryClass {
	
	public static String toBase64(Inventory inventory) {
		return itemStackArrayToBase64(inventory.getContents());
	}
	
	public static ItemStack[] getEc(String data) {
		return itemStackArrayFromBase64(data);
	}
	
	// Base64 without line breaks and without ';', as MainListener joins inventory and armour with ';'
	public static String itemStackArrayToBase64(ItemStack[] items) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
			// The length goes first so reading knows how many objects follow; an empty slot is
			// written as null and comes back as null at the same index.
			dataOutput.writeInt(items.length);
			for(ItemStack item : items) {
				dataOutput.writeObject(item);
			}
			dataOutput.close();
			return Base64.getEncoder().encodeToString(outputStream.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException("Items konnten nicht gespeichert werden!", e);
		}
	}
	
	public static ItemStack[] itemStackArrayFromBase64(String data) {
		try {
			// Text that is not Base64 makes decode throw IllegalArgumentException, which is not
			// caught here and reaches the caller as it is.
			BukkitObjectInputStream dataInput = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
			// The array is sized from the stored count, so four armour slots saved come back as an
			// array of four.
			ItemStack[] items = new ItemStack[dataInput.readInt()];
			for(int i = 0; i < items.length; i++) {
				items[i] = (ItemStack) dataInput.readObject();
			}
			dataInput.close();
			return items;
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Items konnten nicht geladen werden!", e);
		}
	}
}
