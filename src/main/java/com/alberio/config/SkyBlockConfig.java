/*
 * Holds the SkyBlock gameplay settings (island layout, team size, currency, market limits, starter
 * items, base and ore upgrade tiers, shop prices and spawner tiers) as public fields with built-in
 * defaults, and keeps one shared instance of them. load reads skyblock_config.json from the given
 * directory with Gson. It falls back to a fresh default object when the file is missing, empty or
 * fails to parse, then always writes the result back through save so the file on disk matches
 * memory. get returns the shared instance, creating defaults without touching disk if load has not
 * run, so load should come first whenever the file's values matter. The price lookups and
 * resolveItem serve other code that works with item ID strings.
 */
package com.alberio.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alberio.SkyBlockMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Config for SkyBlock settings, persisted to skyblock_config.json in the config directory.
 * Generates a default config when none exists.
 */
public class SkyBlockConfig {

    /**
     * One pretty-printing Gson serves both load and save, so the JSON file stays indented and
     * readable enough to edit by hand, and the reader and writer agree on field names.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Shared instance: load replaces it, get creates it lazily, and save serialises whatever it
     * currently holds, so save only writes meaningful data after load or get has set it.
     */
    private static SkyBlockConfig INSTANCE;

    // General Island Settings
    public int islandDistance = 5000;        // Blocks between island centers
    public int islandBaseOffset = 5000;      // Base coordinate offset for islands
    public int islandY = 64;                 // Island Y level
    public int defaultSpawnSize = 100;
    public int initialBaseSize = 30;         // Starting base dimensions

    public int maxMembers = 5;               // max team members
    
    // Economy
    public String currencyName = "Coins";
    /**
     * The § prefix is Minecraft's formatting-code marker; it is stored as part of the string and
     * written to the JSON file unchanged.
     */
    public String currencySymbol = "§6✦";
    public long startingBalance = 0;

    // Market
    public int maxMarketListings = 5;
    /**
     * Held as a long like startingBalance, so an edited file can hold values beyond the int range
     * without failing to parse.
     */
    public long marketExpiryHours = 24;

    // Starter Chest Items
    public List<ChestItem> starterItems = new ArrayList<>(List.of(
        new ChestItem("minecraft:water_bucket", 1),
        new ChestItem("minecraft:lava_bucket", 1),
        new ChestItem("minecraft:bread", 5),
        new ChestItem("minecraft:wheat_seeds", 1)
    ));

    // Base upgrades configuration
    public List<UpgradeConfig> baseLevels = new ArrayList<>(List.of(
        new UpgradeConfig(1, 30, 30, Map.of()),
        new UpgradeConfig(2, 60, 60, Map.of("minecraft:oak_log", 64, "minecraft:cobblestone", 256)),
        new UpgradeConfig(3, 100, 100, Map.of("minecraft:oak_log", 128, "minecraft:cobblestone", 512, "minecraft:cactus", 64)),
        new UpgradeConfig(4, 200, 200, Map.of("minecraft:cobblestone", 256, "minecraft:coal", 128, "minecraft:iron_ingot", 64)),
        new UpgradeConfig(5, 350, 350, Map.of("minecraft:cobblestone", 512, "minecraft:iron_ingot", 128, "minecraft:gold_ingot", 32)),
        new UpgradeConfig(6, 500, 500, Map.of("minecraft:cobblestone", 1024, "minecraft:iron_ingot", 256, "minecraft:gold_ingot", 64, "minecraft:diamond", 16)),
        new UpgradeConfig(7, 1000, 1000, Map.of("minecraft:cobblestone", 2048, "minecraft:gold_ingot", 128, "minecraft:diamond", 64, "minecraft:emerald", 32)),
        new UpgradeConfig(8, 1500, 1500, Map.of("minecraft:cobblestone", 4096, "minecraft:diamond", 128, "minecraft:emerald", 64, "minecraft:obsidian", 64)),
        new UpgradeConfig(9, 2000, 2000, Map.of("minecraft:diamond", 256, "minecraft:emerald", 128, "minecraft:obsidian", 128, "minecraft:gold_block", 32)),
        new UpgradeConfig(10, 3000, 3000, Map.of("minecraft:diamond", 512, "minecraft:emerald", 256, "minecraft:netherite_ingot", 4, "minecraft:gold_block", 64))
    ));

