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
        int gridSize = (int) Math.sqrt(index);
        // Indexes gridSize^2 .. (gridSize+1)^2 - 1 fill the new column gridSize top down, then the
        // new row gridSize left to right, so no cell is handed out twice. Index 5 gives 2, so row
        // is 1 and col is 2, placing x at offset + 2 * distance.
        int step = index - gridSize * gridSize;
        int row = Math.min(step, gridSize);
        int col = step < gridSize ? gridSize : step - gridSize;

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
