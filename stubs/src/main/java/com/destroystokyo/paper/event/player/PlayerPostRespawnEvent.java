// Stand-in for the Paper server's API, written from its callers in this project.
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;

public class PlayerPostRespawnEvent {
    private final Player player;

    public PlayerPostRespawnEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
