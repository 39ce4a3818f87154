// Stand-in for a Minecraft server and its plug-in manager.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    final List<Player> players = new ArrayList<>();
    public final List<Runnable> timers = new ArrayList<>();
    public long ticks;
    private final List<Listener> listeners = new ArrayList<>();
    private final File pluginsFolder;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // Overwrites any earlier server; Bukkit's setServer throws once a server is set.
        Bukkit.server = this;
    }

    public Server getPluginManager() {
        return this;
    }

    /**
     * Ignores the plugin and never removes listeners; Bukkit unregisters them when the plugin is
     * disabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, String> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, description.get("name")));
        plugin.onEnable();
        return plugin;
    }

    public Player join(String name) throws ReflectiveOperationException {
        Player player = new Player(name);
        players.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        return player;
    }

    public void run(int seconds) {
        for (int i = 0; i < seconds * 20; i++) {
            ticks++;
            // Timers are never dropped, while Bukkit cancels a disabled plugin's tasks.
            timers.forEach(Runnable::run);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        Server server = new Server(new File("plugins"));
        JavaPlugin plugin = server.load(new File(args[0]));
        for (int i = 2; i < args.length; i++) {
            server.join(args[i]);
        }
        server.run(Integer.parseInt(args[1]));
        plugin.onDisable();
    }
}
