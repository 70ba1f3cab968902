// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/** Static access to the one running server. */
public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    /** Online players only. */
    public static Player getPlayer(UUID uniqueId) {
        Player player = server.players.get(uniqueId);
        return player != null && player.isOnline() ? player : null;
    }

    /** The online player of that exact name, in any case. */
    public static Player getPlayer(String name) {
        // Exact names only in this stub; Paper falls back to the closest name starting with the
        // text.
        return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst()
                .orElse(null);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values().stream().filter(Player::isOnline).toList();
    }

    /** Anyone who has joined since the start; another UUID gives a player with no name. */
    public static OfflinePlayer getOfflinePlayer(UUID uniqueId) {
        OfflinePlayer player = server.players.get(uniqueId);
        return player != null ? player : () -> null;
    }

    public static List<World> getWorlds() {
        return server.worlds;
    }

    public static int broadcast(Component message) {
        Collection<Player> players = getOnlinePlayers();
        players.forEach(player -> player.sendMessage(message));
        return players.size();
    }
}
