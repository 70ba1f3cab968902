// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.enchantments;

public enum Enchantment {
    UNBREAKING, MENDING
}
