// Stand-in of the Bukkit API, not the real one: the materials that the plug-in, its example and
// its tests use, each with its max stack size (0 for what is no item).
package org.bukkit;

public enum Material {
    AIR(0), WATER(0), COBBLESTONE(64), ARROW(64), PAPER(64), ENDER_PEARL(16), DIAMOND_SWORD(1),
    SHULKER_BOX(1), RED_SHULKER_BOX(1);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isItem() {
        return maxStackSize > 0;
    }
}
