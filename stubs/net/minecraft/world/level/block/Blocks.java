// Stand-in for Minecraft's Blocks: the vanilla blocks, registered into BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Each constant is a plain Block with no state properties unless registerLeaves builds it. In
 * Minecraft many of these blocks have their own classes and states: CHEST has facing and type,
 * OAK_LOG has an axis, and WATER and LAVA are liquids with a level.
 */
public final class Blocks {
    // AIR comes first: it is the registry default.
    public static final Block AIR = register("air");
    public static final Block ALLIUM = register("allium");
    public static final Block ANDESITE = register("andesite");
    public static final Block AZURE_BLUET = register("azure_bluet");
    public static final Block BEDROCK = register("bedrock");
    public static final Block BLUE_ORCHID = register("blue_orchid");
    public static final Block CACTUS = register("cactus");
    public static final Block CHERRY_LEAVES = registerLeaves("cherry_leaves");
    public static final Block CHERRY_LOG = register("cherry_log");
    public static final Block CHEST = register("chest");
    public static final Block COAL_ORE = register("coal_ore");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block CORNFLOWER = register("cornflower");
    public static final Block DANDELION = register("dandelion");
    public static final Block DEEPSLATE = register("deepslate");
    public static final Block DIAMOND_ORE = register("diamond_ore");
    public static final Block DIORITE = register("diorite");
    public static final Block DIRT = register("dirt");
    public static final Block DIRT_PATH = register("dirt_path");
    public static final Block EMERALD_ORE = register("emerald_ore");
    public static final Block GOLD_ORE = register("gold_ore");
    public static final Block GRANITE = register("granite");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block IRON_ORE = register("iron_ore");
    public static final Block LAPIS_ORE = register("lapis_ore");
    public static final Block LILY_OF_THE_VALLEY = register("lily_of_the_valley");
    public static final Block MELON = register("melon");
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks");
    public static final Block MOSS_CARPET = register("moss_carpet");
    public static final Block OAK_LEAVES = registerLeaves("oak_leaves");
    public static final Block OAK_LOG = register("oak_log");
    public static final Block OXEYE_DAISY = register("oxeye_daisy");
    public static final Block POLISHED_ANDESITE = register("polished_andesite");
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate");
    public static final Block POLISHED_DEEPSLATE_WALL = register("polished_deepslate_wall");
    public static final Block POPPY = register("poppy");
    public static final Block PUMPKIN = register("pumpkin");
    public static final Block QUARTZ_PILLAR = register("quartz_pillar");
    public static final Block REDSTONE_ORE = register("redstone_ore");
    public static final Block SEA_LANTERN = register("sea_lantern");
    public static final Block SHORT_GRASS = register("short_grass");
    public static final Block SMOOTH_STONE = register("smooth_stone");
    public static final Block SPRUCE_FENCE = register("spruce_fence");
    public static final Block SPRUCE_PLANKS = register("spruce_planks");
    public static final Block SPRUCE_TRAPDOOR = register("spruce_trapdoor");
    public static final Block STONE = register("stone");
    public static final Block STONE_BRICKS = register("stone_bricks");
    public static final Block SUGAR_CANE = register("sugar_cane");
    public static final Block TUFF = register("tuff");
    public static final Block WATER = register("water");
    /**
     * This is a plain Block with no age property. In Minecraft, WHEAT is a crop block with ages 0
     * to 7 that grows on random ticks.
     */
    public static final Block WHEAT = register("wheat");
    public static final Block LAVA = register("lava");
    public static final Block OAK_SAPLING = register("oak_sapling");
    public static final Block SPAWNER = register("spawner");

