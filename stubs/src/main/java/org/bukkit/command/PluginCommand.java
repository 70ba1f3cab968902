// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.command;

/** A command named in plugin.yml. */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** The server's part: hands a typed command to its executor, if one was set. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (executor != null) {
            // The result is dropped here; Paper sends the usage text from plugin.yml when it is
            // false.
            executor.onCommand(sender, this, label, args);
        }
    }
}
