// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    Map<String, Object> root = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean value) {
        copyDefaults = value;
    }

    private Object find(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    private Object get(String path) {
        Object value = find(path);
        return value != null ? value : defaults.get(path);
    }

    public boolean getBoolean(String path, boolean def) {
        // Falls back to addDefault values before def, while Bukkit's getBoolean with a def ignores
        // those defaults.
        return get(path) instanceof Boolean value ? value : def;
    }

    private <T> List<T> getList(String path, Class<?> type) {
        List<T> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            values.stream().filter(type::isInstance).forEach(value -> list.add((T) value));
        }
        return list;
    }

    public List<String> getStringList(String path) {
        // Drops non-string items, while Bukkit turns numbers and booleans into strings.
        return getList(path, String.class);
    }

    public List<Map<?, ?>> getMapList(String path) {
        return getList(path, Map.class);
    }

    public void save(File file) throws IOException {
        if (copyDefaults) {
            defaults.forEach((path, value) -> {
                if (find(path) == null) {
                    Map<String, Object> section = root;
                    String[] keys = path.split("\\.");
                    for (int i = 0; i < keys.length - 1; i++) {
                        section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
                    }
                    section.put(keys[keys.length - 1], value);
                }
            });
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Parent folders are not created, unlike Bukkit's save.
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(root, out);
        }
    }
}
