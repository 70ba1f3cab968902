// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

/** Settings under dotted paths, kept as nested maps. */
public class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();

    /** The map that holds the path's last key, made on the way when create is true, else null when missing. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String path, boolean create) {
        Map<String, Object> map = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1 && map != null; i++) {
            Object next = map.get(keys[i]);
            if (!(next instanceof Map) && create) {
                next = new LinkedHashMap<String, Object>();
                map.put(keys[i], next);
            }
            map = next instanceof Map ? (Map<String, Object>) next : null;
        }
        return map;
    }

    private static String lastKey(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /** A null value removes the key. */
    public void set(String path, Object value) {
        Map<String, Object> map = section(path, value != null);
        if (value != null) {
            map.put(lastKey(path), value);
        } else if (map != null) {
            map.remove(lastKey(path));
        }
    }

    public Object get(String path) {
        Map<String, Object> map = section(path, false);
        return map == null ? null : map.get(lastKey(path));
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : String.valueOf(value);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }
}
