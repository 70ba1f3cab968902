// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit;

public interface OfflinePlayer {
    /** Null for a player this server has never seen. */
    String getName();
}
