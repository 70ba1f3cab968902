// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    /** A missing or empty file loads as an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            // Malformed YAML throws here; Paper logs it and returns an empty configuration.
            Map<String, Object> loaded = new Yaml().load(in);
            if (loaded != null) {
                config.root = loaded;
            }
        } catch (IOException e) {
            // Nothing to read yet: the configuration stays empty.
        }
        return config;
    }

    /** The top-level keys; only deep == false is called. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        root.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Paper, missing parent folders are not made.
        try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, out);
        }
    }
}
