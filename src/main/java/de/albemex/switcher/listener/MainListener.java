/*
 * Keeps each player's inventory, armor, ender chest, Essentials balance and total experience in
 * the SpielerDaten table. On join, when a database connection exists, the player is wiped and
 * marked as loading, and 30 ticks later the stored row is read back and applied. On quit, SaveInv
 * writes the current state, and onSaveAll writes it for every online player who is not still
 * loading. The loading list keeps any save from writing the wiped state taken before the delayed
 * load runs. Each static getter runs its own query on Main.mysql and returns one column as text.
 */
package de.albemex.switcher.listener;

import com.earth2me.essentials.Essentials;

import de.albemex.switcher.main.InventoryClass;
import de.albemex.switcher.main.Main;
import de.albemex.switcher.main.MySQL;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import net.ess3.api.MaxMoneyException;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class MainListener implements Listener {
	/**
	 * Owning plugin, used to register the handlers and to schedule the delayed load task.
	 */
	private Main plugin;
    
    public MainListener(Main plugin) {
        this.plugin = plugin;
        // Registration happens here, so creating an instance is enough for onJoin and onQuit to
        // start receiving events.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    // StartListener blocks logins and player actions while this holds exactly one entry
    public static ArrayList<String> check = new ArrayList<String>();
    // joined players whose stored data is not loaded yet: their cleared state is not saved
    public static ArrayList<Player> loading = new ArrayList<Player>();
    
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Captured by the delayed task below, which runs after this handler has returned.
        final Player p = e.getPlayer();
              	
        // With no connection the player keeps whatever state the server already holds, and the
        // delayed task only reports that loading failed.
        if(MySQL.con != null) {
            // Added before the wipe, so a quit or onSaveAll during the 30-tick wait skips this
            // player instead of storing the empty state.
            loading.add(p);
            // Armor slots are emptied one by one with an air stack, apart from the clear of the
            // main contents below.
            ItemStack rüsi = new ItemStack(Material.AIR);
            p.getInventory().setHelmet(rüsi);
            p.getInventory().setChestplate(rüsi);
            p.getInventory().setLeggings(rüsi);
            p.getInventory().setBoots(rüsi);
            p.getInventory().clear();
            p.getEnderChest().clear();
            Essentials ess = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
            try {
                // A MaxMoneyException is only logged, so the remaining resets still run.
                ess.getUser(p).setMoney(BigDecimal.valueOf(0));
            } catch (MaxMoneyException e2) {
                e2.printStackTrace();
            }
            // All three experience values are reset, so the later giveExp adds onto zero.
            p.setTotalExperience(0);
            p.setLevel(0);
            p.setExp(0);
        }
        
        
        // 30 ticks is about 1.5 seconds at the normal 20 ticks per second; the load runs on the
        // main thread.
        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

            @Override
            public void run() {
                // Removed first, so from here on saves include this player, even when no row is
                // found or the load fails.
                loading.remove(p);
                if(MySQL.con != null) {
                    // PlayerExists is true only for a row with non-null Items; a player without
                    // one gets the success message and keeps the wiped state.
                    if(PlayerExists(p.getUniqueId())) {
                        p.sendMessage(Main.Prefix + "§eLade Daten herunter!");
                        p.playSound(p.getLocation(), Sound.NOTE_PLING, 1, 1);
                        // Items holds two parts joined by ';' as SaveInv writes them: index 0 is
                        // the main contents, index 1 the armor.
                        String[] load = getInv(p.getUniqueId()).split("\\;");
                        String ecload = getEc(p.getUniqueId());

                        ItemStack[] inv = InventoryClass.itemStackArrayFromBase64(load[0]);
                        ItemStack[] armor = InventoryClass.itemStackArrayFromBase64(load[1]);
                        ItemStack[] ec = InventoryClass.getEc(ecload);

                        // addItem fills the first free slots, so positions can shift: a single
                        // item saved in slot 5 with slots 0 to 4 empty lands in slot 0.
                        for(ItemStack item : inv) {
                            if(item != null) {
                                p.getInventory().addItem(item);
                            }
                        }
                        // The whole armor array is applied whenever at least one entry is
                        // non-null; all-null armor leaves the emptied slots as they are.
                        for(ItemStack armorItem : armor) {
                            if(armorItem != null) {
                                p.getInventory().setArmorContents(armor);
                            }
                        }
                        for(ItemStack ecItem : ec) {
                            if(ecItem != null) {
                                p.getEnderChest().addItem(ecItem);
                            }
                        }
                        Essentials ess = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
                        // The balance was saved as a whole number, so a stored "1234" becomes
                        // 1234; non-numeric text would throw NumberFormatException here.
                        Integer geld = Integer.valueOf(getMoney(p.getUniqueId()));
                        try {
                            ess.getUser(p).setMoney(BigDecimal.valueOf(geld));
                        } catch (MaxMoneyException e) {
                            e.printStackTrace();
                        }
                        // Adds the stored total experience points onto zero, and the server
                        // derives the level and bar progress from them.
                        Integer xp = Integer.valueOf(getXP(p.getUniqueId()));
                        p.giveExp(xp);
                        p.sendMessage(Main.Prefix + "§eDaten heruntergeladen!");
                        p.playSound(p.getLocation(), Sound.LEVEL_UP, 1, 1);                  
                    } else {
                        p.sendMessage(Main.Prefix + "§eDaten heruntergeladen!");
                        p.playSound(p.getLocation(), Sound.LEVEL_UP, 1, 1);
                    }
                } else {
                    p.playSound(p.getLocation(), Sound.NOTE_BASS, 1, 1);
                    p.sendMessage(Main.Prefix + "§cDaten konnten nicht geladen werden, bitte kontaktiere einen Admin!");
                }

            }

        }, 30L);
        
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        
        // SaveInv itself does nothing when there is no connection or the player is still loading.
        SaveInv(p);
    }
    

    
    /**
     * Returns the XP column of the first row for this UUID as text, or "" after a logged
     * SQLException; the join task calls it only after PlayerExists succeeded.
     */
    public static String getXP(UUID uuid) {
        String result = "";
        try {
            ResultSet rs = Main.mysql.query("SELECT * FROM SpielerDaten WHERE UUID= '" + uuid + "'");
            if(rs.next() && String.valueOf(rs.getString("XP")) == null) {

            }
            result = rs.getString("XP");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;         
    }
    
    /**
     * Same pattern as getXP for the EssentialsMoney column.
     */
    public static String getMoney(UUID uuid) {
        String result = "";
        try {
            ResultSet rs = Main.mysql.query("SELECT * FROM SpielerDaten WHERE UUID= '" + uuid + "'");
            if(rs.next() && String.valueOf(rs.getString("EssentialsMoney")) == null) {

            }
            result = rs.getString("EssentialsMoney");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;         
    }
    
    /**
     * Same pattern for the Items column, which holds the contents and armor parts joined by ';'.
     */
    public static String getInv(UUID uuid) {
        String result = "";
        try {
            ResultSet rs = Main.mysql.query("SELECT * FROM SpielerDaten WHERE UUID= '" + uuid + "'");
            if(rs.next() && String.valueOf(rs.getString("Items")) == null) {

            }
            result = rs.getString("Items");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;         
    }
    
    /**
     * Same pattern for the Enderchest column, decoded on join by InventoryClass.getEc.
     */
    public static String getEc(UUID uuid) {
        String result = "";
        try {
            ResultSet rs = Main.mysql.query("SELECT * FROM SpielerDaten WHERE UUID= '" + uuid + "'");
            if(rs.next() && String.valueOf(rs.getString("Enderchest")) == null) {

            }
            result = rs.getString("Enderchest");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;         
    }
    
    /**
     * True only when a row exists and its Items column is non-null; no row, null Items or an
     * SQLException all give false. Both loading and saving use it, to choose between applying data
     * and between a plain insert and a replace.
     */
    public static boolean PlayerExists(UUID uuid) {
        try {
            ResultSet rs = Main.mysql.query("SELECT * FROM SpielerDaten WHERE UUID= '" + uuid + "'");
            if(!rs.next()) {
                return false;
            }
            if(rs.getString("Items") != null) {
                return true;
            } 
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    
    /**
     * Saves one player's current state, skipped without a connection or while the player is still
     * loading.
     */
    public static void SaveInv(Player p) {
        if(MySQL.con != null && !loading.contains(p)) {
            if(!PlayerExists(p.getUniqueId())) {
                // Contents and armor are joined with ';' so that onJoin can split them back into
                // index 0 and index 1.
                String toSave = InventoryClass.itemStackArrayToBase64(p.getInventory().getContents()) + ";" + InventoryClass.itemStackArrayToBase64(p.getInventory().getArmorContents());
                String toSaveEc = InventoryClass.toBase64(p.getEnderChest());
                Essentials ess = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
                // intValue drops the fraction, so a balance of 99.75 is stored as 99.
                Integer money = ess.getUser(p).getMoney().intValue();
                // Total experience points, which onJoin gives back with giveExp.
                Integer level = p.getTotalExperience();
                if(!Main.mysql.update("INSERT INTO SpielerDaten(UUID, Items, Enderchest, EssentialsMoney, XP) VALUES ('" + p.getUniqueId() + "', '" + toSave + "', '" + toSaveEc + "', '" + money + "', '" + level + "');")) {
                    Bukkit.getConsoleSender().sendMessage(Main.Prefix + "§cDie SpielerDaten von §4" + p.getName() + " §ckonnten nicht gespeichert werden!");
                }
            } else {
                // An existing row is replaced by delete plus insert, sent as separate statements;
                // when the insert reports failure, ROLLBACK is sent and the failure is logged to
                // the console.
                Main.mysql.update("START TRANSACTION");
                Main.mysql.update("DELETE FROM SpielerDaten WHERE UUID= '" + p.getUniqueId() + "'");

                String toSave = InventoryClass.itemStackArrayToBase64(p.getInventory().getContents()) + ";" + InventoryClass.itemStackArrayToBase64(p.getInventory().getArmorContents());
                String toSaveEc = InventoryClass.toBase64(p.getEnderChest());
                Essentials ess = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
                Integer money = ess.getUser(p).getMoney().intValue();
                Integer level = p.getTotalExperience();
                if(!Main.mysql.update("INSERT INTO SpielerDaten(UUID, Items, Enderchest, EssentialsMoney, XP) VALUES ('" + p.getUniqueId() + "', '" + toSave + "', '" + toSaveEc + "', '" + money + "', '" + level + "');")) {
                    Main.mysql.update("ROLLBACK");
                    Bukkit.getConsoleSender().sendMessage(Main.Prefix + "§cDie SpielerDaten von §4" + p.getName() + " §ckonnten nicht gespeichert werden!");
                }
                Main.mysql.update("COMMIT");
            }
        }
    }

    /**
     * Applies the SaveInv steps to every online player; without a connection it prints one console
     * message instead of returning silently.
     */
    public static void onSaveAll() {
        if(MySQL.con != null) {
            for(Player all : Bukkit.getOnlinePlayers()) {
                // Players still waiting for their delayed load are skipped, so their wiped state
                // is not stored.
                if(loading.contains(all)) {
                    continue;
                }
                if(!PlayerExists(all.getUniqueId())) {
                    String toSave = InventoryClass.itemStackArrayToBase64(all.getInventory().getContents()) + ";" + InventoryClass.itemStackArrayToBase64(all.getInventory().getArmorContents());
                    String toSaveEc = InventoryClass.toBase64(all.getEnderChest());
                    Essentials ess = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
                    Integer money = ess.getUser(all).getMoney().intValue();
                    Integer level = all.getTotalExperience();
                    if(!Main.mysql.update("INSERT INTO SpielerDaten(UUID, Items, Enderchest, EssentialsMoney, XP) VALUES ('" + all.getUniqueId() + "', '" + toSave + "', '" + toSaveEc + "', '" + money + "', '" + level + "');")) {
                        Bukkit.getConsoleSender().sendMessage(Main.Prefix + "§cDie SpielerDaten von §4" + all.getName() + " §ckonnten nicht gespeichert werden!");
                    }
                } else {
                    Main.mysql.update("START TRANSACTION");
                    Main.mysql.update("DELETE FROM SpielerDaten WHERE UUID= '" + all.getUniqueId() + "'");

                    String toSave = InventoryClass.itemStackArrayToBase64(all.getInventory().getContents()) + ";" + InventoryClass.itemStackArrayToBase64(all.getInventory().getArmorContents());
                    String toSaveEc = InventoryClass.toBase64(all.getEnderChest());
                    Essentials ess = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
                    Integer money = ess.getUser(all).getMoney().intValue();
                    Integer level = all.getTotalExperience();
                    if(!Main.mysql.update("INSERT INTO SpielerDaten(UUID, Items, Enderchest, EssentialsMoney, XP) VALUES ('" + all.getUniqueId() + "', '" + toSave + "', '" + toSaveEc + "', '" + money + "', '" + level + "');")) {
                        Main.mysql.update("ROLLBACK");
                        Bukkit.getConsoleSender().sendMessage(Main.Prefix + "§cDie SpielerDaten von §4" + all.getName() + " §ckonnten nicht gespeichert werden!");
                    }
                    Main.mysql.update("COMMIT");
                }
            }
        } else {
            Bukkit.getConsoleSender().sendMessage(Main.Prefix + "§cEs besteht keine Verbindung zur Datenbank!");
        }
    }
}
