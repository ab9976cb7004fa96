// Stand-in for Minecraft's BuiltInRegistries: the static item and block registries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>("minecraft:air", Registries.ITEM);
    public static final DefaultedRegistry<Block> BLOCK = new DefaultedRegistry<>("minecraft:air", Registries.BLOCK);

    static {
        // Fill both registries whichever class is touched first: Blocks and Items register
        // themselves during their own static initialisation (a class already initialising is skipped).
        touch(Blocks.AIR);
        touch(Items.AIR);
    }

    private BuiltInRegistries() {
    }

    private static void touch(Object ignored) {
    }
}
