// Stand-in for Bukkit's Player: prints and keeps every message it receives.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;

public class Player {

    public final List<String> received = new ArrayList<>();
    private final String name;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        received.add(message);
        System.out.printf("[%.2fs] %s <- %s%n", Bukkit.getServer().ticks / 20.0, name, message);
    }
}
