/*
 * Freezes the server while MainListener.check holds exactly one entry. New logins are refused, and
 * block breaking, block placing, item drops, chat and inventory clicks are cancelled with a wait
 * message to the player. The size test is exact, so an empty list or one with two or more entries
 * leaves everything allowed.
 */
package de.albemex.switcher.listener;

import de.albemex.switcher.main.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public class StartListener implements Listener {
    
    @EventHandler
    public void onLogin(PlayerLoginEvent e) {
        // The size is read on each event, so the block lifts as soon as the list changes.
        if(MainListener.check.size() == 1) {
            // The KICK_BANNED result carries the wait message that the client shows on the login
            // screen.
            e.disallow(PlayerLoginEvent.Result.KICK_BANNED, Main.Prefix + "§cBitte warte ein Moment, bis alle Daten verarbeitet wurden!");
        }
        
    }
    
    @EventHandler
    public void onBuild(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if(MainListener.check.size() == 1) {
            e.setCancelled(true);
            p.sendMessage(Main.Prefix + "§cBitte warte ein Moment, bis alle Daten verarbeitet wurden!");
        }
        
    }
    
    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        Player p = e.getPlayer();
        if(MainListener.check.size() == 1) {
            e.setCancelled(true);
            p.sendMessage(Main.Prefix + "§cBitte warte ein Moment, bis alle Daten verarbeitet wurden!");
        }
        
    }
    
    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        Player p = e.getPlayer();
        if(MainListener.check.size() == 1) {
            e.setCancelled(true);
            p.sendMessage(Main.Prefix + "§cBitte warte ein Moment, bis alle Daten verarbeitet wurden!");
        }
        
    }
    
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        if(MainListener.check.size() == 1) {
            e.setCancelled(true);
            p.sendMessage(Main.Prefix + "§cBitte warte ein Moment, bis alle Daten verarbeitet wurden!");
        }
        
    }
    
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // The clicker is cast to Player so the wait message can be sent to them.
        Player p = (Player) e.getWhoClicked();
        if(MainListener.check.size() == 1) {
            e.setCancelled(true);
            p.sendMessage(Main.Prefix + "§cBitte warte ein Moment, bis alle Daten verarbeitet wurden!");
        }
        
    }
}
