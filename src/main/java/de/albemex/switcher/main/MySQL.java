package de.albemex.switcher.main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;

public class MySQL {
	
	// null while there is no connection
	public static Connection con;
	
	public MySQL(String Host, String Port, String Database, String User, String Password) {
		try {
			con = DriverManager.getConnection("jdbc:mysql://" + Host + ":" + Port + "/" + Database, User, Password);
			Bukkit.getConsoleSender().sendMessage(Main.Prefix+"§aDie Verbindung zur MySQL wurde hergestellt!");
		} catch (SQLException e) {
			con = null;
			Bukkit.getConsoleSender().sendMessage(Main.Prefix+"§cDie Verbindung zur MySQL konnte nicht hergestellt werden: §4"+e.getMessage());
		}
	}
	
	public void update(String qry) {
		if(con != null) {
			try {
				con.createStatement().executeUpdate(qry);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public ResultSet query(String qry) {
		if(con != null) {
			try {
				return con.createStatement().executeQuery(qry);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
