// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount = 1;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A copy: changes count only once given back with setItemMeta. */
    public ItemMeta getItemMeta() {
        // Never null here, unlike Bukkit, which gives null for air.
        return meta.copy();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta.copy();
        return true;
    }

    /** Same material and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && meta.equals(other.meta);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.amount = amount;
        copy.meta = meta.copy();
        return copy;
    }

    @Override
    public String toString() {
        return type + " x" + amount + meta;
    }
}
