// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player's command line, before the server hands it to a command. */
public class PlayerCommandPreprocessEvent {
    private final Player player;
    /**
     * Final here; Bukkit's event also has setMessage to change the line.
     */
    private final String message;
    private boolean cancelled;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
