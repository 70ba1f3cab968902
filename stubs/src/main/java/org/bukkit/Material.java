// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit;

public enum Material {
    NETHER_STAR, GOLD_INGOT, GOLD_BLOCK, IRON_INGOT, DIAMOND, EMERALD, TOTEM_OF_UNDYING;

    /** The material of that name in any case, or null when there is none. */
    public static Material matchMaterial(String name) {
        // Case is the only leeway here; Paper also drops a minecraft: prefix and turns spaces into
        // underscores.
        for (Material material : values()) {
            if (material.name().equalsIgnoreCase(name)) {
                return material;
            }
        }
        return null;
    }
}
