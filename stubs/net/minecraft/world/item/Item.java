// Stand-in for Minecraft's Item: an item type with its id, stack limit and English name.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final ResourceLocation id;
    private final int maxStackSize;
    private final String name;

    public Item(ResourceLocation id, int maxStackSize, String name) {
        this.id = id;
        this.maxStackSize = maxStackSize;
        this.name = name;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    // The English name, e.g. "Oak Log".
    public Component getDescription() {
        return Component.literal(name);
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
