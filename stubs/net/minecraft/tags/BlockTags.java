// Stand-in for Minecraft's BlockTags: the vanilla block tags the mod checks, with vanilla membership.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    // Ids shared with ItemTags (block items carry their block's id).
    static final Set<ResourceLocation> LOG_IDS = logIds();
    static final Set<ResourceLocation> SAPLING_IDS = ids("oak_sapling", "spruce_sapling", "birch_sapling",
            "jungle_sapling", "acacia_sapling", "dark_oak_sapling", "cherry_sapling", "mangrove_propagule",
            "azalea", "flowering_azalea");

    public static final TagKey<Block> LOGS = TagKey.define(Registries.BLOCK,
            ResourceLocation.withDefaultNamespace("logs"), LOG_IDS::contains);
    public static final TagKey<Block> SAPLINGS = TagKey.define(Registries.BLOCK,
            ResourceLocation.withDefaultNamespace("saplings"), SAPLING_IDS::contains);

    private BlockTags() {
    }

    // Logs and wood (plain and stripped) of the overworld trees, stems and hyphae of the nether fungi.
    private static Set<ResourceLocation> logIds() {
        Set<ResourceLocation> set = new HashSet<>();
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"}) {
            set.addAll(ids(wood + "_log", wood + "_wood", "stripped_" + wood + "_log", "stripped_" + wood + "_wood"));
        }
        for (String fungus : new String[] {"crimson", "warped"}) {
            set.addAll(ids(fungus + "_stem", fungus + "_hyphae", "stripped_" + fungus + "_stem", "stripped_" + fungus + "_hyphae"));
        }
        return Set.copyOf(set);
    }

    static Set<ResourceLocation> ids(String... paths) {
        Set<ResourceLocation> set = new HashSet<>();
        for (String path : paths) {
            set.add(ResourceLocation.withDefaultNamespace(path));
        }
        return Set.copyOf(set);
    }
}
