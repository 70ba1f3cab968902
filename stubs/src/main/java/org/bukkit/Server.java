// Stand-in for the Paper server, written from its callers in this project: it holds the players, one
// world, the recipes, listeners and repeating tasks, loads the plug-in that plugin.yml names, and
// plays the server's part in each verb of the console, which the tests call too.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.destroystokyo.paper.event.player.PlayerPostRespawnEvent;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.Yaml;

public class Server {
    /** Everyone who has joined since the start, online or not. */
    final Map<UUID, Player> players = new LinkedHashMap<>();
    final List<World> worlds = List.of(new World(new Location(0, 64, 0)));
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<NamespacedKey, ShapedRecipe> recipes = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    /** Each repeating task with its next tick and its period. */
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private Map<String, Object> description = Map.of();
    private long currentTick;

    /** A server whose plug-ins keep their data under folder/plugins. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public File getFolder() {
        return folder;
    }

    /** The plug-in's plugin.yml. */
    public Map<String, Object> getDescription() {
        return description;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public boolean addRecipe(ShapedRecipe recipe) {
        if (recipes.putIfAbsent(recipe.getKey(), recipe) != null) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + recipe.getKey());
        }
        return true;
    }

    public void schedule(Runnable task, long delay, long period) {
        tasks.put(task, new long[] {currentTick + delay, period});
    }

    /** Reads plugin.yml from the classpath, makes its main class and enables it. */
    public void enablePlugin() throws IOException, ReflectiveOperationException {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        commands.clear();
        ((Map<?, ?>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(name -> commands.put(String.valueOf(name), new PluginCommand(String.valueOf(name))));
        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")))
                .getDeclaredConstructor().newInstance();
        // Paper calls onLoad before onEnable; this stub calls only onEnable.
        plugin.onEnable();
    }

    /** Disables the plug-in, dropping its listeners and tasks, and enables a new instance. */
    public void reload() throws IOException, ReflectiveOperationException {
        pluginManager.clearPlugins();
        tasks.clear();
        enablePlugin();
    }

    /** The online player of that name. */
    public Player player(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** Players get offline-mode UUIDs made from their names, so a name keeps its UUID. */
    public Player join(String name) {
        UUID uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = players.computeIfAbsent(uniqueId, id -> new Player(name, id, worlds.get(0).getSpawnLocation()));
        player.setOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        Player player = player(name);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
    }

    /** The player dies and respawns at once, which clears their potion effects. */
    public void die(String name) {
        Player player = player(name);
        pluginManager.callEvent(new PlayerDeathEvent(player));
        Arrays.stream(PotionEffectType.values()).forEach(player::removePotionEffect);
        pluginManager.callEvent(new PlayerPostRespawnEvent(player));
    }

    /** Whether the move was cancelled. */
    public boolean move(String name) {
        PlayerMoveEvent event = new PlayerMoveEvent(player(name));
        pluginManager.callEvent(event);
        return event.isCancelled();
    }

    /** A click with the item in slot 0; whether it was cancelled. */
    public boolean click(String name, boolean right) {
        Player player = player(name);
        PlayerInteractEvent event = new PlayerInteractEvent(player, right ? Action.RIGHT_CLICK_AIR
                : Action.LEFT_CLICK_AIR, player.getInventory().getItem(0));
        pluginManager.callEvent(event);
        return event.isCancelled();
    }

    /** A 3x3 grid of material names in reading order: the matching recipe's result, put in the inventory, or null. */
    public ItemStack craft(String name, String... grid) {
        Player player = player(name);
        Material[] materials = Arrays.stream(grid).map(Material::matchMaterial).toArray(Material[]::new);
        for (ShapedRecipe recipe : recipes.values()) {
            if (recipe.matches(materials)) {
                ItemStack result = recipe.getResult();
                player.getInventory().addItem(result);
                return result;
            }
        }
        return null;
    }

    public void gamemode(String name, GameMode gameMode) {
        player(name).setGameMode(gameMode);
    }

    /** Runs n server ticks, each running the tasks that are due. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            for (Map.Entry<Runnable, long[]> task : List.copyOf(tasks.entrySet())) {
                if (task.getValue()[0] <= currentTick) {
                    task.getValue()[0] = currentTick + task.getValue()[1];
                    task.getKey().run();
                }
            }
        }
    }

    public String info(String name) {
        Player player = player(name);
        Player target = player.getSpectatorTarget();
        return name + ": " + player.getGameMode() + ", effects "
                + Arrays.stream(PotionEffectType.values()).filter(player::hasPotionEffect).toList()
                + ", spectator target " + (target == null ? "none" : target.getName()) + ", at "
                + player.getLocation() + ", inventory " + player.getInventory();
    }

    /**
     * A command line such as "/spectate Pedro". A player's goes through PlayerCommandPreprocessEvent
     * first; then the command named in plugin.yml gets the rest, split on spaces, as its arguments.
     */
    public void command(CommandSender sender, String line) {
        // Other senders fire no event here; Paper fires ServerCommandEvent for the console.
        if (sender instanceof Player player) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
            pluginManager.callEvent(event);
            if (event.isCancelled()) {
                return;
            }
        }
        String[] words = line.substring(1).split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + line);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
