// Stand-in for Minecraft's DisplaySlot: where an objective is drawn.
package net.minecraft.world.scores;

public enum DisplaySlot {
    LIST, SIDEBAR, BELOW_NAME
}
