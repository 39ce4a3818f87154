/*
 * Runs the built plugin on an in-memory Server. load writes an optional config.yml into a
 * temporary plugins folder and enables the plugin. Each test then joins players, advances time
 * with run and checks the messages every player collected. A second load in one test makes a new
 * server, with no players and zero ticks, over the same folder.
 */
package com.yourname.automessages999;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoMessages999Test {

    @TempDir
    Path plugins;
    Server server;

    /**
     * A null config keeps whatever file is present, so the plugin sees either no file or the one
     * an earlier load saved.
     */
    JavaPlugin load(String config) throws Exception {
        if (config != null) {
            Files.createDirectories(plugins.resolve("AutoMessages999"));
            Files.writeString(plugins.resolve("AutoMessages999/config.yml"), config);
        }
        server = new Server(plugins.toFile());
        // Loads plugin.yml and the main class from target/classes through a new class loader.
        return server.load(new File("target/classes"));
    }

    @Test
    void enableWritesDefaultsAndKeepsExistingValues() throws Exception {
        load(null);
        Path file = plugins.resolve("AutoMessages999/config.yml");
        assertTrue(Files.readString(file).matches("(?s).*Welcome back.*interval: 100.*random-order: false\n"));
        load("messages:\n  join: ['&cHi %player%']\n");
        assertTrue(Files.readString(file).contains("- '&cHi %player%'"));
        // The & code becomes the section sign and %player% becomes the joining name.
        assertEquals(List.of("\u00a7cHi Alice"), server.join("Alice").received);
    }

    @Test
    void joinSendsOneJoinMessageUnlessDisabled() throws Exception {
        load(null);
        List<String> received = server.join("Alice").received;
        assertEquals(1, received.size());
        assertTrue(received.get(0).matches("\u00a7[ae6].*, Alice!"));
        load("messages:\n  enabled: false\n");
        Player bob = server.join("Bob");
        // That is 4000 ticks, so an empty list rules out timed messages as well as the join
        // message.
        server.run(200);
        assertEquals(List.of(), bob.received);
    }

    @Test
    void intervalGroupsTakeTurnsAtTheirOwnTimes() throws Exception {
        load("messages:\n  join: []\n  interval: [{message: 'A %player%', interval: 2}, {message: B, interval: 2},"
                + " {message: C, interval: 5}, {message: bad, interval: x}, {message: D}]\n");
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        server.run(6);
        // The two-second group alternates A and B at 2s, 4s and 6s, while the five-second group
        // sends C at 5s.
        assertEquals(List.of("A Alice", "B", "C", "A Alice"), alice.received);
        assertEquals("A Bob", bob.received.get(0));
        server.run(13);
        assertFalse(alice.received.contains("D"));
        // Nineteen seconds have passed so far, so D must arrive during the twentieth.
        server.run(1);
        assertTrue(alice.received.contains("D"));
    }

    @Test
    void randomOrderLetsAMessageFollowItself() throws Exception {
        load("messages:\n  join: []\n  interval: [{message: A, interval: 1}, {message: B, interval: 1}]\n"
                + "settings: {random-order: true}\n");
        Player alice = server.join("Alice");
        server.run(40);
        // Strict alternation would give only ABAB..., so a doubled letter means a message was
        // picked twice running.
        assertTrue(String.join("", alice.received).matches(".*(AA|BB).*"));
    }

    @Test
    void disableStopsEveryTimer() throws Exception {
        JavaPlugin plugin = load(null);
        Player alice = server.join("Alice");
        server.run(10);
        assertEquals("\u00a7aRules reminder every 10s", alice.received.get(1));
        // Timers stay in the server's list, so the count holds at two only if the plugin cancels
        // them itself.
        plugin.onDisable();
        server.run(200);
        assertEquals(2, alice.received.size());
    }
}
