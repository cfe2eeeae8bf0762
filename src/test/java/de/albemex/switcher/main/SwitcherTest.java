/*
 * Runs the plug-in end to end inside the stub Server: each test builds a server, drives it with
 * ticks, joins, quits and console commands, and checks printed output, the config file and
 * database rows. Before every test, setUp deletes the config file, clears the static connection
 * and captures standard output. tearDown stops the server held in the field server, so each test
 * must set it, as start does.
 */
package de.albemex.switcher.main;

import static org.junit.Assert.*;

import de.albemex.switcher.listener.MainListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Drives the plug-in as the stand-in server (stubs/) loads it, against the MariaDB that .ci/db starts.
public class SwitcherTest {
	/**
	 * The tests delete this file before each run and read it back to check the defaults written on
	 * start.
	 */
	private final File config = new File("plugins/Switcher/MySQL.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The real standard output, kept so tearDown can restore it after setUp has redirected
	 * printing into out.
	 */
	private final PrintStream console = System.out;
	private Server server;

	@Before
	public void setUp() throws Exception {
		config.delete();
		// MySQL.con is static and outlives servers and reloads, and start reads it to tell whether
		// the plug-in connected, so a connection left by an earlier test must not count.
		MySQL.con = null;
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@After
	public void tearDown() {
		server.stop();
		System.setOut(console);
	}

	private Server start(boolean essentials) throws Exception {
		server = new Server(essentials);
		// After 200 ticks the start has finished and logins are accepted, as
		// startLockRefusesLoginAndCancelsActions checks.
		server.tick(200);
		if (MySQL.con != null) {
			// Rows from earlier runs are removed so saves and loads start from an empty table;
			// this is skipped when the plug-in could not connect.
			Main.mysql.update("DELETE FROM SpielerDaten");
		}
		return server;
	}

	private String out() throws Exception {
		return out.toString("UTF-8");
	}

	private void run(String... lines) throws Exception {
		for (String line : lines) {
			server.command(line);
		}
	}

	/**
	 * In order: whether chat, block breaking and item dropping were cancelled for the player.
	 */
	private boolean[] cancelled(Player p) {
		return new boolean[] { server.getPluginManager().callEvent(new AsyncPlayerChatEvent(p)).isCancelled(),
				server.getPluginManager().callEvent(new BlockBreakEvent(p)).isCancelled(),
				server.getPluginManager().callEvent(new PlayerDropItemEvent(p)).isCancelled() };
	}

	@Test
	public void startWritesDefaultsCreatesTableAndReleasesLock() throws Exception {
		start(true);
		String yml = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		assertTrue(yml, yml.contains("Host: localhost") && yml.contains("Port: '3306'") && yml.contains("Database: switcher") && yml.contains("User: root") && yml.contains("Password: '123'"));
		assertTrue(MySQL.con.createStatement().executeQuery("SHOW TABLES LIKE 'SpielerDaten'").next());
		assertTrue(MainListener.check.isEmpty());
		assertNotNull(server.join("Alex"));
		server.tick(30);
		assertTrue(out(), out().contains("Alex: [Switcher] Daten heruntergeladen!"));
	}

	@Test
	public void startLockRefusesLoginAndCancelsActions() throws Exception {
		server = new Server(true);
		assertNull(server.join("Alex"));
		assertTrue(out().contains("Alex kicked: [Switcher] Bitte warte ein Moment"));
		server.tick(200);
		Player p = server.join("Alex");
		// Reloading re-enables the plug-in, so the start lock applies again to the player already
		// online until another 200 ticks pass.
		server.reload();
		assertArrayEquals(new boolean[] { true, true, true }, cancelled(p));
		server.tick(200);
		assertArrayEquals(new boolean[] { false, false, false }, cancelled(p));
	}

	@Test
	public void quitSavesAndJoinLoads() throws Exception {
		start(true);
		run("join Alex", "wait 30", "give Alex DIAMOND 5", "helmet Alex IRON_HELMET", "ender Alex GOLD_INGOT 3", "money Alex 250", "xp Alex 30");
		String saved = server.show("Alex");
		// Alex's items, money and xp are changed while he is offline, and the final check shows
		// that the load replaces them rather than adding to them: xp ends at 30, although giveExp
		// had raised it from 30 to 35.
		run("quit Alex", "join Alex", "quit Alex", "wait 30", "give Alex STONE 1", "helmet Alex DIAMOND", "ender Alex STONE 2", "money Alex 7", "xp Alex 5", "join Alex", "wait 30");
		assertEquals("Alex: inventory [DIAMOND x5] armour [IRON_HELMET x1] ender [GOLD_INGOT x3] money 250 xp 30", saved);
		assertEquals(saved, server.show("Alex"));
		// a failed insert keeps the stored record and is reported
		Main.mysql.update("ALTER TABLE SpielerDaten ADD CONSTRAINT small CHECK (XP < 100)");
		// giveExp adds, so xp goes from 30 to 130 and breaks the check of under 100.
		run("xp Alex 100", "quit Alex");
		Main.mysql.update("ALTER TABLE SpielerDaten DROP CONSTRAINT small");
		assertTrue(out().contains("Die SpielerDaten von Alex konnten nicht gespeichert werden!"));
		run("join Alex", "wait 30");
		assertEquals(saved, server.show("Alex"));
	}

	@Test
	public void autosaveWritesOnlinePlayersEvery3600Ticks() throws Exception {
		Player p = start(true).join("Alex");
		// Counted from the end of start's 200 ticks, the autosave has not run at 3599 ticks and
		// has run at 3600; Alex was never saved before, so PlayerExists tells the two states
		// apart.
		server.tick(3599);
		assertFalse(MainListener.PlayerExists(p.getUniqueId()));
		server.tick(1);
		assertTrue(MainListener.PlayerExists(p.getUniqueId()));
		assertTrue(out().contains("Es wurden 1 SpielerDaten gespeichert!"));
	}

	@Test
	public void shutdownSavesOnlinePlayers() throws Exception {
		Player p = start(true).join("Alex");
		server.tick(30);
		server.stop();
		assertTrue(MainListener.PlayerExists(p.getUniqueId()));
	}

	@Test
	public void errorPaths() throws Exception {
		// without Essentials: not started, lock released, no MainListener
		start(false);
		assertTrue(out().contains("Das Plugin wurde NICHT gestartet!"));
		server.join("Alex");
		server.tick(30);
		assertFalse(out().contains("Daten heruntergeladen"));
		// Stopped here because the next start replaces the server field, and tearDown stops only
		// the server that field holds at the end.
		server.stop();
		// a wrong password: the start still finishes, a join cannot load, the saves have no connection
		Files.write(config.toPath(), "MySQL:\n  Password: wrong\n".getBytes("UTF-8"));
		start(true);
		assertTrue(out().contains("Es wurden alle Daten verarbeitet!"));
		server.join("Alex");
		server.tick(30);
		assertTrue(out().contains("Alex: [Switcher] Daten konnten nicht geladen werden"));
		server.stop();
		assertTrue(out().contains("Es besteht keine Verbindung zur Datenbank!"));
	}
}
