// Stand-in for the Paper server's console: starts the stand-in server in the current folder, loads
// the plug-in from the classpath, and reads one verb a line from standard input (see README.md).
package welravel.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Console {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(new File("."));
        server.enablePlugin();
        CommandSender console = message -> System.out.println("[Console] " + message);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("Ready: join, quit, die, move, click, craft, gamemode, tick, info, reload, NAME /command, console /command, stop");
        for (String line; (line = in.readLine()) != null;) {
            line = line.stripLeading();
            String[] words = line.split(" +");
            String rest = line.substring(words[0].length()).stripLeading();
            try {
                switch (words[0]) {
                    case "" -> { }
                    case "stop" -> { return; }
                    case "join" -> System.out.println(words[1] + " joined, UUID " + server.join(words[1]).getUniqueId());
                    case "quit" -> server.quit(words[1]);
                    case "die" -> server.die(words[1]);
                    case "move" -> System.out.println(server.move(words[1]) ? "Move cancelled" : "Moved");
                    case "click" -> server.click(words[1], words[2].equals("right"));
                    case "craft" -> {
                        ItemStack result = server.craft(words[1], Arrays.copyOfRange(words, 2, words.length));
                        System.out.println(result == null ? "No recipe matches" : words[1] + " crafted " + result);
                    }
                    case "gamemode" -> server.gamemode(words[1], GameMode.valueOf(words[2].toUpperCase()));
                    case "tick" -> server.tick(Integer.parseInt(words[1]));
                    case "info" -> System.out.println(server.info(words[1]));
                    case "reload" -> server.reload();
                    case "console" -> server.command(console, rest);
                    default -> server.command(server.player(words[0]), rest);
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }
}
