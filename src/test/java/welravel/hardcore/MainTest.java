/*
 * Tests the Hardcore plug-in from end to end. Before each test, start() builds a fresh Server over
 * a temporary folder, enables the plug-in and joins Ana and Pedro. Each test then drives deaths,
 * commands, clicks, crafting and ticks through the Server. It checks the messages each player
 * kept, their game mode, effects, spectator target, location and inventory, and the YAML files
 * under plugins/Hardcore. The helpers share the current server and folder: run reads only a
 * command's new messages, data reads a saved file, and restart boots a second Server on the same
 * folder.
 */
package welravel.hardcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server, as the console does. */
class MainTest {
    /**
     * Keeps the recipe grid short enough to read as a 3x3 square.
     */
    private static final String G = "GOLD_INGOT";
    /**
     * Reading order, so index 4 is the centre: a nether star ringed by eight gold ingots, matching
     * the default config's centre key E and corner key I.
     */
    private static final String[] RECIPE = {G, G, G, G, "NETHER_STAR", G, G, G, G};

    /**
     * JUnit gives each test a new empty directory, so saved config and dead players never carry
     * over between tests.
     */
    @TempDir
    File folder;
    Server server;
    Player ana;
    Player pedro;

    @BeforeEach
    void start() throws Exception {
        // Constructing a Server makes it the one Bukkit's static calls reach, so this has to
        // happen before enablePlugin.
        server = new Server(folder);
        server.enablePlugin();
        // UUIDs come from the name, so the same name keeps its UUID on every join and on any later
        // Server, which lets saved dead entries match again.
        ana = server.join("Ana");
        pedro = server.join("Pedro");
    }

    /** What the player was told while the command line ran. */
    private String run(Player player, String line) {
        // A player's message list only grows, so the size taken before the command marks where its
        // replies start. For example, with 3 old messages and 1 reply, subList(3, 4) returns just
        // the reply, and no reply gives an empty string.
        int before = player.getMessages().size();
        server.command(player, line);
        return String.join("\n", player.getMessages().subList(before, player.getMessages().size()));
    }

    private YamlConfiguration data(String name) {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/Hardcore/" + name));
    }

    /** Pedro dies and watches Ana. */
    private void pedroWatchesAna() {
        // The order matters: only a dead player may send /spectate, and Ana can accept only a
        // request that already exists.
        server.die("Pedro");
        run(pedro, "/spectate Ana");
        run(ana, "/accept Pedro");
    }

    private Server restart(String config) throws Exception {
        // The config is written before the new plug-in enables, because it is read at enable time.
        Files.writeString(new File(folder, "plugins/Hardcore/config.yml").toPath(), config);
        // The new Server takes over Bukkit's static server, so callers must use the returned
        // server rather than the field.
        Server restarted = new Server(folder);
        restarted.enablePlugin();
        // Ana must be online on the new server, since craft looks her up with player(), which
        // throws for anyone offline.
        restarted.join("Ana");
        return restarted;
    }

    @Test
    void startWritesDefaultConfigAndRegistersCommands() {
        YamlConfiguration config = data("config.yml");
        // The stored name keeps its '&' code; the crafted item shows it translated to '§'.
        assertEquals("&6Revivir Jugador", config.getString("revive-item.name", null));
        assertTrue(config.getBoolean("revive-item.craftable", false));
        assertEquals("NETHER_STAR", config.getString("revive-item.recipe.E", null));
        assertEquals(G, config.getString("revive-item.recipe.I", null));
        // Ana is alive and gives no argument, yet gets the dead-only reply, so liveness is checked
        // before the argument count.
        assertTrue(run(ana, "/spectate").contains("Solo jugadores muertos"));
        assertTrue(run(ana, "/accept").contains("Uso: /accept"));
        assertTrue(run(ana, "/deny").contains("Uso: /deny"));
        assertTrue(run(ana, "/stopspectating now").contains("No estabas espectando"));
    }

