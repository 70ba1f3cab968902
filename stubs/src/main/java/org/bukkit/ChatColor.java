// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    /** Turns the given character before a colour or format code into the section sign. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Paper also accepts x and lowercases the code; this stub does neither.
        return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "§");
    }
}
