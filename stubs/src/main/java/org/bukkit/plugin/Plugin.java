// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
