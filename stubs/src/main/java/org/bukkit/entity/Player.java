// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.title.Title;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A player: each message and title it gets is printed as "[Name] text" and kept for tests. */
public class Player implements CommandSender, OfflinePlayer, Audience {
    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final List<String> messages = new ArrayList<>();
    private boolean online;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Player spectatorTarget;
    private Location location;
    private Location respawnLocation;

    public Player(String name, UUID uniqueId, Location location) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /** Leaving spectator mode also leaves the spectator target. */
    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
        if (gameMode != GameMode.SPECTATOR) {
            spectatorTarget = null;
        }
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public Player getSpectatorTarget() {
        return spectatorTarget;
    }

    /**
     * Paper throws unless the player is in spectator mode; this stub takes a target in any mode.
     */
    public void setSpectatorTarget(Player target) {
        spectatorTarget = target;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The bed or anchor, or null when none is set. */
    public Location getRespawnLocation() {
        return respawnLocation;
    }

    public void setRespawnLocation(Location respawnLocation) {
        this.respawnLocation = respawnLocation;
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public void sendMessage(String message) {
        // Section-sign colour codes are dropped, as a client shows colours rather than codes.
        String text = message.replaceAll("§.", "");
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(plain(message));
    }

    @Override
    public void showTitle(Title title) {
        sendMessage(plain(title.title()) + " / " + plain(title.subtitle()));
    }

    /** The text of a component and its children, each click event's command after it in brackets, so it can be typed. */
    private static String plain(Component component) {
        StringBuilder text = new StringBuilder(component instanceof TextComponent part ? part.content() : "");
        component.children().forEach(child -> text.append(plain(child)));
        if (component.clickEvent() != null) {
            text.append(" [").append(component.clickEvent().value()).append("]");
        }
        return text.toString();
    }
}
