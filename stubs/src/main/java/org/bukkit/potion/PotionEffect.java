// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles,
        boolean icon) {
}
