/*
 * Sends configured chat messages on a Bukkit server: one random welcome line to each player who
 * joins, and repeating broadcasts to everyone online. On enable, the YAML config is loaded
 * (created if absent, with missing defaults filled in), the plugin registers itself as a join
 * listener, and interval entries are grouped by their seconds value into one repeating task per
 * group. The join handler and each task read the shared in-memory config and send nothing when
 * messages.enabled is false. On disable the tasks are cancelled and the config is written back to
 * disk.
 */
package com.yourname.automessages999;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AutoMessages999 extends JavaPlugin implements Listener {

    /**
     * In-memory copy of config.yml, loaded in setupConfig, so it is null until then.
     */
    private FileConfiguration config;
    private File configFile;
    /**
     * Keys are intervals in seconds, and each list holds the messages that take turns on that one
     * timer.
     */
    private final Map<Integer, List<TimedMessage>> scheduledMessages = new HashMap<>();
    /**
     * Kept so every timer can be cancelled on disable or before rescheduling.
     */
    private final List<BukkitRunnable> runningTasks = new ArrayList<>();

    @Override
    public void onEnable() {
        // Must run first, since the join handler and the scheduling step both read config.
        setupConfig();
        getServer().getPluginManager().registerEvents(this, this);
        scheduleAllMessages();
        getLogger().info("AutoMessages999 has been enabled!");
    }

    @Override
    public void onDisable() {
        runningTasks.forEach(BukkitRunnable::cancel);
        runningTasks.clear();
        scheduledMessages.clear();
        saveConfig();
        getLogger().info("AutoMessages999 has been disabled!");
    }

    private void setupConfig() {
        configFile = new File(getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            configFile.getParentFile().mkdirs();
            // Copies a config.yml bundled in the plugin jar into the data folder, without
            // overwriting an existing file.
            saveResource("config.yml", false);
            getLogger().info("Created new config file");
        }
        config = YamlConfiguration.loadConfiguration(configFile);
        
        // Set defaults if they don't exist
        config.addDefault("messages.enabled", true);
        config.addDefault("settings.random-order", false);
        
        // Default join messages
        List<String> defaultJoinMessages = new ArrayList<>();
        defaultJoinMessages.add("&aWelcome to the server, %player%!");
        defaultJoinMessages.add("&eEnjoy your stay, %player%!");
        defaultJoinMessages.add("&6Welcome back, %player%!");
        
        // Default interval messages
        List<Map<String, Object>> defaultIntervalMessages = new ArrayList<>();
        addDefaultMessage(defaultIntervalMessages, "&aRules reminder every 10s", 10);
        addDefaultMessage(defaultIntervalMessages, "&bTwitter updates @ServerName (20s)", 20);
        addDefaultMessage(defaultIntervalMessages, "&dJoin our Discord (30s)", 30);
        addDefaultMessage(defaultIntervalMessages, "&eServer restart notice (40s)", 40);
        addDefaultMessage(defaultIntervalMessages, "&6Vote for rewards (50s)", 50);
        addDefaultMessage(defaultIntervalMessages, "&aStarter kits available (60s)", 60);
        addDefaultMessage(defaultIntervalMessages, "&bWeekly events schedule (70s)", 70);
        addDefaultMessage(defaultIntervalMessages, "&cReport bugs to staff (80s)", 80);
        addDefaultMessage(defaultIntervalMessages, "&dUse /help for commands (90s)", 90);
        addDefaultMessage(defaultIntervalMessages, "&eHave fun! (100s)", 100);
        
        config.addDefault("messages.join", defaultJoinMessages);
        config.addDefault("messages.interval", defaultIntervalMessages);

        // With copyDefaults on, any default key missing from the loaded file becomes a real value,
        // and the save below writes it to disk while keeping values the user already set.
        config.options().copyDefaults(true);
        saveConfig();
    }

    /**
     * Builds one interval entry in the same message/interval map shape that scheduleAllMessages
     * reads back with getMapList.
     */
    private void addDefaultMessage(List<Map<String, Object>> list, String message, int interval) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("message", message);
        entry.put("interval", interval);
        list.add(entry);
    }

    /**
     * Replaces the JavaPlugin version so the file is written from this class's own config, and an
     * IOException is logged rather than thrown.
     */
    public void saveConfig() {
        try {
            config.save(configFile);
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!config.getBoolean("messages.enabled", true)) return;

        List<String> joinMessages = config.getStringList("messages.join");
        if (joinMessages.isEmpty()) return;

        // Math.random gives a value in [0, 1), so with three messages 0.99 gives 2.97, which casts
        // to index 2, and the index never reaches size.
        String randomMessage = joinMessages.get((int)(Math.random() * joinMessages.size()));
        // Only the joining player sees this line, with %player% replaced by their name.
        event.getPlayer().sendMessage(colorize(randomMessage.replace("%player%", event.getPlayer().getName())));
    }

    private void scheduleAllMessages() {
        if (!config.getBoolean("messages.enabled", true)) return;

        List<Map<?, ?>> intervalMessages = config.getMapList("messages.interval");
        if (intervalMessages.isEmpty()) {
            getLogger().warning("No interval messages configured in config.yml!");
            return;
        }

        // Clears earlier groups and timers so that a repeat call does not leave duplicate tasks
        // running.
        scheduledMessages.clear();
        runningTasks.forEach(BukkitRunnable::cancel);
        runningTasks.clear();

        // Group messages by interval
        for (Map<?, ?> entry : intervalMessages) {
            try {
                // A missing message throws NullPointerException with the text "no message", and a
                // non-string value throws ClassCastException, so the catch below skips just that
                // entry.
                String message = (String) Objects.requireNonNull(entry.get("message"), "no message");
                // The interval is in seconds and defaults to 20, and a non-numeric value throws
                // NumberFormatException, so the entry is skipped.
                int interval = entry.containsKey("interval") ? 
                    Integer.parseInt(entry.get("interval").toString()) : 20;
                
                // Entries with equal intervals share one task and take turns, in config order or
                // at random with settings.random-order, rather than all firing together.
                scheduledMessages.computeIfAbsent(interval, k -> new ArrayList<>())
                               .add(new TimedMessage(message));
            } catch (Exception e) {
                getLogger().warning("Skipping invalid message entry: " + e.getMessage());
            }
        }

        // Schedule messages
        scheduledMessages.forEach((interval, messages) -> {
            BukkitRunnable task = new BukkitRunnable() {
                private int currentIndex = 0;

                @Override
                public void run() {
                    // Checked on every run against the in-memory config, so once the flag turns
                    // false each timer cancels itself.
                    if (!config.getBoolean("messages.enabled", true)) {
                        cancel();
                        return;
                    }

                    // In random order the index is drawn fresh on each run, so a message can
                    // repeat back to back, while currentIndex still advances.
                    TimedMessage message = messages.get(config.getBoolean("settings.random-order", false)
                            ? (int) (Math.random() * messages.size()) : currentIndex);
                    String formatted = colorize(message.message);
                    
                    // %player% is replaced for each recipient, so every player sees their own
                    // name.
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        player.sendMessage(formatted.replace("%player%", player.getName()));
                    }

                    // Wraps round the group, so in config order three messages send as 0, 1, 2, 0, and so on.
                    currentIndex = (currentIndex + 1) % messages.size();
                }
            };

            // The server runs 20 ticks a second, so a 30-second entry gives 600 ticks, used both
            // as the first delay and as the period.
            long intervalTicks = interval * 20L;
            task.runTaskTimer(this, intervalTicks, intervalTicks);
            runningTasks.add(task);
        });
    }

    /**
     * Holds one interval message's raw text, and colour codes are applied only when it is sent.
     */
    private static class TimedMessage {
        final String message;
        
        TimedMessage(String message) {
            this.message = message;
        }
    }

    private String colorize(String text) {
        // Turns &-prefixed codes such as &a into the section-sign codes that chat uses, leaving
        // other text unchanged.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
