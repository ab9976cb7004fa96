// Stand-in for Minecraft's Container: numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    /** Never null: an empty slot holds an empty stack. */
    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);
}