    // Ore upgrade tiers: cost and ore rates per tier
    public List<OreUpgradeConfig> oreLevels = new ArrayList<>(List.of(
        new OreUpgradeConfig(1, Map.of(), Map.of()),
        new OreUpgradeConfig(2, Map.of("minecraft:oak_log", 64, "minecraft:cobblestone", 128), Map.of("coal_ore", 2.0)),
        new OreUpgradeConfig(3, Map.of("minecraft:cobblestone", 128, "minecraft:coal", 32), Map.of("coal_ore", 2.0, "iron_ore", 0.7)),
        new OreUpgradeConfig(4, Map.of("minecraft:cobblestone", 256, "minecraft:coal", 64, "minecraft:iron_ingot", 32), Map.of("coal_ore", 2.0, "iron_ore", 0.7, "gold_ore", 0.5, "redstone_ore", 1.0)),
        new OreUpgradeConfig(5, Map.of("minecraft:cobblestone", 512, "minecraft:iron_ingot", 64, "minecraft:gold_ingot", 16), Map.of("coal_ore", 2.0, "iron_ore", 0.7, "gold_ore", 0.5, "redstone_ore", 1.0, "lapis_ore", 1.0, "emerald_ore", 0.3)),
        new OreUpgradeConfig(6, Map.of("minecraft:iron_ingot", 128, "minecraft:gold_ingot", 32, "minecraft:diamond", 16), Map.of("coal_ore", 2.5, "iron_ore", 1.0, "gold_ore", 0.7, "redstone_ore", 1.2, "lapis_ore", 1.2, "emerald_ore", 0.5, "diamond_ore", 0.05)),
        new OreUpgradeConfig(7, Map.of("minecraft:gold_ingot", 64, "minecraft:diamond", 32, "minecraft:emerald", 32), Map.of("coal_ore", 3.0, "iron_ore", 1.5, "gold_ore", 1.0, "redstone_ore", 1.5, "lapis_ore", 1.5, "emerald_ore", 0.8, "diamond_ore", 0.1))
    ));

    // Shop prices: item_id -> [buyPrice, sellPrice]
    // Add, remove, or change entries here to customize the shop.
    public Map<String, long[]> shopPrices = new LinkedHashMap<>();

    // Spawner upgrades
    public List<SpawnerConfig> spawnerTiers = new ArrayList<>(List.of(
        new SpawnerConfig(1, 400, 4, 500_000),
        new SpawnerConfig(2, 200, 6, 2_000_000),
        new SpawnerConfig(3, 100, 10, 10_000_000)
    ));

    /**
     * Gson calls this public no-argument constructor when it deserialises the class, so every
     * field initialiser and the default shop table exist first. Only the fields present in the
     * JSON then overwrite them. A file without a shopPrices key keeps all defaults, while a file
     * with one replaces the whole map instead of merging with it.
     */
    public SkyBlockConfig() {
        // Kept in the constructor rather than a field initialiser so the long default table lives
        // in one method; it runs on every construction, including the fallback objects built in
        // load and get.
        initDefaultShopPrices();
    }

