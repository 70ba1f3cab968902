// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/** The base of a plug-in's main class, made by the server that loads it. */
public abstract class JavaPlugin implements Plugin {
    private final Server server = Bukkit.getServer();
    private YamlConfiguration config;

    public void onEnable() {
    }

    @Override
    public String getName() {
        return String.valueOf(server.getDescription().get("name"));
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return new File(server.getFolder(), "plugins/" + getName());
    }

    /** config.yml, read on the first call. */
    public FileConfiguration getConfig() {
        if (config == null) {
            // Reads only the file; Bukkit also takes defaults from the config.yml inside the
            // plug-in jar.
            config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        try {
            ((YamlConfiguration) getConfig()).save(new File(getDataFolder(), "config.yml"));
        } catch (IOException e) {
            getLogger().severe("Could not save config.yml: " + e.getMessage());
        }
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    /** Null for a command that plugin.yml does not name. */
    public PluginCommand getCommand(String name) {
        return server.getCommand(name);
    }
}
