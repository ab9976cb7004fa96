// Stand-in for Minecraft's ItemTags: the vanilla item tags the mod checks, with vanilla membership.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Membership is fixed in code, so data packs that add to or change these tags have no effect here,
 * unlike in Minecraft.
 */
public final class ItemTags {
    private static final Set<ResourceLocation> PLANK_IDS = BlockTags.ids("oak_planks", "spruce_planks",
            "birch_planks", "jungle_planks", "acacia_planks", "dark_oak_planks", "mangrove_planks",
            "cherry_planks", "bamboo_planks", "crimson_planks", "warped_planks");

    public static final TagKey<Item> PLANKS = TagKey.define(Registries.ITEM,
            ResourceLocation.withDefaultNamespace("planks"), PLANK_IDS::contains);
    public static final TagKey<Item> LOGS = TagKey.define(Registries.ITEM,
            ResourceLocation.withDefaultNamespace("logs"), BlockTags.LOG_IDS::contains);
    public static final TagKey<Item> SAPLINGS = TagKey.define(Registries.ITEM,
            ResourceLocation.withDefaultNamespace("saplings"), BlockTags.SAPLING_IDS::contains);

    private ItemTags() {
    }
}