    /**
     * Populate the default shop prices as [buy, sell].
     * Buy price is what the player pays to purchase from the shop.
     * Sell price is what the player receives for selling to the shop.
     */
    private void initDefaultShopPrices() {
        // --- Basic blocks ---
        shopPrices.put("minecraft:cobblestone", new long[]{5, 1});
        // Each array is {buy, sell} at indexes 0 and 1, the layout getShopBuyPrice and
        // getShopSellPrice read. Stone buys for 8 and sells for 2, so a buy-then-sell round trip
        // loses 6 per block.
        shopPrices.put("minecraft:stone", new long[]{8, 2});
        // Logs and wood
        shopPrices.put("minecraft:oak_log", new long[]{15, 3});
        shopPrices.put("minecraft:spruce_log", new long[]{15, 3});
        shopPrices.put("minecraft:birch_log", new long[]{15, 3});
        shopPrices.put("minecraft:jungle_log", new long[]{15, 3});
        shopPrices.put("minecraft:acacia_log", new long[]{15, 3});
        shopPrices.put("minecraft:dark_oak_log", new long[]{15, 3});
        shopPrices.put("minecraft:mangrove_log", new long[]{15, 3});
        shopPrices.put("minecraft:cherry_log", new long[]{15, 3});
        shopPrices.put("minecraft:bamboo_block", new long[]{15, 3});
        shopPrices.put("minecraft:crimson_stem", new long[]{25, 5});
        shopPrices.put("minecraft:warped_stem", new long[]{25, 5});
        // Wood planks
        shopPrices.put("minecraft:oak_planks", new long[]{5, 1});
        shopPrices.put("minecraft:spruce_planks", new long[]{5, 1});
        shopPrices.put("minecraft:birch_planks", new long[]{5, 1});
        shopPrices.put("minecraft:jungle_planks", new long[]{5, 1});
        shopPrices.put("minecraft:acacia_planks", new long[]{5, 1});
        shopPrices.put("minecraft:dark_oak_planks", new long[]{5, 1});
        shopPrices.put("minecraft:mangrove_planks", new long[]{5, 1});
        shopPrices.put("minecraft:cherry_planks", new long[]{5, 1});
        shopPrices.put("minecraft:bamboo_planks", new long[]{5, 1});
        shopPrices.put("minecraft:crimson_planks", new long[]{8, 2});
        shopPrices.put("minecraft:warped_planks", new long[]{8, 2});
        // Saplings
        shopPrices.put("minecraft:oak_sapling", new long[]{20, 4});
        shopPrices.put("minecraft:spruce_sapling", new long[]{20, 4});
        shopPrices.put("minecraft:birch_sapling", new long[]{20, 4});
        shopPrices.put("minecraft:jungle_sapling", new long[]{20, 4});
        shopPrices.put("minecraft:acacia_sapling", new long[]{20, 4});
        shopPrices.put("minecraft:dark_oak_sapling", new long[]{20, 4});
        shopPrices.put("minecraft:mangrove_propagule", new long[]{20, 4});
        shopPrices.put("minecraft:cherry_sapling", new long[]{20, 4});
        // Farming
        shopPrices.put("minecraft:bamboo", new long[]{10, 2});
        shopPrices.put("minecraft:crimson_fungus", new long[]{30, 6});
        shopPrices.put("minecraft:warped_fungus", new long[]{30, 6});
        
        // Because the map is a LinkedHashMap, entries are serialised in this insertion order,
        // which keeps the generated JSON grouped the way this method groups them. Putting an
        // existing key again would change its price but keep its first position.
        shopPrices.put("minecraft:dirt", new long[]{3, 1});
        shopPrices.put("minecraft:grass_block", new long[]{10, 2});
        shopPrices.put("minecraft:sand", new long[]{10, 2});
        shopPrices.put("minecraft:gravel", new long[]{8, 2});
        shopPrices.put("minecraft:glass", new long[]{15, 3});
        shopPrices.put("minecraft:sandstone", new long[]{12, 2});
        shopPrices.put("minecraft:red_sandstone", new long[]{15, 3});
        shopPrices.put("minecraft:andesite", new long[]{10, 2});
        shopPrices.put("minecraft:diorite", new long[]{10, 2});
        shopPrices.put("minecraft:granite", new long[]{10, 2});
        shopPrices.put("minecraft:deepslate", new long[]{12, 2});
        shopPrices.put("minecraft:tuff", new long[]{10, 2});
        shopPrices.put("minecraft:prismarine", new long[]{100, 20});
        shopPrices.put("minecraft:sea_lantern", new long[]{500, 100});
        shopPrices.put("minecraft:shroomlight", new long[]{300, 60});
        shopPrices.put("minecraft:netherrack", new long[]{10, 2});
        shopPrices.put("minecraft:end_stone", new long[]{20, 4});
        // Farmables
        shopPrices.put("minecraft:cactus", new long[]{50, 10});
        shopPrices.put("minecraft:sugar_cane", new long[]{50, 10});
        shopPrices.put("minecraft:melon_slice", new long[]{10, 2});
        shopPrices.put("minecraft:pumpkin", new long[]{50, 10});
        shopPrices.put("minecraft:wheat", new long[]{15, 3});
        shopPrices.put("minecraft:wheat_seeds", new long[]{5, 1});
        shopPrices.put("minecraft:carrot", new long[]{20, 4});
        shopPrices.put("minecraft:potato", new long[]{20, 4});
        shopPrices.put("minecraft:beetroot", new long[]{25, 5});
        shopPrices.put("minecraft:bread", new long[]{30, 6});

        // Mid-tier mats
        shopPrices.put("minecraft:coal", new long[]{25, 5});
        // Buy and sell differ by a factor of five for the ingots and gems here: iron is 500
        // against 100, diamond 50000 against 10000. Other groups use other ratios, for example
        // stone at 8 against 2.
        shopPrices.put("minecraft:iron_ingot", new long[]{500, 100});
        shopPrices.put("minecraft:gold_ingot", new long[]{2500, 500});
        shopPrices.put("minecraft:diamond", new long[]{50000, 10000});
        shopPrices.put("minecraft:emerald", new long[]{75000, 15000});
        shopPrices.put("minecraft:redstone", new long[]{100, 20});
        shopPrices.put("minecraft:lapis_lazuli", new long[]{100, 20});

        // Storage blocks
        shopPrices.put("minecraft:iron_block", new long[]{4500, 900});
        // Storage blocks cost nine times their ingot or gem on both sides: iron block 9 × 500 =
        // 4500 buy and 9 × 100 = 900 sell, gold block 9 × 2500 = 22500, diamond block 9 × 50000 =
        // 450000.
        shopPrices.put("minecraft:gold_block", new long[]{22500, 4500});
        shopPrices.put("minecraft:diamond_block", new long[]{450000, 90000});

        // High value
        shopPrices.put("minecraft:obsidian", new long[]{1000, 200});
        shopPrices.put("minecraft:ender_pearl", new long[]{5000, 1000});
        shopPrices.put("minecraft:blaze_rod", new long[]{7500, 1500});

        // Mob drops
        shopPrices.put("minecraft:string", new long[]{50, 10});
        shopPrices.put("minecraft:bone", new long[]{50, 10});
        shopPrices.put("minecraft:gunpowder", new long[]{100, 20});
        shopPrices.put("minecraft:rotten_flesh", new long[]{10, 2});
        shopPrices.put("minecraft:spider_eye", new long[]{75, 15});
        shopPrices.put("minecraft:slime_ball", new long[]{200, 40});
        shopPrices.put("minecraft:white_wool", new long[]{30, 6});
        shopPrices.put("minecraft:leather", new long[]{75, 15});
        shopPrices.put("minecraft:feather", new long[]{25, 5});
        shopPrices.put("minecraft:egg", new long[]{30, 6});

        // Nether materials and ice
        shopPrices.put("minecraft:nether_wart", new long[]{500, 100});
        shopPrices.put("minecraft:glowstone_dust", new long[]{200, 40});
        shopPrices.put("minecraft:quartz", new long[]{150, 30});
        shopPrices.put("minecraft:ice", new long[]{100, 20});
        shopPrices.put("minecraft:packed_ice", new long[]{500, 100});

        // Clay & Bricks
        shopPrices.put("minecraft:clay_ball", new long[]{25, 5});
        shopPrices.put("minecraft:bricks", new long[]{50, 10});

        // ── More blocks ─────────────────────────────────────────────────────
        shopPrices.put("minecraft:soul_sand", new long[]{20, 4});
        shopPrices.put("minecraft:soul_soil", new long[]{20, 4});
        shopPrices.put("minecraft:nether_bricks", new long[]{25, 5});
        shopPrices.put("minecraft:magma_block", new long[]{50, 10});
        shopPrices.put("minecraft:crying_obsidian", new long[]{2000, 400});
        shopPrices.put("minecraft:blackstone", new long[]{15, 3});
        shopPrices.put("minecraft:basalt", new long[]{15, 3});
        shopPrices.put("minecraft:glowstone", new long[]{400, 80});
        shopPrices.put("minecraft:smooth_stone", new long[]{10, 2});
        shopPrices.put("minecraft:stone_bricks", new long[]{12, 2});
        shopPrices.put("minecraft:mossy_stone_bricks", new long[]{15, 3});
        shopPrices.put("minecraft:cracked_stone_bricks", new long[]{15, 3});
        shopPrices.put("minecraft:terracotta", new long[]{20, 4});
        shopPrices.put("minecraft:white_terracotta", new long[]{25, 5});
        shopPrices.put("minecraft:copper_block", new long[]{200, 40});
        shopPrices.put("minecraft:amethyst_shard", new long[]{100, 20});
        shopPrices.put("minecraft:calcite", new long[]{15, 3});
        shopPrices.put("minecraft:mud", new long[]{10, 2});
        shopPrices.put("minecraft:mud_bricks", new long[]{15, 3});
        shopPrices.put("minecraft:moss_block", new long[]{30, 6});
        shopPrices.put("minecraft:dripstone_block", new long[]{20, 4});

        // ── Decoration / Redstone ────────────────────────────────────────────
        shopPrices.put("minecraft:lantern", new long[]{30, 6});
        shopPrices.put("minecraft:soul_lantern", new long[]{35, 7});
        shopPrices.put("minecraft:chain", new long[]{20, 4});
        shopPrices.put("minecraft:flower_pot", new long[]{10, 2});
        shopPrices.put("minecraft:candle", new long[]{15, 3});
        shopPrices.put("minecraft:bell", new long[]{5000, 1000});
        shopPrices.put("minecraft:lightning_rod", new long[]{300, 60});
        shopPrices.put("minecraft:campfire", new long[]{50, 10});
        shopPrices.put("minecraft:soul_campfire", new long[]{75, 15});
        shopPrices.put("minecraft:painting", new long[]{50, 10});
        shopPrices.put("minecraft:item_frame", new long[]{30, 6});
        shopPrices.put("minecraft:piston", new long[]{100, 20});
        shopPrices.put("minecraft:sticky_piston", new long[]{250, 50});
        shopPrices.put("minecraft:hopper", new long[]{500, 100});
        shopPrices.put("minecraft:observer", new long[]{200, 40});
        shopPrices.put("minecraft:dispenser", new long[]{100, 20});
        shopPrices.put("minecraft:dropper", new long[]{80, 16});
        shopPrices.put("minecraft:repeater", new long[]{50, 10});
        shopPrices.put("minecraft:comparator", new long[]{100, 20});
        shopPrices.put("minecraft:lever", new long[]{5, 1});
        shopPrices.put("minecraft:tripwire_hook", new long[]{10, 2});

        // ── Crop & Tree Drops ───────────────────────────────────────────────
        shopPrices.put("minecraft:bone_meal", new long[]{15, 3});
        shopPrices.put("minecraft:cocoa_beans", new long[]{30, 6});
        shopPrices.put("minecraft:sweet_berries", new long[]{20, 4});
        shopPrices.put("minecraft:kelp", new long[]{10, 2});
        shopPrices.put("minecraft:sea_pickle", new long[]{50, 10});
        shopPrices.put("minecraft:lily_pad", new long[]{20, 4});
        shopPrices.put("minecraft:vine", new long[]{15, 3});
        shopPrices.put("minecraft:glow_berries", new long[]{30, 6});
        shopPrices.put("minecraft:pointed_dripstone", new long[]{20, 4});

        // ── Dyes ─────────────────────────────────────────────────────────────
        shopPrices.put("minecraft:white_dye", new long[]{10, 2});
        shopPrices.put("minecraft:red_dye", new long[]{10, 2});
        shopPrices.put("minecraft:blue_dye", new long[]{10, 2});
        shopPrices.put("minecraft:green_dye", new long[]{10, 2});
        shopPrices.put("minecraft:black_dye", new long[]{10, 2});
        shopPrices.put("minecraft:yellow_dye", new long[]{10, 2});
        shopPrices.put("minecraft:purple_dye", new long[]{15, 3});
        shopPrices.put("minecraft:pink_dye", new long[]{15, 3});
        shopPrices.put("minecraft:orange_dye", new long[]{10, 2});
        shopPrices.put("minecraft:cyan_dye", new long[]{15, 3});

        // ── Utility Items ────────────────────────────────────────────────────
        shopPrices.put("minecraft:bucket", new long[]{100, 20});
        shopPrices.put("minecraft:water_bucket", new long[]{200, 40});
        shopPrices.put("minecraft:lava_bucket", new long[]{500, 100});
        shopPrices.put("minecraft:name_tag", new long[]{2500, 500});
        shopPrices.put("minecraft:saddle", new long[]{5000, 1000});
        shopPrices.put("minecraft:lead", new long[]{100, 20});
    }

