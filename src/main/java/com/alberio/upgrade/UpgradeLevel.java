package com.alberio.upgrade;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Defines the 7 upgrade levels for the island system.
 * Each level increases island size and ore tier.
 */
public class UpgradeLevel {

    /**
     * This must match the number of entries in LEVELS, since the range checks use it while the
     * lookups index the list.
     */
    public static final int MAX_LEVEL = 7;

    /**
     * Represents a single upgrade level configuration.
     */
    public record LevelDefinition(
            int level,
            int width,
            int depth,
            int oreTier,
            Map<Item, Integer> cost
    ) {}

    /**
     * All level definitions in order.
     */
    private static final List<LevelDefinition> LEVELS = List.of(
            // Level 1: Starting island (no cost)
            new LevelDefinition(
                    1,
                    15, 15,
                    1,
                    Map.of() // Free
            ),
            // Level 2: 30x30, cobblestone + iron ingots
            new LevelDefinition(
                    2,
                    30, 30,
                    2,
                    Map.of(
                            Items.COBBLESTONE, 256,
                            Items.IRON_INGOT, 64
                    )
            ),
            // Level 3: 60x60, adds gold ingots
            new LevelDefinition(
                    3,
                    60, 60,
                    3,
                    Map.of(
                            Items.COBBLESTONE, 512,
                            Items.IRON_INGOT, 128,
                            Items.GOLD_INGOT, 64
                    )
            ),
            // Level 4: 100x100, adds diamonds
            new LevelDefinition(
                    4,
                    100, 100,
                    4,
                    Map.of(
                            Items.COBBLESTONE, 1024,
                            Items.IRON_INGOT, 256,
                            Items.GOLD_INGOT, 128,
                            Items.DIAMOND, 32
                    )
            ),
            // Level 5: 150x150, adds emeralds
            new LevelDefinition(
                    5,
                    150, 150,
                    5,
                    Map.of(
                            Items.COBBLESTONE, 2048,
                            Items.IRON_INGOT, 512,
                            Items.GOLD_INGOT, 256,
                            Items.DIAMOND, 64,
                            Items.EMERALD, 64
                    )
            ),
            // Level 6: 250x200
            new LevelDefinition(
                    6,
                    250, 200,
                    6,
                    Map.ofEntries(
                            Map.entry(Items.COBBLESTONE, 4096),
                            Map.entry(Items.IRON_INGOT, 1024),
                            Map.entry(Items.GOLD_INGOT, 512),
                            Map.entry(Items.DIAMOND, 128),
                            Map.entry(Items.EMERALD, 128)
                    )
            ),
            // Level 7: Max level — 500x300, adds diamond blocks
            new LevelDefinition(
                    7,
                    500, 300,
                    7,
                    Map.ofEntries(
                            Map.entry(Items.COBBLESTONE, 8192),
                            Map.entry(Items.IRON_INGOT, 2048),
                            Map.entry(Items.GOLD_INGOT, 1024),
                            Map.entry(Items.DIAMOND, 256),
                            Map.entry(Items.EMERALD, 256),
                            Map.entry(Items.DIAMOND_BLOCK, 64)
                    )
            )
    );

    /**
     * Get the level definition for a given level number.
     * @throws IllegalArgumentException if level is out of range
     */
    public static LevelDefinition getLevel(int level) {
        if (level < 1 || level > MAX_LEVEL) {
            throw new IllegalArgumentException("Invalid upgrade level: " + level + ". Must be between 1 and " + MAX_LEVEL);
        }
        // Levels are 1-based and the list is 0-based, so level 1 is index 0.
        return LEVELS.get(level - 1);
    }

    /**
     * Get the next level definition given the current level.
     * @throws IllegalArgumentException if already at max level
     */
    public static LevelDefinition getNextLevel(int currentLevel) {
        // Current levels at or above MAX_LEVEL are rejected. A current level of 0 passes and
        // returns level 1.
        if (!hasNextLevel(currentLevel)) {
            throw new IllegalArgumentException("No next level after level " + currentLevel + ". Maximum level is " + MAX_LEVEL);
        }
        return LEVELS.get(currentLevel); // currentLevel is 1-indexed, so getNextLevel(1) returns index 1 (level 2)
    }

    /**
     * Check whether there is a next level available.
     */
    public static boolean hasNextLevel(int currentLevel) {
        // Only the upper bound is checked here.
        return currentLevel < MAX_LEVEL;
    }

    /**
     * Get the total number of levels.
     */
    public static int getTotalLevels() {
        // This equals MAX_LEVEL only while the table and the constant are kept in step.
        return LEVELS.size();
    }

    /**
     * Get all level definitions (unmodifiable).
     */
    public static List<LevelDefinition> getAllLevels() {
        // The list is built with List.of, so callers cannot change it. The cost maps, built with
        // Map.of and Map.ofEntries, are unmodifiable as well.
        return LEVELS;
    }
}
