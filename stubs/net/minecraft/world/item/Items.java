// Stand-in for Minecraft's Items: the vanilla items, registered into BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Every entry here is a plain Item holding only an id, a stack limit and a name. In Minecraft the
 * items of blocks are BlockItems that place their block, and items carry further properties such
 * as durability, which this stub does not have.
 */
public final class Items {
    // AIR comes first: it is the registry default.
    public static final Item AIR = register("air");
    public static final Item ARROW = register("arrow");
    public static final Item BARRIER = register("barrier");
    public static final Item BLAZE_SPAWN_EGG = register("blaze_spawn_egg");
    public static final Item BOOK = register("book");
    public static final Item BREAD = register("bread");
    public static final Item BRICKS = register("bricks");
    public static final Item CAVE_SPIDER_SPAWN_EGG = register("cave_spider_spawn_egg");
    public static final Item CHICKEN_SPAWN_EGG = register("chicken_spawn_egg");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item COW_SPAWN_EGG = register("cow_spawn_egg");
    public static final Item CREEPER_SPAWN_EGG = register("creeper_spawn_egg");
    public static final Item DIAMOND = register("diamond");
    public static final Item DIAMOND_BLOCK = register("diamond_block");
    public static final Item EMERALD = register("emerald");
    public static final Item EMERALD_BLOCK = register("emerald_block");
    public static final Item ENDERMAN_SPAWN_EGG = register("enderman_spawn_egg");
    public static final Item GOLD_BLOCK = register("gold_block");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item GRASS_BLOCK = register("grass_block");
    public static final Item GRAY_STAINED_GLASS_PANE = register("gray_stained_glass_pane");
    public static final Item GREEN_STAINED_GLASS_PANE = register("green_stained_glass_pane");
    public static final Item IRON_BLOCK = register("iron_block");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item LAVA_BUCKET = register("lava_bucket");
    public static final Item MAGMA_CUBE_SPAWN_EGG = register("magma_cube_spawn_egg");
    public static final Item PIG_SPAWN_EGG = register("pig_spawn_egg");
    public static final Item RABBIT_SPAWN_EGG = register("rabbit_spawn_egg");
    public static final Item REDSTONE_BLOCK = register("redstone_block");
    public static final Item RED_STAINED_GLASS_PANE = register("red_stained_glass_pane");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item SHEEP_SPAWN_EGG = register("sheep_spawn_egg");
    public static final Item SKELETON_SPAWN_EGG = register("skeleton_spawn_egg");
    public static final Item SLIME_SPAWN_EGG = register("slime_spawn_egg");
    public static final Item SPAWNER = register("spawner");
    public static final Item SPIDER_SPAWN_EGG = register("spider_spawn_egg");
    public static final Item WATER_BUCKET = register("water_bucket");
    public static final Item WHEAT_SEEDS = register("wheat_seeds");
    public static final Item WITCH_SPAWN_EGG = register("witch_spawn_egg");
    public static final Item WITHER_SKELETON_SPAWN_EGG = register("wither_skeleton_spawn_egg");
    public static final Item ZOMBIE_SPAWN_EGG = register("zombie_spawn_egg");
    public static final Item ZOMBIFIED_PIGLIN_SPAWN_EGG = register("zombified_piglin_spawn_egg");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item OAK_SAPLING = register("oak_sapling");
    public static final Item STONE = register("stone");
    public static final Item DIRT = register("dirt");