    // ── Nested configs ──────────────────────────────────────────────────────

    public static class ChestItem {
        /**
         * Item ID string in namespace:path form, like the shop keys.
         */
        public String item;
        public int count;
        /**
         * Gson creates this class without calling the constructor, since it has no no-argument
         * one. A field missing from a JSON entry is therefore left null or zero rather than
         * defaulted.
         */
        public ChestItem(String item, int count) { this.item = item; this.count = count; }
    }

    /**
     * One entry per base level. level, width and depth are plain values from the config, and cost
     * maps item IDs to required counts. Level 1 has an empty cost, and its 30 × 30 size matches
     * the default initialBaseSize only by value; the two are separate settings.
     */
    public static class UpgradeConfig {
        public int level;
        public int width;
        public int depth;
        public Map<String, Integer> cost;
        public UpgradeConfig(int level, int width, int depth, Map<String, Integer> cost) {
            this.level = level;
            this.width = width;
            this.depth = depth;
            // The copy gives a mutable map, as Map.of is immutable. Its order follows Map.of's
            // iteration, which Java leaves unspecified, so the key order of default costs in the
            // written JSON is not fixed by the order written in the source.
            this.cost = new LinkedHashMap<>(cost);
        }
    }

    /**
     * Ore tier entry with a cost map in the same item-ID form as UpgradeConfig, plus a map of
     * per-ore double values. Tier 1 has both maps empty.
     */
    public static class OreUpgradeConfig {
        public int tier;
        public Map<String, Integer> cost;
        /**
         * Keys here are bare block names such as coal_ore, without the minecraft: namespace that
         * cost keys carry, so the two maps cannot be looked up with the same ID string.
         */
        public Map<String, Double> oreRates;
        public OreUpgradeConfig(int tier, Map<String, Integer> cost, Map<String, Double> oreRates) {
            this.tier = tier;
            this.cost = new LinkedHashMap<>(cost);
            this.oreRates = new LinkedHashMap<>(oreRates);
        }
    }

