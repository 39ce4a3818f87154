// Stand-in for Bukkit's BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private boolean cancelled;
    private long due;

    /**
     * Works unscheduled too; Bukkit's cancel throws IllegalStateException before scheduling.
     */
    public void cancel() {
        cancelled = true;
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        Server server = plugin.getServer();
        due = server.ticks + delay;
        server.timers.add(() -> {
            if (!cancelled && server.ticks >= due) {
                due += period;
                run();
            }
        });
    }
}
