/*
 * Writes a fixed catalogue of advancement definitions as JSON files for a data pack. main takes
 * the output folder from its first argument. generateAll walks each category and calls
 * writeAdvancement once per advancement, and writeAdvancement builds the JSON text by hand and
 * writes it to <id>.json. Every advancement uses the minecraft:impossible trigger, which gameplay
 * never fires, so these files only set each entry's display and its place in the tree. In tiered
 * categories each tier names the previous tier as its parent, and the first tier hangs off root.
 */
package com.alberio.world;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Command-line tool that writes one advancement JSON file per entry into
 * data/skyblock/advancement under the given resources directory. Running it again overwrites the
 * files it wrote before.
 */
public class AdvancementGenerator {
    
    /**
     * A fixed US locale gives comma grouping whatever the machine's default locale is, e.g.
     * 1000000 becomes "1,000,000".
     */
    private static final NumberFormat NF = NumberFormat.getNumberInstance(Locale.US);
    
    public static void main(String[] args) {
        // With no argument the tool exits with status 1 before touching the file system.
        if (args.length == 0) {
            System.err.println("Please provide the path to the resources directory!");
            System.exit(1);
        }
        
        File resourcesDir = new File(args[0]);
        // The path sits under the skyblock namespace, which matches the "skyblock:" prefix that
        // writeAdvancement puts on every parent reference.
        File advancementsDir = new File(resourcesDir, "data/skyblock/advancement");
        // mkdirs also creates any missing intermediate folders, so a fresh resources directory
        // works.
        if (!advancementsDir.exists()) {
            advancementsDir.mkdirs();
        }
        
        System.out.println("Generating 106 SkyBlock advancements in: " + advancementsDir.getAbsolutePath());
        
        // An IOException from any single write stops the rest of the run, and files written before
        // it stay on disk.
        try {
            generateAll(advancementsDir);
            System.out.println("Advancement generation completed successfully!");
        } catch (IOException e) {
            System.err.println("Failed to generate advancements: " + e.getMessage());
            e.printStackTrace();
            System.exit(1);
        }
    }
    
