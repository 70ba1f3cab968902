// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] shape = {};
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ItemStack getResult() {
        return result.clone();
    }

    /** One string a row, one character a cell. */
    public ShapedRecipe shape(String... shape) {
        this.shape = shape;
        return this;
    }

    public ShapedRecipe setIngredient(char cell, Material material) {
        ingredients.put(cell, material);
        return this;
    }

    /** The server's part: whether a crafting grid, its cells in reading order, fills this shape. */
    public boolean matches(Material... grid) {
        String cells = String.join("", shape);
        // Exact grid size only; the server also fits a smaller shape anywhere in a bigger grid.
        if (cells.length() != grid.length) {
            return false;
        }
        for (int i = 0; i < grid.length; i++) {
            if (ingredients.get(cells.charAt(i)) != grid[i]) {
                return false;
            }
        }
        return true;
    }
}
