// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit.inventory;

import java.util.StringJoiner;

/** 36 slots that hand out the stacks they hold, so a change to one is a change to the inventory. */
public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /** The server's part: a new item joins a similar stack, else takes the first empty slot. */
    public void addItem(ItemStack item) {
        int empty = -1;
        for (int i = slots.length - 1; i >= 0; i--) {
            if (item.isSimilar(slots[i])) {
                // Unbounded here; Bukkit caps a stack at its maximum size and returns what will
                // not fit.
                slots[i].setAmount(slots[i].getAmount() + item.getAmount());
                return;
            }
            empty = slots[i] == null ? i : empty;
        }
        if (empty >= 0) {
            slots[empty] = item;
        }
    }

    @Override
    public String toString() {
        StringJoiner items = new StringJoiner(", ", "[", "]");
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                items.add(i + ": " + slots[i]);
            }
        }
        return items.toString();
    }
}
