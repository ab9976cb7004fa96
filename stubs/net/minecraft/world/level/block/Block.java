// Stand-in for Minecraft's Block: a block type with its id and default state.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements ItemLike {
    private final ResourceLocation id;
    private final BlockState defaultState;

    public Block(ResourceLocation id) {
        this(id, Map.of());
    }

    // For blocks that declare state properties, given with their default values.
    protected Block(ResourceLocation id, Map<Property<?>, Comparable<?>> defaults) {
        this.id = id;
        this.defaultState = new BlockState(this, defaults);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    // The item that places this block (AIR if none); looked up when asked, as items may register later.
    @Override
    public Item asItem() {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), itemPath(id)));
    }

    // Crops are placed by an item with a different id.
    private static String itemPath(ResourceLocation id) {
        if (!id.getNamespace().equals("minecraft")) {
            return id.getPath();
        }
        return switch (id.getPath()) {
            case "wheat" -> "wheat_seeds";
            case "carrots" -> "carrot";
            case "potatoes" -> "potato";
            case "beetroots" -> "beetroot_seeds";
            default -> id.getPath();
        };
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
