/*
 * Runs a hardcore mode in which death turns a player into a blinded, frozen spectator until
 * another player revives them with a craftable item. The dead set is mirrored into
 * dead_players.yml, so it survives restarts and is reloaded when the plugin is enabled. A dead
 * player can ask a living player to watch them through /spectate, and the target answers with
 * /accept or /deny. A repeating task keeps each accepted spectator locked onto their target.
 * Reviving is driven by chat text: right-clicking the item lists clickable /revive commands, and a
 * command-preprocess handler consumes one item and restores the player.
 */
package welravel.hardcore;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.destroystokyo.paper.event.player.PlayerPostRespawnEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener, CommandExecutor {
    /**
     * UUIDs of players who are dead right now. It mirrors the keys set to true in
     * dead_players.yml, and membership gates /spectate, blocks movement and lists players in the
     * revive menu.
     */
    private final Set<UUID> deadPlayers = new HashSet<>();
    /**
     * Maps a requester to the player they asked to watch. Each requester has at most one pending
     * request, because a new /spectate replaces the old one.
     */
    private final Map<UUID, UUID> pendingSpectateRequests = new HashMap<>();
    /**
     * Maps a spectator to the player they are watching. The timer task in onEnable enforces each
     * entry and drops it once either side is offline.
     */
    private final Map<UUID, UUID> spectatingPlayers = new HashMap<>();
    /**
     * The dead_players.yml file. The YAML below is its in-memory copy and is written back through
     * saveDeadPlayersFile after each change.
     */
    private File deadPlayersFile;
    private YamlConfiguration deadPlayersConfig;
    /**
     * Template for the revive item. It is the recipe result, and inventory and hand items are
     * matched against it with isSimilar.
     */
    private ItemStack reviveItem;

    @Override
    public void onEnable() {
        // The data folder must exist before config.yml and dead_players.yml can be created inside
        // it.
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        File configFile = new File(getDataFolder(), "config.yml");
        // Defaults are written only when config.yml is first created. An existing file is used as
        // is, and keys missing from it fall back to the defaults passed to getString and
        // getBoolean in setupReviveItem.
        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
                getLogger().info("Archivo config.yml creado");

                FileConfiguration config = getConfig();
                config.set("revive-item.name", "&6Revivir Jugador");
                config.set("revive-item.craftable", true);
                config.set("revive-item.recipe.A", "GOLD_INGOT");
                config.set("revive-item.recipe.B", "GOLD_INGOT");
                config.set("revive-item.recipe.C", "GOLD_INGOT");
                config.set("revive-item.recipe.D", "GOLD_INGOT");
                config.set("revive-item.recipe.E", "NETHER_STAR");
                config.set("revive-item.recipe.F", "GOLD_INGOT");
                config.set("revive-item.recipe.G", "GOLD_INGOT");
                config.set("revive-item.recipe.H", "GOLD_INGOT");
                config.set("revive-item.recipe.I", "GOLD_INGOT");

                // saveConfig replaces the empty file that was just created with the default values
                // set above.
                saveConfig();
            } catch (IOException e) {
                getLogger().severe("Error creando config.yml: " + e.getMessage());
            }
        }

        // Setup order matters here. The recipe reads the config, loadDeadPlayers needs
        // deadPlayersConfig from setupDataFiles, and the listeners are registered only after the
        // dead set is filled.
        setupReviveItem();
        setupDataFiles();
        loadDeadPlayers();
        getServer().getPluginManager().registerEvents(this, this);

        registerCommand("spectate");
        registerCommand("accept");
        registerCommand("deny");
        registerCommand("stopspectating");

        // Runs on the main thread with no initial delay and then every 5 ticks, about four times a
        // second at 20 ticks per second, so a spectator who drifts off their target is put back
        // quickly.
        new BukkitRunnable() {
            @Override
            public void run() {
                // Loops over a copy, so removing entries from spectatingPlayers inside the loop
                // does not throw a ConcurrentModificationException.
                for (Map.Entry<UUID, UUID> entry : new HashMap<>(spectatingPlayers).entrySet()) {
                    Player spectator = Bukkit.getPlayer(entry.getKey());
                    Player target = Bukkit.getPlayer(entry.getValue());

                    if (spectator != null && target != null && spectator.isOnline() && target.isOnline()) {
                        // The target is set again only when it is missing or different, which
                        // avoids calling setSpectatorTarget every cycle.
                        if (spectator.getSpectatorTarget() == null || !spectator.getSpectatorTarget().equals(target)) {
                            spectator.setSpectatorTarget(target);
                        }
                    } else {
                        // A spectator or target who is offline ends the pairing for good.
                        // Rejoining does not restore it.
                        spectatingPlayers.remove(entry.getKey());
                    }
                }
            }
        }.runTaskTimer(this, 0L, 5L);
    }

    private void registerCommand(String commandName) {
        // getCommand returns null for a name not declared in plugin.yml, and that command then
        // never reaches onCommand.
        PluginCommand cmd = getCommand(commandName);
        if (cmd != null) {
            cmd.setExecutor(this);
            getLogger().info("Comando /" + commandName + " registrado correctamente");
        } else {
            getLogger()
                    .warning("No se pudo registrar el comando /" + commandName
                            + ". Asegúrate de agregarlo en plugin.yml");
        }
    }

    private void setupReviveItem() {
        // The item is a nether star that is told apart from a plain one by its display name,
        // enchantment and flag. This is why the default recipe can use a nether star as its centre
        // ingredient.
        reviveItem = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = reviveItem.getItemMeta();

        if (meta != null) {
            String itemName = getConfig().getString("revive-item.name", "&6Revivir Jugador");
            // Turns '&' colour codes from the config into section-sign codes. For example,
            // "&6Revivir Jugador" becomes gold text.
            itemName = ChatColor.translateAlternateColorCodes('&', itemName);
            meta.setDisplayName(itemName);

            // Adds the first enchantment the meta accepts, at level 1 with the level limit
            // ignored, so the item glows. HIDE_ENCHANTS below then hides the enchantment text.
            for (Enchantment enchant : Enchantment.values()) {
                try {
                    if (enchant != null) {
                        meta.addEnchant(enchant, 1, true);
                        break;
                    }
                } catch (Exception e) {
                    continue;
                }
            }

            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            reviveItem.setItemMeta(meta);
        }

        // Missing from the config counts as craftable. With false, no recipe is added, but
        // existing items still work for reviving.
        if (getConfig().getBoolean("revive-item.craftable", true)) {
            NamespacedKey key = new NamespacedKey(this, "revive_item");
            ShapedRecipe recipe = new ShapedRecipe(key, reviveItem);

            recipe.shape("ABC", "DEF", "GHI");

            // Valores por defecto (por si la configuración falla)
            Map<Character, Material> ingredients = new HashMap<>();
            ingredients.put('A', Material.GOLD_INGOT);
            ingredients.put('B', Material.GOLD_INGOT);
            ingredients.put('C', Material.GOLD_INGOT);
            ingredients.put('D', Material.GOLD_INGOT);
            ingredients.put('E', Material.NETHER_STAR);
            ingredients.put('F', Material.GOLD_INGOT);
            ingredients.put('G', Material.GOLD_INGOT);
            ingredients.put('H', Material.GOLD_INGOT);
            ingredients.put('I', Material.GOLD_INGOT);

            boolean configValid = true;
            // Each letter is replaced separately. An empty or missing entry keeps that letter's
            // default, and an unknown material name also keeps it but marks the config as invalid.
            for (char c : "ABCDEFGHI".toCharArray()) {
                String matName = getConfig().getString("revive-item.recipe." + c, "");
                if (!matName.isEmpty()) {
                    Material mat = Material.matchMaterial(matName);
                    if (mat != null) {
                        ingredients.put(c, mat);
                        getLogger().info("Material cargado de config: " + c + " -> " + mat);
                    } else {
                        getLogger().warning("Material no encontrado: " + matName);
                        configValid = false;
                    }
                }
            }

            if (!configValid) {
                getLogger().warning("Usando receta hardcodeada debido a errores en config");
            }

            // All nine letters are always set, since the map starts full and is only ever
            // overwritten.
            for (Map.Entry<Character, Material> entry : ingredients.entrySet()) {
                recipe.setIngredient(entry.getKey(), entry.getValue());
            }

            // If registration throws, the error is logged and the plugin keeps running without the
            // recipe.
            try {
                getServer().addRecipe(recipe);
                getLogger().info("Receta de revivir registrada exitosamente");
            } catch (Exception e) {
                getLogger().severe("Error al registrar la receta: " + e.getMessage());
            }
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getPlayer();
        // The death is added to the set and written to disk at once, so a restart right after
        // death still treats the player as dead.
        deadPlayers.add(player.getUniqueId());
        saveDeadPlayer(player.getUniqueId());

        applyDeathEffects(player);
        getLogger().info(player.getName() + " ha muerto. Aplicando modo espectador limitado");
    }

    private void applyDeathEffects(Player player) {
        // Duration 1000000 ticks is about 13.9 hours. Amplifier 255 is the maximum, and the three
        // false flags hide ambient styling, particles and the effect icon.
        player.setGameMode(GameMode.SPECTATOR);
        player.addPotionEffect(
                new PotionEffect(PotionEffectType.BLINDNESS, 1000000, 255, false, false, false));

        player.addPotionEffect(
                new PotionEffect(PotionEffectType.DARKNESS, 1000000, 255, false, false, false));

        // Title timings are a 0.5 s fade-in, 3.5 s on screen and a 1 s fade-out.
        player.showTitle(Title.title(
                Component.text("¡HAS MUERTO!", NamedTextColor.RED),
                Component.text("Usa /spectate para ver jugadores", NamedTextColor.GREEN),
                Title.Times.times(
                        Duration.ofMillis(500),
                        Duration.ofMillis(3500),
                        Duration.ofMillis(1000))));

        player.sendMessage(Component.text("¡Estás muerto! Usa el comando:", NamedTextColor.RED));
        player.sendMessage(Component.text("/spectate <jugador>", NamedTextColor.GREEN));
        player.sendMessage(Component.text("Ejemplo: \"/spectate Pedro\" o \"/spectate +Pedroo\"",
                NamedTextColor.GREEN));
        player.sendMessage(Component.text("Luego usa /accept o /deny en las solicitudes",
                NamedTextColor.GREEN));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks get a plain message. Returning true stops Bukkit from
        // printing the usage text.
        if (!(sender instanceof Player)) {
            sender.sendMessage("Este comando solo puede ser ejecutado por jugadores");
            return true;
        }

        Player player = (Player) sender;

        // Dispatch uses the command's registered name rather than the typed label, so aliases from
        // plugin.yml reach the same handler.
        if ("spectate".equalsIgnoreCase(command.getName())) {
            return handleSpectateCommand(player, args);
        } else if ("accept".equalsIgnoreCase(command.getName())) {
            return handleAcceptCommand(player, args);
        } else if ("deny".equalsIgnoreCase(command.getName())) {
            return handleDenyCommand(player, args);
        } else if ("stopspectating".equalsIgnoreCase(command.getName())) {
            return handleStopSpectating(player);
        }

        // False makes Bukkit show the usage from plugin.yml. With the four registered names this
        // branch is reached only for a command bound to this executor some other way.
        return false;
    }

    private boolean handleStopSpectating(Player player) {
        if (spectatingPlayers.containsKey(player.getUniqueId())) {
            spectatingPlayers.remove(player.getUniqueId());
            // Clearing the target releases the camera. Removing the map entry first stops the
            // timer task from attaching it again.
            player.setSpectatorTarget(null);
            player.sendMessage(Component.text("Has dejado de espectar", NamedTextColor.GREEN));
            return true;
        }
        player.sendMessage(Component.text("No estabas espectando a nadie", NamedTextColor.RED));
        return true;
    }

    private boolean handleAcceptCommand(Player responder, String[] args) {
        if (args.length < 1) {
            responder.sendMessage(Component.text("Uso: /accept <solicitante>", NamedTextColor.RED));
            return true;
        }

        // The argument is the requester's name, which the clickable button in
        // handleSpectateCommand fills in.
        Player requester = Bukkit.getPlayer(args[0]);
        if (requester == null) {
            responder.sendMessage(Component.text("Jugador no encontrado.", NamedTextColor.RED));
            return true;
        }

        UUID targetUUID = pendingSpectateRequests.get(requester.getUniqueId());
        // Only the player named as the target can accept. Any other responder, or a requester with
        // no pending request, gets the invalid or expired message.
        if (targetUUID != null && targetUUID.equals(responder.getUniqueId())) {
            // Registering the pair hands the spectator to the timer task, which keeps re-applying
            // this target while both players stay online.
            spectatingPlayers.put(requester.getUniqueId(), responder.getUniqueId());
            requester.setSpectatorTarget(responder);
            requester.sendMessage(Component.text("Ahora espectando a " + responder.getName(),
                    NamedTextColor.GREEN));
            requester.sendMessage(Component.text("Usa /stopspectating para dejar de espectar",
                    NamedTextColor.GREEN));
            // The request is used up, so a second /accept for the same requester fails.
            pendingSpectateRequests.remove(requester.getUniqueId());
            return true;
        } else {
            responder.sendMessage(Component.text("Solicitud inválida o expirada.", NamedTextColor.RED));
            return true;
        }
    }

    private boolean handleDenyCommand(Player responder, String[] args) {
        if (args.length < 1) {
            responder.sendMessage(Component.text("Uso: /deny <solicitante>", NamedTextColor.RED));
            return true;
        }

        Player requester = Bukkit.getPlayer(args[0]);
        if (requester == null) {
            responder.sendMessage(Component.text("Jugador no encontrado.", NamedTextColor.RED));
            return true;
        }

        UUID targetUUID = pendingSpectateRequests.get(requester.getUniqueId());
        // The same target check as /accept applies, so only the asked player can reject the
        // request.
        if (targetUUID != null && targetUUID.equals(responder.getUniqueId())) {
            requester.sendMessage(Component.text(responder.getName() + " rechazó tu solicitud.",
                    NamedTextColor.RED));
            pendingSpectateRequests.remove(requester.getUniqueId());
            return true;
        } else {
            responder.sendMessage(Component.text("Solicitud inválida o expirada.", NamedTextColor.RED));
            return true;
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        String rawCommand = event.getMessage();
        Player player = event.getPlayer();

        // Only "/spectate " with a trailing space is intercepted, in any letter case, and the
        // event is cancelled so Bukkit never dispatches it. A bare "/spectate" goes through to
        // onCommand with no arguments and gets the usage message there.
        if (rawCommand.toLowerCase().startsWith("/spectate ")) {
            event.setCancelled(true);
            // 10 is the length of "/spectate ". Repeated spaces give empty tokens. For example,
            // "/spectate  Pedro" yields ["", "Pedro"], which handleSpectateCommand then rejects.
            String[] args = rawCommand.substring(10).split(" ");
            handleSpectateCommand(player, args);
        } else if (rawCommand.equalsIgnoreCase("/stopspectating")) {
            event.setCancelled(true);
            handleStopSpectating(player);
        }
    }

    private boolean handleSpectateCommand(Player sender, String[] args) {
        // Only players in the dead set may spectate. A living player, such as one already revived,
        // is refused before the name is looked at.
        if (!deadPlayers.contains(sender.getUniqueId())) {
            sender.sendMessage(Component.text("Solo jugadores muertos pueden usar este comando.",
                    NamedTextColor.RED));
            return true;
        }

        if (args.length == 0 || args[0].isEmpty()) {
            sender.sendMessage(
                    Component.text("Debes especificar un jugador. Uso: /spectate <jugador>", NamedTextColor.RED));
            sender.sendMessage(Component.text("Ejemplo: /spectate PedroVivo", NamedTextColor.GREEN));
            return true;
        }

        // All tokens are joined with spaces and lowercased, and online names are then matched by
        // substring against that text.
        String searchName = String.join(" ", args).toLowerCase();
        Player target = null;
        int matchCount = 0;

        // For example, searching "pedro" with "Pedroo" and then "Pedro" online finds Pedroo (count
        // 1), then Pedro as an exact match, which resets the count to 1 and stops. "Pedroo" and
        // "PedroX" alone give count 2, which is refused below.
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.getName().toLowerCase().contains(searchName)) {
                target = online;
                matchCount++;
                if (online.getName().equalsIgnoreCase(searchName)) {
                    // An exact name match wins over earlier partial matches
                    matchCount = 1;
                    break;
                }
            }
        }

        if (target == null) {
            sender.sendMessage(Component.text("No se encontró ningún jugador con ese nombre.", NamedTextColor.RED));
            return true;
        }

        if (matchCount > 1) {
            sender.sendMessage(
                    Component.text("¡Varios jugadores coinciden! Usa el nombre completo.", NamedTextColor.RED));
            return true;
        }

        // Dead players cannot be watched, so each pairing is a dead spectator on a living target.
        if (deadPlayers.contains(target.getUniqueId())) {
            sender.sendMessage(Component.text("No puedes espectar a otro jugador muerto.", NamedTextColor.RED));
            return true;
        }

        // Stored before the prompt is sent, so a click on the button finds the request. A second
        // /spectate from the same sender replaces the first target.
        pendingSpectateRequests.put(sender.getUniqueId(), target.getUniqueId());

        // Clicking makes the target run "/accept <sender>", which goes through onCommand to
        // handleAcceptCommand with the target as responder.
        Component yesButton = Component.text("[✅ Sí]")
                .color(NamedTextColor.GREEN)
                .clickEvent(ClickEvent.runCommand("/accept " + sender.getName()));

        Component noButton = Component.text("[❌ No]")
                .color(NamedTextColor.RED)
                .clickEvent(ClickEvent.runCommand("/deny " + sender.getName()));

        Component message = Component.text(sender.getName() + " quiere espectarte. ¿Aceptar? ")
                .append(yesButton)
                .append(Component.text(" "))
                .append(noButton);

        target.sendMessage(message);
        sender.sendMessage(Component.text("Solicitud enviada a " + target.getName(), NamedTextColor.GREEN));
        getLogger().info("Solicitud de espectar enviada de " + sender.getName() + " a " + target.getName());

        return true;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Left clicks and physical actions, such as stepping on pressure plates, are ignored.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        ItemStack item = event.getItem();
        // isSimilar compares everything except the stack size, so a stack of any size matches. A
        // plain nether star does not match, because it lacks the name and enchantment.
        if (item != null && item.isSimilar(reviveItem)) {
            // Cancelling stops the normal right-click use, so only the menu opens.
            event.setCancelled(true);
            openReviveMenu(event.getPlayer());
        }
    }

    private void openReviveMenu(Player reviver) {
        reviver.sendMessage(Component.text("§6§lJUGADORES MUERTOS:"));
        if (deadPlayers.isEmpty()) {
            reviver.sendMessage(Component.text("§cNo hay jugadores para revivir"));
            return;
        }

        // One clickable chat line is sent per dead player. Clicking runs "/revive <uuid>", which
        // onReviveCommand handles, since /revive is not registered as a command.
        for (UUID deadUUID : deadPlayers) {
            OfflinePlayer deadPlayer = Bukkit.getOfflinePlayer(deadUUID);
            reviver.sendMessage(Component.text()
                    .content(" §7- " + deadPlayer.getName())
                    .clickEvent(ClickEvent.runCommand("/revive " + deadUUID))
                    .hoverEvent(Component.text("Click para revivir a " + deadPlayer.getName())));
        }
    }

    @EventHandler
    public void onReviveCommand(PlayerCommandPreprocessEvent event) {
        // The prefix check is case-sensitive and needs the trailing space, so "/Revive x" or a
        // bare "/revive" is not handled here.
        if (!event.getMessage().startsWith("/revive "))
            return;

        Player reviver = event.getPlayer();
        // Only the second token is read. For "/revive 123e4567-e89b-12d3-a456-426614174000" it is
        // the UUID.
        String[] args = event.getMessage().split(" ");

        if (args.length < 2)
            return;

        try {
            // UUID.fromString throws IllegalArgumentException for text that is not a UUID, and the
            // catch below reports it as an invalid ID.
            UUID targetUUID = UUID.fromString(args[1]);

            // This check comes before the item is looked for, so a stale menu entry for a player
            // already revived costs nothing.
            if (!deadPlayers.contains(targetUUID)) {
                reviver.sendMessage(Component.text("Jugador no encontrado o ya revivido.", NamedTextColor.RED));
                return;
            }

            int reviveItemSlot = -1;
            // Scans every inventory slot in order and uses the first matching stack, which need
            // not be the one held in the hand.
            for (int i = 0; i < reviver.getInventory().getSize(); i++) {
                ItemStack item = reviver.getInventory().getItem(i);
                if (item != null && item.isSimilar(reviveItem)) {
                    reviveItemSlot = i;
                    break;
                }
            }

            if (reviveItemSlot == -1) {
                reviver.sendMessage(
                        Component.text("¡Necesitas un ítem de revivir en tu inventario!", NamedTextColor.RED));
                return;
            }

            ItemStack reviveItemStack = reviver.getInventory().getItem(reviveItemSlot);
            if (reviver.getGameMode() == GameMode.CREATIVE) {
                reviver.sendMessage(Component.text("(Modo creativo: no se consumió el ítem)", NamedTextColor.GRAY));
            } else {
                // One item is taken. A stack of 3 becomes 2, and a stack of 1 empties the slot.
                if (reviveItemStack.getAmount() > 1) {
                    reviveItemStack.setAmount(reviveItemStack.getAmount() - 1);
                } else {
                    reviver.getInventory().setItem(reviveItemSlot, null);
                }
            }

            // The item is consumed before revivePlayer runs, which does not fail once the UUID has
            // passed the dead-set check.
            revivePlayer(targetUUID);
            reviver.sendMessage(Component.text("¡Jugador revivido exitosamente!", NamedTextColor.GREEN));

        } catch (IllegalArgumentException ex) {
            reviver.sendMessage(Component.text("ID de jugador inválido", NamedTextColor.RED));
        }

        event.setCancelled(true);
    }

    private void revivePlayer(UUID playerUUID) {
        // Removing the player from the set and deleting their file key comes first. For an offline
        // player the key is then written again below as false.
        deadPlayers.remove(playerUUID);
        removeDeadPlayer(playerUUID);

        Player player = Bukkit.getPlayer(playerUUID);
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerUUID);

        String playerName;
        if (player != null) {
            playerName = player.getName();
        } else {
            // getName on an offline player can be null for someone the server has never seen, so a
            // generic label is used in the broadcast.
            playerName = offlinePlayer.getName() != null ? offlinePlayer.getName() : "Un jugador";
        }

        if (spectatingPlayers.containsValue(playerUUID)) {
            // Every spectator watching the revived player is detached and told why. The loop runs
            // over a copy so entries can be removed inside it.
            for (Map.Entry<UUID, UUID> entry : new HashMap<>(spectatingPlayers).entrySet()) {
                if (entry.getValue().equals(playerUUID)) {
                    Player spectator = Bukkit.getPlayer(entry.getKey());
                    if (spectator != null) {
                        spectator.sendMessage(
                                Component.text("El jugador que estabas espectando ha revivido", NamedTextColor.GOLD));
                        spectator.setSpectatorTarget(null);
                    }
                    spectatingPlayers.remove(entry.getKey());
                }
            }
        }
        // The revived player stops watching and asking to watch too, or the timer task would lock
        // them back on.
        spectatingPlayers.remove(playerUUID);
        pendingSpectateRequests.remove(playerUUID);

        // Gamemode, effects and position are restored only if the player is online. An offline
        // player keeps them until onPlayerJoin restores them.
        if (player != null) {
            // The death state is undone in reverse: survival mode, both effects removed, then a
            // teleport to the respawn point.
            player.setGameMode(GameMode.SURVIVAL);
            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.removePotionEffect(PotionEffectType.DARKNESS);

            Location spawn = player.getRespawnLocation();
            if (spawn == null) {
                // With no personal respawn point, the spawn of the first loaded world, usually the
                // main overworld, is used.
                spawn = Bukkit.getWorlds().get(0).getSpawnLocation();
            }
            player.teleport(spawn);

            getLogger().info(player.getName() + " ha sido revivido");
        } else {
            // False marks the player as revived but not yet restored, which survives a restart.
            deadPlayersConfig.set(playerUUID.toString(), false);
            saveDeadPlayersFile();
            getLogger().info(playerName + " (offline) ha sido revivido");
        }

        // The separator is drawn in gold, hex 0xFFD700.
        Component separador = Component.text("----------------------------------------", TextColor.color(0xFFD700));
        Component nombre = Component.text(playerName, NamedTextColor.GREEN)
                .decorate(TextDecoration.BOLD);
        Component mensajeRevivido = Component.text("Ha sido revivido.", NamedTextColor.YELLOW);

        Component mensajeCompleto = Component.text()
                .append(separador)
                .appendNewline()
                .append(nombre)
                .appendNewline()
                .append(mensajeRevivido)
                .appendNewline()
                .append(separador)
                .build();

        // Sent to every online player and the console, whether or not the revived player is
        // online.
        Bukkit.broadcast(mensajeCompleto);
    }

    private void setupDataFiles() {
        deadPlayersFile = new File(getDataFolder(), "dead_players.yml");

        if (!deadPlayersFile.exists()) {
            try {
                // createNewFile returns false if the file appeared in the meantime, and then
                // nothing is logged.
                if (deadPlayersFile.createNewFile()) {
                    getLogger().info("Archivo dead_players.yml creado");
                }
            } catch (IOException e) {
                getLogger().severe("Error creando dead_players.yml: " + e.getMessage());
            }
        }

        // An empty or newly created file loads as a configuration with no keys, so loadDeadPlayers
        // finds nothing.
        deadPlayersConfig = YamlConfiguration.loadConfiguration(deadPlayersFile);
    }

    private void loadDeadPlayers() {
        // Each top-level key is a UUID string with the value true, or false for a player revived
        // while offline. Keys that are not valid UUIDs are logged and skipped.
        for (String uuidStr : deadPlayersConfig.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(uuidStr);
                // getBoolean defaults to true, so any key that is not exactly false counts as
                // dead.
                if (!deadPlayersConfig.getBoolean(uuidStr, true)) {
                    continue;
                }
                deadPlayers.add(uuid);

                // Players already online when the plugin is enabled get the death effects again at
                // once. Others get them through their own death flow.
                Player player = Bukkit.getPlayer(uuid);
                if (player != null) {
                    applyDeathEffects(player);
                }
            } catch (IllegalArgumentException e) {
                getLogger().warning("UUID inválido en dead_players.yml: " + uuidStr);
            }
        }
        getLogger().info("Jugadores muertos cargados: " + deadPlayers.size());
    }

    private void saveDeadPlayer(UUID uuid) {
        // True marks a player as dead. loadDeadPlayers and onPlayerJoin both read this value.
        deadPlayersConfig.set(uuid.toString(), true);
        saveDeadPlayersFile();
    }

    private void removeDeadPlayer(UUID uuid) {
        // Setting a key to null deletes it from the YAML, so the file no longer mentions the
        // player.
        deadPlayersConfig.set(uuid.toString(), null);
        saveDeadPlayersFile();
    }

    private void saveDeadPlayersFile() {
        try {
            // A failed write is only logged. The in-memory set and configuration keep the change
            // until the next successful save.
            deadPlayersConfig.save(deadPlayersFile);
        } catch (IOException e) {
            getLogger().severe("Error guardando dead_players.yml: " + e.getMessage());
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // A player revived while offline still has the death gamemode and effects, so they are
        // restored here as revivePlayer does for an online player.
        if (!deadPlayersConfig.getBoolean(player.getUniqueId().toString(), true)) {
            // Deleting the key first makes the restore happen only once. Later joins find no key.
            removeDeadPlayer(player.getUniqueId());
            player.setGameMode(GameMode.SURVIVAL);
            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.removePotionEffect(PotionEffectType.DARKNESS);
            Location spawn = player.getRespawnLocation();
            if (spawn == null) {
                spawn = Bukkit.getWorlds().get(0).getSpawnLocation();
            }
            player.teleport(spawn);
        }
    }

    @EventHandler
    public void onPlayerPostRespawn(PlayerPostRespawnEvent event) {
        // Respawning clears the effects given at death, so a dead player gets them again.
        if (deadPlayers.contains(event.getPlayer().getUniqueId())) {
            event.getPlayer().addPotionEffect(
                    new PotionEffect(PotionEffectType.BLINDNESS, 1000000, 255, false, false, false));
            event.getPlayer().addPotionEffect(
                    new PotionEffect(PotionEffectType.DARKNESS, 1000000, 255, false, false, false));
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        // Only the quitter's own outgoing request and spectator pairing are cleared here. Pairings
        // that target the quitter are dropped by the timer task once it sees them offline.
        pendingSpectateRequests.remove(playerId);
        spectatingPlayers.remove(playerId);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Every move event of a dead player is cancelled, which holds them in place until they are
        // revived.
        if (deadPlayers.contains(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
