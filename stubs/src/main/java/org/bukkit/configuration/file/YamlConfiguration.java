// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader in = new FileReader(file)) {
            // A non-map document throws here; Bukkit logs it and returns empty settings.
            Map<String, Object> values = new Yaml().load(in);
            if (values != null) {
                config.root = values;
            }
        } catch (IOException e) {
            // A missing file reads as empty settings.
        }
        return config;
    }
}