    /**
     * Spawner tier with its delay, mob cap and coin price; the defaults raise the price and mob
     * cap and shorten the delay as the tier rises.
     */
    public static class SpawnerConfig {
        public int tier;
        /**
         * Measured in game ticks; at Minecraft's 20 ticks per second the tier 1 default of 400 is
         * 20 seconds and tier 3's 100 is 5 seconds.
         */
        public int spawnDelayTicks;
        public int maxMobs;
        public long price;
        public SpawnerConfig(int tier, int spawnDelayTicks, int maxMobs, long price) {
            this.tier = tier; this.spawnDelayTicks = spawnDelayTicks;
            this.maxMobs = maxMobs; this.price = price;
        }
    }

    // ── Load / Save ─────────────────────────────────────────────────────────

    public static SkyBlockConfig load(Path configDir) {
        // Must stay the same file name as the one in save, or load would read one file and write
        // another.
        Path configFile = configDir.resolve("skyblock_config.json");
        if (Files.exists(configFile)) {
            try (Reader reader = Files.newBufferedReader(configFile)) {
                // Gson maps JSON keys onto the public fields by name. Unknown keys are ignored,
                // and missing keys keep the defaults set by the constructor.
                INSTANCE = GSON.fromJson(reader, SkyBlockConfig.class);
                // Gson returns null rather than throwing when the file is empty, so without this
                // check an empty file would leave INSTANCE null.
                if (INSTANCE == null) {
                    INSTANCE = new SkyBlockConfig();
                }
                SkyBlockMod.LOGGER.info("SkyBlock config loaded from {}", configFile);
            } catch (Exception e) {
                SkyBlockMod.LOGGER.error("Failed to load SkyBlock config, using defaults", e);
                INSTANCE = new SkyBlockConfig();
            }
        } else {
            INSTANCE = new SkyBlockConfig();
            SkyBlockMod.LOGGER.info("No SkyBlock config found, generating defaults at {}", configFile);
        }
        // Runs on every path, so a new file is generated when none existed, and a file with
        // missing keys gains them with their default values.
        save(configDir);
        return INSTANCE;
    }