    /**
     * Ids double as file names and as parent references, so each parent id passed here must equal
     * an id that this method also writes.
     */
    private static void generateAll(File dir) throws IOException {
        // ===== ROOT =====
        writeAdvancement(dir, "root", null,
                "Welcome to SkyBlock",
                "Create your first island!",
                "minecraft:grass_block", "task", true, true,
                "minecraft:textures/gui/advancements/backgrounds/adventure.png");
        
        // ===== BASE UPGRADE TREE (6 tiers) =====
        String[] baseTitles = {"", "", "Getting Roomy", "Expansionist", "Village Size", "Substantial Estate", "Metropolis", "Infinite Boundaries"};
        // In both arrays, indexes 0 and 1 are empty padding so they can be indexed directly by
        // levels 2 to 7.
        String[] baseIcons = {"", "", "minecraft:stone_bricks", "minecraft:oak_log", "minecraft:iron_block", "minecraft:gold_block", "minecraft:diamond_block", "minecraft:netherite_block"};
        // Level 2 attaches to root and each later level to the one before, and level 7 gets the
        // challenge frame; e.g. lvl 4 writes base_upgrade_4 with parent base_upgrade_3 and title
        // "Village Size".
        for (int lvl = 2; lvl <= 7; lvl++) {
            String parent = (lvl == 2) ? "root" : "base_upgrade_" + (lvl - 1);
            writeAdvancement(dir, "base_upgrade_" + lvl, parent,
                    baseTitles[lvl], "Upgrade your island base to Level " + lvl, baseIcons[lvl],
                    lvl == 7 ? "challenge" : "task", true, true, null);
        }
        
        // ===== ORE UPGRADE TREE (6 tiers) =====
        String[] oreTitles = {"", "", "Coal Miner", "Heavy Metal", "Golden Age", "Lapis Lazuli", "Advanced Smelting", "Diamond Fever"};
        // The same padding as the base arrays, so oreTitles[lvl] and oreIcons[lvl] line up with
        // levels 2 to 7.
        String[] oreIcons = {"", "", "minecraft:coal_ore", "minecraft:iron_ore", "minecraft:gold_ore", "minecraft:lapis_ore", "minecraft:deepslate_coal_ore", "minecraft:diamond_ore"};
        for (int lvl = 2; lvl <= 7; lvl++) {
            String parent = (lvl == 2) ? "root" : "ore_upgrade_" + (lvl - 1);
            writeAdvancement(dir, "ore_upgrade_" + lvl, parent,
                    oreTitles[lvl], "Upgrade your ore generator to Level " + lvl, oreIcons[lvl],
                    lvl == 7 ? "challenge" : "task", true, true, null);
        }
        
        // ===== WEALTH (10) =====
        String[] wealthIds = {"1k", "5k", "10k", "50k", "100k", "500k", "1m", "10m", "100m", "1b"};
        String[] wealthTitles = {"Novice Earner", "Comfortable Living", "Coin Gatherer", "Merchant", "Local Tycoon",
                                 "Wealthy Investor", "Millionaire Club", "Island Mogul", "Billionaire", "Server Owner"};
        // The amounts go through formatNumber for the description, e.g. 1000000000 becomes
        // "1,000,000,000".
        long[] wealthAmounts = {1000L, 5000L, 10000L, 50000L, 100000L, 500000L, 1000000L, 10000000L, 100000000L, 1000000000L};
        String[] wealthIcons = {"minecraft:gold_nugget", "minecraft:gold_ingot", "minecraft:raw_gold", "minecraft:gold_block",
                                "minecraft:emerald", "minecraft:emerald_block", "minecraft:diamond", "minecraft:diamond_block",
                                "minecraft:netherite_ingot", "minecraft:netherite_block"};
        // Ids, titles, amounts and icons are parallel arrays read at the same index. Entries from
        // i = 6 (1m, 10m, 100m, 1b) are challenges; e.g. i = 3 writes wealth_50k with parent
        // wealth_10k and the description "Earn 50,000 Coins!".
        for (int i = 0; i < wealthIds.length; i++) {
            String parent = (i == 0) ? "root" : "wealth_" + wealthIds[i - 1];
            writeAdvancement(dir, "wealth_" + wealthIds[i], parent,
                    wealthTitles[i], "Earn " + formatNumber(wealthAmounts[i]) + " Coins!", wealthIcons[i],
                    i >= 6 ? "challenge" : "task", true, true, null);
        }
        
        // ===== MINING (9) =====
        String[] mineIds = {"100", "500", "1k", "5k", "10k", "50k", "100k", "500k", "1m"};
        String[] mineTitles = {"Digger", "Stone Chopper", "Experienced Miner", "Hard Worker", "Deep Miner",
                               "Rock Breaker", "Mountain Mover", "World Shaper", "Legendary Quarry"};
        // These int values widen to long when passed to formatNumber.
        int[] mineAmounts = {100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000};
        String[] mineIcons = {"minecraft:wooden_pickaxe", "minecraft:stone_pickaxe", "minecraft:iron_pickaxe",
                              "minecraft:golden_pickaxe", "minecraft:diamond_pickaxe", "minecraft:netherite_pickaxe",
                              "minecraft:beacon", "minecraft:netherite_block", "minecraft:dragon_egg"};
        // This is the same chain pattern as wealth, with i = 6 onward (100k, 500k, 1m) as
        // challenges; e.g. mine_1k has parent mine_500 and the description "Mine 1,000 blocks!".
        for (int i = 0; i < mineIds.length; i++) {
            String parent = (i == 0) ? "root" : "mine_" + mineIds[i - 1];
            writeAdvancement(dir, "mine_" + mineIds[i], parent,
                    mineTitles[i], "Mine " + formatNumber(mineAmounts[i]) + " blocks!", mineIcons[i],
                    i >= 6 ? "challenge" : "task", true, true, null);
        }
        
        // ===== SLAYING — 10 mobs x 4 tiers (40) =====
        String[] mobTypes = {"zombie", "skeleton", "spider", "creeper", "blaze", "enderman", "slime", "witch", "zombified_piglin", "wither_skeleton"};
        String[] mobNames = {"Zombie", "Skeleton", "Spider", "Creeper", "Blaze", "Enderman", "Slime", "Witch", "Zombified Piglin", "Wither Skeleton"};
        String[] mobIcons = {"minecraft:rotten_flesh", "minecraft:bone", "minecraft:spider_eye", "minecraft:gunpowder",
                             "minecraft:blaze_rod", "minecraft:ender_pearl", "minecraft:slime_ball", "minecraft:glass_bottle",
                             "minecraft:gold_nugget", "minecraft:wither_skeleton_skull"};
        String[] slayerTiers = {"10", "50", "200", "1000"};
        String[] tierSuffixes = {" Hunter", " Slayer", " Warlord", " Exterminator"};
        int[] slayerAmounts = {10, 50, 200, 1000};
        String[] tierIcons = {"minecraft:wooden_sword", "minecraft:iron_sword", "minecraft:diamond_sword", "minecraft:netherite_sword"};
        
        // Each mob gets its own chain of four. parent resets to root for every mob and then moves
        // to the id just written after each tier.
        for (int m = 0; m < mobTypes.length; m++) {
            String parent = "root";
            for (int t = 0; t < slayerTiers.length; t++) {
                String advId = "kill_" + mobTypes[m] + "_" + slayerTiers[t];
                String title = mobNames[m] + tierSuffixes[t];
                // Amounts here skip formatNumber and the name is pluralised by appending "s"; e.g.
                // m = 0, t = 3 gives "Kill 1000x Zombies".
                String desc = "Kill " + slayerAmounts[t] + "x " + mobNames[m] + "s";
                // The top tier shows the mob's own item instead of a sword, e.g. kill_blaze_1000
                // uses minecraft:blaze_rod.
                String icon = (t == 3) ? mobIcons[m] : tierIcons[t];
                writeAdvancement(dir, advId, parent, title, desc, icon,
                        t == 3 ? "challenge" : "task", true, true, null);
                // Setting parent here makes the next tier a child of this one, giving
                // kill_zombie_10 → kill_zombie_50 → kill_zombie_200 → kill_zombie_1000.
                parent = advId;
            }
        }
        
        // ===== FARMING — 5 crops x 3 tiers (15) =====
        String[] cropTypes = {"wheat", "cactus", "sugar_cane", "pumpkin", "melon"};
        String[] cropNames = {"Wheat", "Cactus", "Sugar Cane", "Pumpkin", "Melon"};
        String[] cropIcons = {"minecraft:wheat", "minecraft:cactus", "minecraft:sugar_cane", "minecraft:pumpkin", "minecraft:melon_slice"};
        int[] cropAmounts = {100, 1000, 10000};
        String[] cropSuffixes = {" Harvester", " Farmer", " Botanist"};
        
        // Each crop forms a chain of three from root, and the third tier is a challenge. Ids use
        // the raw amount while descriptions use the formatted one; e.g. harvest_melon_10000 gets
        // the description "Harvest 10,000x Melon".
        for (int c = 0; c < cropTypes.length; c++) {
            String parent = "root";
            for (int t = 0; t < cropAmounts.length; t++) {
                String advId = "harvest_" + cropTypes[c] + "_" + cropAmounts[t];
                String title = cropNames[c] + cropSuffixes[t];
                String desc = "Harvest " + formatNumber(cropAmounts[t]) + "x " + cropNames[c];
                writeAdvancement(dir, advId, parent, title, desc, cropIcons[c],
                        t == 2 ? "challenge" : "task", true, true, null);
                parent = advId;
            }
        }
        
        // ===== WOODCUTTING (3) =====
        writeAdvancement(dir, "chop_100", "root", "Lumberjack", "Chop 100 wood logs", "minecraft:stone_axe", "task", true, true, null);
        writeAdvancement(dir, "chop_1000", "chop_100", "Forester", "Chop 1,000 wood logs", "minecraft:iron_axe", "task", true, true, null);
        writeAdvancement(dir, "chop_10000", "chop_1000", "Deforester", "Chop 10,000 wood logs", "minecraft:netherite_axe", "challenge", true, true, null);
        
        // ===== CRAFTING (2) =====
        writeAdvancement(dir, "craft_planks_1000", "root", "Plank Maker", "Craft 1,000 wood planks", "minecraft:oak_planks", "task", true, true, null);
        writeAdvancement(dir, "craft_planks_10000", "craft_planks_1000", "Woodworking Master", "Craft 10,000 wood planks", "minecraft:crafting_table", "task", true, true, null);
        
        // ===== REFORESTATION (2) =====
        writeAdvancement(dir, "plant_saplings_100", "root", "Green Thumb", "Plant 100 tree saplings", "minecraft:oak_sapling", "task", true, true, null);
        writeAdvancement(dir, "plant_saplings_1000", "plant_saplings_100", "Arborist", "Plant 1,000 tree saplings", "minecraft:oak_leaves", "task", true, true, null);
        
        // ===== SPECIAL BOSSES (2) =====
        writeAdvancement(dir, "kill_wither", "root", "Wither Star Lord", "Slay the Wither!", "minecraft:nether_star", "challenge", true, true, null);
        writeAdvancement(dir, "kill_dragon", "root", "Free the End", "Slay the Ender Dragon!", "minecraft:dragon_egg", "challenge", true, true, null);
        
        // ===== ISLAND MANAGEMENT (3) =====
        writeAdvancement(dir, "island_create", "root", "New Beginnings", "Create your SkyBlock Island", "minecraft:grass_block", "task", true, true, null);
        writeAdvancement(dir, "island_invite", "root", "Team Player", "Invite a member to your island", "minecraft:paper", "task", true, true, null);
        writeAdvancement(dir, "island_join", "root", "Stronger Together", "Join another player's island", "minecraft:writable_book", "task", true, true, null);
        
        // ===== ECONOMY (4) =====
        writeAdvancement(dir, "market_list", "root", "Entrepreneur", "List an item on the market", "minecraft:gold_nugget", "task", true, true, null);
        writeAdvancement(dir, "market_buy", "root", "Customer", "Buy an item from the market", "minecraft:emerald", "task", true, true, null);
        writeAdvancement(dir, "shop_buy", "root", "Consumerism", "Buy an item from the shop", "minecraft:gold_block", "task", true, true, null);
        writeAdvancement(dir, "shop_sell", "root", "Supplier", "Sell an item to the shop", "minecraft:iron_block", "task", true, true, null);
        
        // ===== MISC (1) =====
        writeAdvancement(dir, "spawn_visit", "root", "Outpost Traveler", "Visit the spawn platform", "minecraft:ender_pearl", "task", true, true, null);
    }
    
