// Stand-in of the Bukkit API, not the real one: a fixed row of slots with a title.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Bukkit's Inventory is an interface that plug-ins get from Bukkit.createInventory, not a class
 * with a public constructor as here.
 */
public class Inventory {
    private final ItemStack[] contents;
    private final String title;

    public Inventory(int size, String title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return contents.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public void clear() {
        Arrays.fill(contents, null);
    }

    /** Fills matching partial stacks first, then empty slots in order; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int amount = item.getAmount();
            int max = item.getMaxStackSize();
            for (int pass = 0; pass < 2 * contents.length && amount > 0; pass++) {
                int slot = pass % contents.length;
                ItemStack stack = contents[slot];
                if (pass < contents.length ? stack == null || !stack.isSimilar(item) || stack.getAmount() >= max : stack != null) {
                    continue;
                }
                if (stack == null) {
                    stack = item.clone();
                    stack.setAmount(0);
                    contents[slot] = stack;
                }
                int moved = Math.min(amount, max - stack.getAmount());
                stack.setAmount(stack.getAmount() + moved);
                amount -= moved;
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /** Takes each item's amount from the matching stacks, first slot first. */
    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            int amount = item.getAmount();
            for (int slot = 0; slot < contents.length && amount > 0; slot++) {
                ItemStack stack = contents[slot];
                if (stack != null && stack.isSimilar(item)) {
                    int taken = Math.min(amount, stack.getAmount());
                    stack.setAmount(stack.getAmount() - taken);
                    amount -= taken;
                    if (stack.getAmount() == 0) {
                        contents[slot] = null;
                    }
                }
            }
        }
    }
}