    public static void save(Path configDir) {
        try {
            // Creates the directory and any missing parents first, so saving into a config
            // directory that does not exist yet does not fail; it does nothing if the directory is
            // already there.
            Files.createDirectories(configDir);
            Path configFile = configDir.resolve("skyblock_config.json");
            // newBufferedWriter truncates an existing file, so the file always holds exactly one
            // full serialisation of INSTANCE.
            try (Writer writer = Files.newBufferedWriter(configFile)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (IOException e) {
            // Save failures are only logged, so the in-memory config stays in use even when the
            // file could not be written.
            SkyBlockMod.LOGGER.error("Failed to save SkyBlock config", e);
        }
    }

    /**
     * Fallback accessor: it builds defaults in memory if load has not run, but never reads or
     * writes the file, so settings from disk only appear once load has been called.
     */
    public static SkyBlockConfig get() {
        if (INSTANCE == null) {
            INSTANCE = new SkyBlockConfig();
        }
        return INSTANCE;
    }

    /**
     * Look up the shop buy price. Returns -1 if the item is not in the shop.
     */
    public long getShopBuyPrice(String itemId) {
        // Gives -1 for an item not in shopPrices so callers can tell an unlisted item apart from
        // any listed price. For example, minecraft:cobblestone gives 5, while a missing ID gives
        // -1.
        long[] prices = shopPrices.get(itemId);
        return prices != null ? prices[0] : -1;
    }

    /**
     * Same lookup as getShopBuyPrice, but it reads index 1, the price paid to the player: 1 for
     * cobblestone, or -1 if the item is not listed.
     */
    public long getShopSellPrice(String itemId) {
        long[] prices = shopPrices.get(itemId);
        return prices != null ? prices[1] : -1;
    }

    /** Resolve an item ID string to an Item. */
    public static Item resolveItem(String itemId) {
        // tryParse returns null instead of throwing for a string that is not a valid resource
        // location, which this method maps to AIR. A well-formed ID is passed on to the item
        // registry lookup as is.
        ResourceLocation loc = ResourceLocation.tryParse(itemId);
        if (loc == null) return Items.AIR;
        return BuiltInRegistries.ITEM.get(loc);
    }
}
