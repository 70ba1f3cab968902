// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit;

public enum GameMode {
    /**
     * Paper also has ADVENTURE, which this stub leaves out.
     */
    SURVIVAL, CREATIVE, SPECTATOR
}
