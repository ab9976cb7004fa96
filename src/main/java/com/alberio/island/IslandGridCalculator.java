package com.alberio.island;

import com.alberio.config.SkyBlockConfig;

import net.minecraft.core.BlockPos;

/**
 * Calculates island positions in a flat surface grid.
 * Each player gets a cell on a grid with configurable distance between islands.
 */
public class IslandGridCalculator {

    /**
     * Gets the center position for an island at the given index.
     * Islands are arranged in an expanding grid pattern.
     * 
     * @param index The island index (0 = first island, 1 = second, etc.)
     * @return The center BlockPos for the island
     */
    public static BlockPos getPositionForIndex(int index) {
        SkyBlockConfig config = SkyBlockConfig.get();
        int distance = config.islandDistance;
        int offset = config.islandBaseOffset;

        // Calculate grid position
        int gridSize = (int) Math.ceil(Math.sqrt(index + 1));
        // gridSize is ceil(sqrt(index + 1)). Index 5 gives 3, so row is 1 and col is 2, placing x
        // at offset + 2 * distance.
        int row = index / gridSize;
        int col = index % gridSize;

        // Grid coordinates start at offset from world origin
        int x = offset + col * distance;
        int z = offset + row * distance;

        // Every island shares the configured Y; only X and Z vary.
        return new BlockPos(x, config.islandY, z);
    }

    private IslandGridCalculator() {
        // Utility class
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }
}