    static {
        // Blocks of the ids the mod reads from strings (those that are blocks in the game).
        registerAll(
            "acacia_log", "acacia_planks", "acacia_sapling", "andesite", "bamboo", "bamboo_block",
            "bamboo_planks", "basalt", "beacon", "bell", "birch_log", "birch_planks", "birch_sapling",
            "blackstone", "bricks", "cactus", "calcite", "campfire", "candle", "chain", "cherry_log",
            "cherry_planks", "cherry_sapling", "coal_ore", "cobblestone", "comparator", "copper_block",
            "cracked_stone_bricks", "crafting_table", "crimson_fungus", "crimson_planks",
            "crimson_stem", "crying_obsidian", "dark_oak_log", "dark_oak_planks", "dark_oak_sapling",
            "deepslate", "deepslate_coal_ore", "diamond_block", "diamond_ore", "diorite", "dirt",
            "dispenser", "dragon_egg", "dripstone_block", "dropper", "emerald_block", "end_stone",
            "flower_pot", "glass", "glowstone", "gold_block", "gold_ore", "granite", "grass_block",
            "gravel", "hopper", "ice", "iron_block", "iron_ore", "jungle_log", "jungle_planks",
            "jungle_sapling", "kelp", "lantern", "lapis_ore", "lever", "lightning_rod", "lily_pad",
            "magma_block", "mangrove_log", "mangrove_planks", "mangrove_propagule", "moss_block",
            "mossy_stone_bricks", "mud", "mud_bricks", "nether_bricks", "nether_wart",
            "netherite_block", "netherrack", "oak_leaves", "oak_log", "oak_planks", "oak_sapling",
            "observer", "obsidian", "packed_ice", "piston", "pointed_dripstone", "prismarine",
            "pumpkin", "red_sandstone", "repeater", "sand", "sandstone", "sea_lantern", "sea_pickle",
            "shroomlight", "smooth_stone", "soul_campfire", "soul_lantern", "soul_sand", "soul_soil",
            "spruce_log", "spruce_planks", "spruce_sapling", "sticky_piston", "stone", "stone_bricks",
            "sugar_cane", "terracotta", "tripwire_hook", "tuff", "vine", "warped_fungus",
            "warped_planks", "warped_stem", "white_terracotta", "wither_skeleton_skull");
        // Wood types: logs, wood, stripped variants, planks, saplings, leaves; nether stems, hyphae and fungi.
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"}) {
            registerAll(wood + "_log", wood + "_wood", "stripped_" + wood + "_log", "stripped_" + wood + "_wood",
                    wood + "_planks", wood + "_leaves", wood.equals("mangrove") ? "mangrove_propagule" : wood + "_sapling");
        }
        for (String fungus : new String[] {"crimson", "warped"}) {
            registerAll(fungus + "_stem", fungus + "_hyphae", "stripped_" + fungus + "_stem",
                    "stripped_" + fungus + "_hyphae", fungus + "_planks", fungus + "_fungus");
        }
        registerAll("bamboo", "bamboo_planks", "bamboo_block", "stripped_bamboo_block",
                "azalea", "flowering_azalea", "azalea_leaves", "flowering_azalea_leaves");
        // Crops and plants, and the blocks of some Items constants.
        registerAll("carrots", "potatoes", "beetroots", "wheat", "cactus", "sugar_cane", "pumpkin", "melon",
                "barrier", "gray_stained_glass_pane", "green_stained_glass_pane", "red_stained_glass_pane",
                "redstone_block", "white_wool", "crafting_table", "torch");
    }

    private Blocks() {
    }

    private static Block register(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        return BuiltInRegistries.BLOCK.register(id, new Block(id));
    }

    private static Block registerLeaves(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        return BuiltInRegistries.BLOCK.register(id, new LeavesBlock(id));
    }

    // Registers each id not registered yet; *_leaves become LeavesBlocks.
    private static void registerAll(String... paths) {
        for (String path : paths) {
            if (!BuiltInRegistries.BLOCK.keySet().contains(ResourceLocation.withDefaultNamespace(path))) {
                // Only the _leaves suffix picks a subclass. Logs, saplings, fences, trapdoors,
                // walls and crops from these lists stay plain Blocks, without the properties and
                // behaviour their classes have in Minecraft.
                if (path.endsWith("_leaves")) {
                    registerLeaves(path);
                } else {
                    register(path);
                }
            }
        }
    }
}