    @Test
    void craftedStarIsTheReviveItem() {
        ItemStack item = server.craft("Ana", RECIPE);
        assertEquals(Material.NETHER_STAR, item.getType());
        assertEquals("§6Revivir Jugador", item.getItemMeta().getDisplayName());
        // A true return means the plug-in cancelled the right-click made with the crafted star in
        // slot 0.
        assertTrue(server.click("Ana", true));
        assertTrue(ana.getMessages().contains("JUGADORES MUERTOS:"));
    }

    @Test
    void configuredRecipeAppliesValidSlotsOnly() throws Exception {
        // Slot A is the top-left cell, so the plain recipe no longer matches. Slot B's unknown
        // material is skipped, so B keeps gold.
        Server restarted = restart("revive-item: {recipe: {A: DIAMOND, B: NOT_A_MATERIAL}}");
        assertNull(restarted.craft("Ana", RECIPE));
        String[] changed = RECIPE.clone();
        changed[0] = "DIAMOND";
        assertEquals(Material.NETHER_STAR, restarted.craft("Ana", changed).getType());

        // With craftable false, no recipe is registered, so even the default grid crafts nothing.
        assertNull(restart("revive-item: {craftable: false}").craft("Ana", RECIPE));
    }

    @Test
    void deathMakesABlindFrozenSpectatorAndIsSaved() {
        // die() clears every potion effect before the respawn event, so the effects checked below
        // must be added after respawn.
        server.die("Pedro");
        assertEquals(GameMode.SPECTATOR, pedro.getGameMode());
        assertTrue(pedro.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertTrue(pedro.hasPotionEffect(PotionEffectType.DARKNESS));
        // The title and subtitle arrive as one message joined by " / ", and they come first.
        assertEquals("¡HAS MUERTO! / Usa /spectate para ver jugadores", pedro.getMessages().get(0));
        assertTrue(pedro.getMessages().contains("/spectate <jugador>"));
        assertTrue(data("dead_players.yml").getBoolean(pedro.getUniqueId().toString(), false));
        // move() reports cancellation: the dead player is frozen and the living one is not.
        assertTrue(server.move("Pedro"));
        assertFalse(server.move("Ana"));
    }

    @Test
    void spectateSendsARequestWithButtons() {
        server.die("Pedro");
        // The partial, case-insensitive "an" matches only Ana.
        assertEquals("Solicitud enviada a Ana", run(pedro, "/spectate an"));
        String request = ana.getMessages().get(0);
        assertTrue(request.startsWith("Pedro quiere espectarte."));
        assertTrue(request.contains("[/accept Pedro]") && request.contains("[/deny Pedro]"));
    }

    @Test
    void spectateRejectsBadTargets() {
        // Pedroo joins so that "ped" matches two players, Pedro and Pedroo.
        server.join("Pedroo");
        server.die("Pedro");
        server.die("Pedroo");
        assertTrue(run(ana, "/spectate Pedro").contains("Solo jugadores muertos"));
        assertTrue(run(pedro, "/spectate").contains("Debes especificar un jugador"));
        // split(" ") drops the trailing empty string, so a lone space counts as no argument.
        assertTrue(run(pedro, "/spectate ").contains("Debes especificar un jugador"));
        assertTrue(run(pedro, "/spectate zoe").contains("No se encontró ningún jugador"));
        assertTrue(run(pedro, "/spectate ped").contains("Varios jugadores coinciden"));
        assertTrue(run(pedro, "/spectate pedroo").contains("No puedes espectar a otro jugador muerto"));
        server.join("Ped");
        // Once a player is named exactly Ped, "ped" picks that player instead of reporting several
        // matches.
        assertEquals("Solicitud enviada a Ped", run(pedro, "/spectate ped"));
    }

    @Test
    void acceptLocksOnAndDenyTellsTheRequester() {
        pedroWatchesAna();
        assertEquals(ana, pedro.getSpectatorTarget());
        assertTrue(pedro.getMessages().contains("Ahora espectando a Ana"));
        // Accepting uses up the request, so a second accept finds nothing.
        assertEquals("Solicitud inválida o expirada.", run(ana, "/accept Pedro"));

        run(pedro, "/spectate Ana");
        run(ana, "/deny Pedro");
        assertTrue(pedro.getMessages().contains("Ana rechazó tu solicitud."));
    }

    @Test
    void acceptAndDenyRejectBadRequests() {
        server.join("Pedroo");
        server.die("Pedro");
        run(pedro, "/spectate Ana");
        assertEquals("Uso: /accept <solicitante>", run(ana, "/accept"));
        assertEquals("Jugador no encontrado.", run(ana, "/accept Zoe"));
        // Pedroo has no request from Pedro, so accept and deny both give the same reply.
        assertEquals("Solicitud inválida o expirada.", run(server.player("Pedroo"), "/accept Pedro"));
        assertEquals("Solicitud inválida o expirada.", run(server.player("Pedroo"), "/deny Pedro"));
    }

    @Test
    void watchingIsKeptUntilStoppedOrAPlayerQuits() {
        pedroWatchesAna();
        // Clearing the target mimics the client leaving it. The plug-in's repeating task, run by
        // tick(5), locks the target back on.
        pedro.setSpectatorTarget(null);
        server.tick(5);
        assertEquals(ana, pedro.getSpectatorTarget());

        assertEquals("Has dejado de espectar", run(pedro, "/stopspectating"));
        server.tick(5);
        assertNull(pedro.getSpectatorTarget());

        run(pedro, "/spectate Ana");
        run(ana, "/accept Pedro");
        // Ana quitting ends the watch, so her rejoining does not bring it back.
        server.quit("Ana");
        server.tick(5);
        server.join("Ana");
        pedro.setSpectatorTarget(null);
        server.tick(5);
        assertNull(pedro.getSpectatorTarget());

        run(pedro, "/spectate Ana");
        run(ana, "/accept Pedro");
        // A fresh request is pending when Pedro quits. After he rejoins, neither the watch nor
        // that request survives.
        run(pedro, "/spectate Ana");
        server.quit("Pedro");
        server.join("Pedro");
        pedro.setSpectatorTarget(null);
        server.tick(5);
        assertNull(pedro.getSpectatorTarget());
        assertEquals("Solicitud inválida o expirada.", run(ana, "/accept Pedro"));
    }

    @Test
    void onlyARightClickWithTheReviveItemListsTheDead() {
        // A nether star with the same name but no enchantment is not the revive item.
        ItemStack star = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = star.getItemMeta();
        meta.setDisplayName("§6Revivir Jugador");
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        star.setItemMeta(meta);
        ana.getInventory().setItem(0, star);
        assertFalse(server.click("Ana", true));
        // The slot is emptied so that the crafted star lands in slot 0, the slot click() uses.
        ana.getInventory().setItem(0, null);
        server.craft("Ana", RECIPE);
        assertFalse(server.click("Ana", false));
        // Both the plain star and the left click produced no messages at all.
        assertTrue(ana.getMessages().isEmpty());

        server.click("Ana", true);
        assertEquals(List.of("JUGADORES MUERTOS:", "No hay jugadores para revivir"), ana.getMessages());
        server.die("Pedro");
        server.click("Ana", true);
        // Each dead player's line carries a /revive button holding their UUID.
        assertTrue(ana.getMessages().contains(" - Pedro [/revive " + pedro.getUniqueId() + "]"));
    }

    @Test
    void reviveUsesAnItemAndRestoresThePlayer() throws Exception {
        // Two crafts stack in slot 0, so one star should remain after the revive.
        server.craft("Ana", RECIPE);
        server.craft("Ana", RECIPE);
        pedroWatchesAna();
        run(pedro, "/spectate Ana");
        // With a respawn location set, revive sends Pedro there. Ana has none later, so she goes
        // to the world spawn at 0, 64, 0.
        pedro.setRespawnLocation(new Location(1, 2, 3));
        assertTrue(run(ana, "/revive " + pedro.getUniqueId()).endsWith("¡Jugador revivido exitosamente!"));
        // Reviving Pedro also drops his pending request to Ana.
        assertEquals("Solicitud inválida o expirada.", run(ana, "/accept Pedro"));
        assertEquals(1, ana.getInventory().getItem(0).getAmount());
        assertEquals(GameMode.SURVIVAL, pedro.getGameMode());
        assertFalse(pedro.hasPotionEffect(PotionEffectType.BLINDNESS) || pedro.hasPotionEffect(PotionEffectType.DARKNESS));
        assertEquals(new Location(1, 2, 3), pedro.getLocation());
        assertTrue(pedro.getMessages().contains("----------------------------------------\nPedro\nHa sido revivido.\n----------------------------------------"));
        assertTrue(data("dead_players.yml").getKeys(false).isEmpty());
        server.tick(5);
        assertNull(pedro.getSpectatorTarget());

        // Ana is watched by Pedro when she dies; Pedro revives her with the last item.
        server.die("Pedro");
        run(pedro, "/spectate Ana");
        run(ana, "/accept Pedro");
        server.die("Ana");
        // Ana is moved away first, so her location afterwards shows where the revive placed her.
        ana.teleport(new Location(9, 9, 9));
        // The star sits in slot 5, so revive looks beyond slot 0, and using the last one empties
        // that slot.
        pedro.getInventory().setItem(5, ana.getInventory().getItem(0));
        ana.getInventory().setItem(0, null);
        assertTrue(run(pedro, "/revive " + ana.getUniqueId()).contains("El jugador que estabas espectando ha revivido"));
        server.tick(5);
        assertNull(pedro.getSpectatorTarget());
        assertNull(pedro.getInventory().getItem(5));
        assertEquals(new Location(0, 64, 0), ana.getLocation());

        // Revived while offline, Pedro is restored when he joins, even after a reload.
        server.die("Pedro");
        server.quit("Pedro");
        server.craft("Ana", RECIPE);
        run(ana, "/revive " + pedro.getUniqueId());
        // reload() drops the old plug-in's listeners and tasks, so the revive made while Pedro was
        // offline must come from saved data when he joins.
        server.reload();
        server.join("Pedro");
        assertEquals(GameMode.SURVIVAL, pedro.getGameMode());
        assertTrue(data("dead_players.yml").getKeys(false).isEmpty());
        assertFalse(server.move("Pedro"));
    }

    @Test
    void reviveRejectsBadRequestsAndSparesCreativeItems() {
        server.die("Pedro");
        String revivePedro = "/revive " + pedro.getUniqueId();
        assertTrue(run(ana, revivePedro).startsWith("¡Necesitas un ítem de revivir en tu inventario!"));
        assertEquals("ID de jugador inválido", run(ana, "/revive Pedro"));
        // A living player's UUID is rejected like an unknown one.
        assertTrue(run(ana, "/revive " + ana.getUniqueId()).startsWith("Jugador no encontrado o ya revivido."));

        server.craft("Ana", RECIPE);
        server.gamemode("Ana", GameMode.CREATIVE);
        assertTrue(run(ana, revivePedro).startsWith("(Modo creativo"));
        // In creative mode the revive does not consume the star.
        assertEquals(1, ana.getInventory().getItem(0).getAmount());
    }

    @Test
    void theDeadStayDeadAcrossRestartsAndReloads() throws Exception {
        server.die("Pedro");
        // The game mode is changed without the plug-in; re-enabling it puts the dead player back
        // into spectator.
        server.gamemode("Pedro", GameMode.SURVIVAL);
        server.reload();
        assertEquals(GameMode.SPECTATOR, pedro.getGameMode());

        // The invalid key must be skipped while Pedro's entry still loads on the fresh server.
        Files.writeString(new File(folder, "plugins/Hardcore/dead_players.yml").toPath(), "not-a-uuid: true\n", StandardOpenOption.APPEND);
        Server restarted = new Server(folder);
        restarted.enablePlugin();
        restarted.join("Pedro");
        assertTrue(restarted.move("Pedro"));
    }

    @Test
    void consoleCannotUseTheCommands() {
        List<String> told = new ArrayList<>();
        // CommandSender has a single method, so told::add collects the console's replies. Because
        // it is not a Player, no preprocess event runs.
        server.command(told::add, "/accept Pedro");
        assertEquals(List.of("Este comando solo puede ser ejecutado por jugadores"), told);
    }
}