    static {
        // Every item the mod reads from strings.
        registerAll(
            "acacia_log", "acacia_planks", "acacia_sapling", "amethyst_shard", "andesite", "bamboo",
            "bamboo_block", "bamboo_planks", "basalt", "beacon", "beetroot", "bell", "birch_log",
            "birch_planks", "birch_sapling", "black_dye", "blackstone", "blaze_rod", "blue_dye",
            "bone", "bone_meal", "bread", "bricks", "bucket", "cactus", "calcite", "campfire",
            "candle", "carrot", "chain", "cherry_log", "cherry_planks", "cherry_sapling",
            "clay_ball", "coal", "coal_ore", "cobblestone", "cocoa_beans", "comparator",
            "copper_block", "cracked_stone_bricks", "crafting_table", "crimson_fungus",
            "crimson_planks", "crimson_stem", "crying_obsidian", "cyan_dye", "dark_oak_log",
            "dark_oak_planks", "dark_oak_sapling", "deepslate", "deepslate_coal_ore", "diamond",
            "diamond_block", "diamond_ore", "diamond_pickaxe", "diamond_sword", "diorite", "dirt",
            "dispenser", "dragon_egg", "dripstone_block", "dropper", "egg", "emerald",
            "emerald_block", "end_stone", "ender_pearl", "feather", "flower_pot", "glass",
            "glass_bottle", "glow_berries", "glowstone", "glowstone_dust", "gold_block",
            "gold_ingot", "gold_nugget", "gold_ore", "golden_pickaxe", "granite", "grass_block",
            "gravel", "green_dye", "gunpowder", "hopper", "ice", "iron_axe", "iron_block",
            "iron_ingot", "iron_ore", "iron_pickaxe", "iron_sword", "item_frame", "jungle_log",
            "jungle_planks", "jungle_sapling", "kelp", "lantern", "lapis_lazuli", "lapis_ore",
            "lava_bucket", "lead", "leather", "lever", "lightning_rod", "lily_pad", "magma_block",
            "mangrove_log", "mangrove_planks", "mangrove_propagule", "melon_slice", "moss_block",
            "mossy_stone_bricks", "mud", "mud_bricks", "name_tag", "nether_bricks", "nether_star",
            "nether_wart", "netherite_axe", "netherite_block", "netherite_ingot",
            "netherite_pickaxe", "netherite_sword", "netherrack", "oak_leaves", "oak_log",
            "oak_planks", "oak_sapling", "observer", "obsidian", "orange_dye", "packed_ice",
            "painting", "paper", "pink_dye", "piston", "pointed_dripstone", "potato", "prismarine",
            "pumpkin", "purple_dye", "quartz", "raw_gold", "red_dye", "red_sandstone", "redstone",
            "repeater", "rotten_flesh", "saddle", "sand", "sandstone", "sea_lantern", "sea_pickle",
            "shroomlight", "slime_ball", "smooth_stone", "soul_campfire", "soul_lantern",
            "soul_sand", "soul_soil", "spider_eye", "spruce_log", "spruce_planks", "spruce_sapling",
            "sticky_piston", "stone", "stone_axe", "stone_bricks", "stone_pickaxe", "string",
            "sugar_cane", "sweet_berries", "terracotta", "tripwire_hook", "tuff", "vine",
            "warped_fungus", "warped_planks", "warped_stem", "water_bucket", "wheat", "wheat_seeds",
            "white_dye", "white_terracotta", "wither_skeleton_skull", "wooden_pickaxe",
            "wooden_sword", "writable_book", "yellow_dye");
        // Block items of the blocks in Blocks.
        registerAll(
            "allium", "andesite", "azure_bluet", "bedrock", "blue_orchid", "cactus",
            "cherry_leaves", "cherry_log", "chest", "coal_ore", "cobblestone", "cornflower",
            "dandelion", "deepslate", "diamond_ore", "diorite", "dirt", "dirt_path", "emerald_ore",
            "gold_ore", "granite", "grass_block", "iron_ore", "lapis_ore", "lily_of_the_valley",
            "melon", "mossy_stone_bricks", "moss_carpet", "oak_leaves", "oak_log", "oxeye_daisy",
            "polished_andesite", "polished_deepslate", "polished_deepslate_wall", "poppy",
            "pumpkin", "quartz_pillar", "redstone_ore", "sea_lantern", "short_grass",
            "smooth_stone", "spruce_fence", "spruce_planks", "spruce_trapdoor", "stone",
            "stone_bricks", "sugar_cane", "tuff", "oak_sapling", "spawner");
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
        // Common extras (beetroot_seeds is the item of the beetroots crop).
        registerAll("white_wool", "stick", "crafting_table", "torch", "bucket", "wheat", "bone_meal", "beetroot_seeds");
    }

    private Items() {
    }

    private static Item register(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        // The name and stack limit come from the id through the helpers below, not from per-item
        // properties as in Minecraft, so an id that the helpers do not match stacks to 64 and gets
        // a title-cased name.
        return BuiltInRegistries.ITEM.register(id, new Item(id, maxStackSize(path), englishName(path)));
    }

    // Registers each id not registered yet.
    private static void registerAll(String... paths) {
        for (String path : paths) {
            if (!BuiltInRegistries.ITEM.keySet().contains(ResourceLocation.withDefaultNamespace(path))) {
                register(path);
            }
        }
    }

    // Stack limits as in the game: 1 for tools, filled buckets and a few others, 16 for throwables and the like.
    private static int maxStackSize(String path) {
        if (path.endsWith("_sword") || path.endsWith("_axe") || path.endsWith("_pickaxe") || path.endsWith("_shovel")
                || path.endsWith("_hoe") || path.equals("water_bucket") || path.equals("lava_bucket")
                || path.equals("milk_bucket") || path.equals("saddle") || path.equals("writable_book")) {
            return 1;
        }
        if (path.equals("ender_pearl") || path.equals("egg") || path.equals("snowball") || path.equals("bucket")
                || path.endsWith("_sign") || path.endsWith("_banner") || path.equals("honey_bottle")) {
            return 16;
        }
        return 64;
    }

    // "dark_oak_log" -> "Dark Oak Log", except where the game's name differs.
    private static String englishName(String path) {
        // Two ids fall to the default and read differently from the game. "quartz" becomes
        // "Quartz", where Minecraft says "Nether Quartz", and "stripped_bamboo_block" becomes
        // "Stripped Bamboo Block", where Minecraft says "Block of Stripped Bamboo".
        switch (path) {
            case "tnt":
                return "TNT";
            case "spawner":
                return "Monster Spawner";
            case "redstone":
                return "Redstone Dust";
            case "slime_ball":
                return "Slimeball";
            case "writable_book":
                return "Book and Quill";
            case "lily_of_the_valley":
                return "Lily of the Valley";
            case "diamond_block", "iron_block", "gold_block", "emerald_block", "redstone_block", "copper_block",
                    "netherite_block", "bamboo_block":
                return "Block of " + capitalise(path.substring(0, path.length() - "_block".length()));
            default:
                return capitalise(path);
        }
    }

    private static String capitalise(String path) {
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            if (!word.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return sb.toString();
    }
}