    /**
     * Builds the JSON by concatenation with two-space indentation. Strings are inserted verbatim,
     * so every argument must already be free of quotes, backslashes and other characters that JSON
     * would need escaped.
     */
    private static void writeAdvancement(File dir, String id, String parent,
            String title, String description, String icon,
            String frame, boolean showToast, boolean announceChat,
            String background) throws IOException {

        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        
        // Only root passes a null parent, and leaving out the parent key is what makes it the root
        // of its tab.
        if (parent != null) {
            sb.append("  \"parent\": \"skyblock:").append(parent).append("\",\n");
        }
        
        sb.append("  \"display\": {\n");
        sb.append("    \"icon\": {\n");
        sb.append("      \"id\": \"").append(icon).append("\"\n");
        sb.append("    },\n");
        sb.append("    \"title\": {\n");
        sb.append("      \"text\": \"").append(title).append("\"\n");
        sb.append("    },\n");
        sb.append("    \"description\": {\n");
        sb.append("      \"text\": \"").append(description).append("\"\n");
        sb.append("    },\n");
        // Callers in this document only pass "task" or "challenge".
        sb.append("    \"frame\": \"").append(frame).append("\",\n");
        sb.append("    \"show_toast\": ").append(showToast).append(",\n");
        sb.append("    \"announce_to_chat\": ").append(announceChat).append(",\n");
        // hidden is written without a trailing comma, so the optional background adds its own
        // leading comma and the object stays valid either way.
        sb.append("    \"hidden\": false");
        
        // Only root supplies a background, which sets the tab's background texture.
        if (background != null) {
            sb.append(",\n");
            sb.append("    \"background\": \"").append(background).append("\"");
        }
        
        sb.append("\n  },\n");
        
        sb.append("  \"criteria\": {\n");
        // "impossible" is only the criterion's key; the trigger line below is what decides when it
        // fires.
        sb.append("    \"impossible\": {\n");
        sb.append("      \"trigger\": \"minecraft:impossible\"\n");
        sb.append("    }\n");
        sb.append("  }\n");
        sb.append("}\n");

        // FileWriter truncates an existing file, which is how a rerun replaces earlier output. It
        // writes with the platform default charset.
        File file = new File(dir, id + ".json");
        // try-with-resources closes the writer, flushing its buffer, even when the write throws.
        try (FileWriter fw = new FileWriter(file)) {
            fw.write(sb.toString());
        }
    }
    
    /**
     * Uses the shared US formatter, e.g. 5000 → "5,000" and 100 → "100".
     */
    private static String formatNumber(long number) {
        return NF.format(number);
    }
}
