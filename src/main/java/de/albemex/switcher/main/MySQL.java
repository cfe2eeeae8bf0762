package de.albemex.switcher.main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;

public class MySQL {
	
	// null while there is no connection
	public static Connection con;
	// the statement of the last query; the next query closes it with its result set
	private Statement last;
	
	public MySQL(String Host, String Port, String Database, String User, String Password) {
		try {
			// con is static, so each new MySQL replaces the connection every caller uses, and a
			// failed attempt clears it.
			con = DriverManager.getConnection("jdbc:mysql://" + Host + ":" + Port + "/" + Database, User, Password);
			Bukkit.getConsoleSender().sendMessage(Main.Prefix+"§aDie Verbindung zur MySQL wurde hergestellt!");
		} catch (SQLException e) {
			con = null;
			Bukkit.getConsoleSender().sendMessage(Main.Prefix+"§cDie Verbindung zur MySQL konnte nicht hergestellt werden: §4"+e.getMessage());
		}
	}
	
	// false when the statement did not run
	public boolean update(String qry) {
		if(con != null) {
			try (Statement st = con.createStatement()) {
				st.executeUpdate(qry);
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * A caller must be done with the returned ResultSet before the next query, because closing its
	 * statement closes it. The result is null when there is no connection or on error.
	 */
	public ResultSet query(String qry) {
		if(con != null) {
			try {
				if(last != null) last.close();
				last = con.createStatement();
				return last.executeQuery(qry);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
