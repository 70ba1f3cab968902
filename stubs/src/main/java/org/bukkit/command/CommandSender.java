// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
