/*
 * Runs a Bukkit plugin that periodically stores each online player's inventory, armor, ender
 * chest, Essentials balance and total experience in a MySQL table. Enabling registers a start
 * listener, marks startup in MainListener.check, and waits 200 ticks before checking that
 * Essentials is enabled. Only then does it write the MySQL.yml defaults, schedule the repeating
 * save, open the connection, create the table and construct MainListener. The static mysql field
 * is shared with the repeating save task. Disabling hands a final save to MainListener.onSaveAll
 * and clears MainListener.loading.
 */
package de.albemex.switcher.main;

import com.earth2me.essentials.Essentials;

import de.albemex.switcher.listener.MainListener;
import de.albemex.switcher.listener.StartListener;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	
/**
 * Assigned only in ConnectMySQL here, which runs after the Essentials check, so code using it must
 * run after that point.
 */
public static MySQL mysql;

/**
 * Uses Bukkit section-sign color codes and is prepended to every console and broadcast message in
 * this class.
 */
public static String Prefix = "§2§l[Switcher] §r";
	
	@Override
	public void onEnable() {

			
			Bukkit.getPluginManager().registerEvents(new StartListener(), this);
			Bukkit.getConsoleSender().sendMessage(Prefix+"§8§lX-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X");
			Bukkit.getConsoleSender().sendMessage(Prefix+" ");
			Bukkit.getConsoleSender().sendMessage(Prefix+" ");
			Bukkit.getConsoleSender().sendMessage(Prefix+"§c§lAus Sicherheitsgruenden muss das Plugin 10 Sekunden");
			Bukkit.getConsoleSender().sendMessage(Prefix+"§c§lwegen Essentials fuer den Start warten.");
			Bukkit.getConsoleSender().sendMessage(Prefix+" ");
			Bukkit.getConsoleSender().sendMessage(Prefix+" ");
			Bukkit.getConsoleSender().sendMessage(Prefix+"§8§lX-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X-X");
			
			// The START marker stays in MainListener.check for the whole delay and is cleared
			// whether or not Essentials was found.
			MainListener.check.add("START");
			
			
			// 200 ticks is 10 seconds at the standard 20 ticks per second, which gives Essentials
			// time to enable before it is looked up.
			Bukkit.getScheduler().runTaskLater(this, new Runnable(){
				
				@Override
				public void run() {
					
					
					
					PluginManager manager = Bukkit.getServer().getPluginManager();
					
					
					Plugin Essentials = manager.getPlugin("Essentials");
					
					 // Without Essentials, the config, database and MainListener are never set up,
					 // but the check marker is still cleared and the broadcast is still sent
					 // below.
					 if((Essentials!=null) && (Essentials.isEnabled())){
						
					
						// The config must get its defaults before ConnectMySQL reads it; SaveTime
						// can be scheduled first because its first run is 3600 ticks away.
						loadMySQLFile();
					 	SaveTime();
						ConnectMySQL();
						Bukkit.getConsoleSender().sendMessage(Prefix+"§aDas Plugin wurde erfolgreich gestartet!");
						Bukkit.getConsoleSender().sendMessage(Prefix+"§6v1.0 by §2Author42");
						init();
				
					 } else{
						 Bukkit.getConsoleSender().sendMessage(Prefix+"§cDas Plugin wurde §4NICHT §cgestartet!");
						 Bukkit.getConsoleSender().sendMessage(Prefix+" ");
						 Bukkit.getConsoleSender().sendMessage(Prefix+"§4Du benoetigst das Plugin Essentials!");
					 }
					 
					 	MainListener.check.clear();
					 
					 	Bukkit.broadcastMessage(Prefix+"§aEs wurden alle Daten verarbeitet!");
				
				}
			}, 200);
			
	
		}
		
	@Override
	public void onDisable() {
	
		try {
			
			// Inside the try, a failing final save skips the messages below but still lets
			// shutdown continue after printing the stack trace.
			MainListener.onSaveAll();
			MainListener.loading.clear();
			Bukkit.getConsoleSender().sendMessage(Prefix+"§aDas Plugin wurde erfolgreich beendet!");
			Bukkit.getConsoleSender().sendMessage(Prefix+"§6v1.0 by §2Author42");
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	public void init(){
		new MainListener(this);
	}
		
		/**
		 * copyDefaults(true) fills in only the keys missing from the file, so existing settings
		 * survive and save writes the merged result back, creating the file on a fresh server.
		 */
		public void loadMySQLFile(){

	    	File MySQL = new File("plugins/Switcher/MySQL.yml");
	        YamlConfiguration yMySQL = YamlConfiguration.loadConfiguration(MySQL);
	        yMySQL.addDefault("MySQL.Host", "localhost");
		     yMySQL.addDefault("MySQL.Port", "3306");
		     yMySQL.addDefault("MySQL.Database", "switcher");
		     yMySQL.addDefault("MySQL.User", "root");
		     yMySQL.addDefault("MySQL.Password", "123");
		     yMySQL.options().copyDefaults(true);
		     try
		     {
		       yMySQL.save(MySQL);
		     }
		     catch (IOException e)
		      {
		        e.printStackTrace();
		      }
		    }
		
		private void ConnectMySQL(){
			File MySQL = new File("plugins/Switcher/MySQL.yml");
		     YamlConfiguration yMySQL = YamlConfiguration.loadConfiguration(MySQL);
		     String Host = yMySQL.getString("MySQL.Host");
		     String Port = yMySQL.getString("MySQL.Port");
		     String Database = yMySQL.getString("MySQL.Database");
		     String User = yMySQL.getString("MySQL.User");
		     String Password = yMySQL.getString("MySQL.Password");
		     mysql = new MySQL(Host, Port, Database, User, Password);
		    // IF NOT EXISTS makes repeated starts harmless; rows are identified by the UUID text.
		    mysql.update("CREATE TABLE IF NOT EXISTS SpielerDaten(UUID varchar(64), Items varchar(10000), Enderchest varchar(10000), EssentialsMoney int(16), XP int(16));");
		}
		
		private void SaveTime() {
			// Runs on the main thread every 3600 ticks (3 minutes) after an initial 3600-tick
			// delay.
			Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
					
				@Override
				public void run() {
					
					if(MySQL.con != null){
				  if(Bukkit.getOnlinePlayers().size() != 0){
					  
					// The reported count includes players who are later skipped as loading.
					Bukkit.getConsoleSender().sendMessage(Prefix+"§aEs wurden §2"+Bukkit.getOnlinePlayers().size()+ " §aSpielerDaten gespeichert!");
					 
					
					  for(Player all: Bukkit.getOnlinePlayers()){
					    	// Players in MainListener.loading are left out of this round.
					    	if(MainListener.loading.contains(all)){
					    	  continue;
					    	}
					    	if(MainListener.PlayerExists(all.getUniqueId())){
					      
					    	  // An existing row is deleted and re-inserted inside a transaction;
					    	  // on a failed insert ROLLBACK is sent, and COMMIT is sent in both
					    	  // cases.
					    	  mysql.update("START TRANSACTION");
					    	  mysql.update("DELETE FROM SpielerDaten WHERE UUID= '" + all.getUniqueId() + "'");
					    	  
					    	
					    	  // Main contents and armor are serialized separately and stored in
					    	  // one field joined by a semicolon.
					    	  String toSave = InventoryClass.itemStackArrayToBase64(all.getInventory().getContents()) + ";" + InventoryClass.itemStackArrayToBase64(all.getInventory().getArmorContents());
					    	  String toSaveEc = InventoryClass.toBase64(all.getEnderChest());
					    	  Essentials ess = (Essentials)Bukkit.getPluginManager().getPlugin("Essentials");
					    	 // intValue truncates the balance, so 12.75 is stored as 12.
					    	 Integer money = ess.getUser(all).getMoney().intValue();
					    	
					    	 Integer level = all.getTotalExperience();
			
					    	  if(!mysql.update("INSERT INTO SpielerDaten(UUID, Items, Enderchest, EssentialsMoney, XP) VALUES ('" + all.getUniqueId() + "', '" + toSave + "', '" + toSaveEc + "', '" + money + "', '" + level + "');")){
					    	  	mysql.update("ROLLBACK");
					    	  	Bukkit.getConsoleSender().sendMessage(Prefix+"§cDie SpielerDaten von §4"+all.getName()+" §ckonnten nicht gespeichert werden!");
					    	  }
					    	  mysql.update("COMMIT");
					      }else{
					    	  
					    	  // With no existing row, the insert runs without a transaction, and a
					    	  // failure only logs a message.
					    	  String toSave = InventoryClass.itemStackArrayToBase64(all.getInventory().getContents()) + ";" + InventoryClass.itemStackArrayToBase64(all.getInventory().getArmorContents());
					    	  String toSaveEc = InventoryClass.toBase64(all.getEnderChest());
					    	  Essentials ess = (Essentials)Bukkit.getPluginManager().getPlugin("Essentials");
					    	  Integer money = ess.getUser(all).getMoney().intValue();
					    	  Integer level = all.getTotalExperience();

					    	  if(!mysql.update("INSERT INTO SpielerDaten(UUID, Items, Enderchest, EssentialsMoney, XP) VALUES ('" + all.getUniqueId() + "', '" + toSave + "', '" + toSaveEc + "', '" + money + "', '" + level + "');")){
					    	  	Bukkit.getConsoleSender().sendMessage(Prefix+"§cDie SpielerDaten von §4"+all.getName()+" §ckonnten nicht gespeichert werden!");
					    	  }
					      }
					    }
					  } else {
						  Bukkit.getConsoleSender().sendMessage(Prefix+"§cEs wurden keine SpielerDaten gespeichert!");
						  Bukkit.getConsoleSender().sendMessage(Prefix+"§4Grund§7: §aEs sind derzeit keine Spieler online!");
					  }
					} else{
						Bukkit.getConsoleSender().sendMessage(Prefix+"§cEs besteht keine Verbindung zur Datenbank!");
					}
				}
					
			}, 3600, 3600);
			
			}
				
		
	}
