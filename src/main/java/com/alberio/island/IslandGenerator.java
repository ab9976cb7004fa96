package com.alberio.island;

import com.alberio.config.SkyBlockConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * Generates a small 5x5 starter island with an oak tree and a chest.
 */
public class IslandGenerator {

    /**
     * Generates a complete starter island at the given position.
     * 
     * Layout:
     * - Y level: grass top
     * - 5x5 grass platform, 3 blocks deep (dirt/stone below)
     * - Oak tree in one corner
     * - Chest with starter items
     * 
     * @param level    The server level
     * @param position The island center position (Y = grass level)
     */
    public static void generateIsland(ServerLevel level, BlockPos position) {
        // ===== 5x5 Grass Platform =====
        // Layer 1 (top): Grass blocks at Y
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // Flag 2 sends the change to clients without neighbour block updates.
                level.setBlock(position.offset(x, 0, z), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
            }
        }

        // Layer 2: Dirt at Y-1
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                level.setBlock(position.offset(x, -1, z), Blocks.DIRT.defaultBlockState(), 2);
            }
        }

        // Layer 3: Dirt at Y-2
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                level.setBlock(position.offset(x, -2, z), Blocks.DIRT.defaultBlockState(), 2);
            }
        }

        // Layer 4: Stone at Y-3
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // The bedrock placed after this loop replaces the center stone, so the two steps
                // must stay in this order.
                level.setBlock(position.offset(x, -3, z), Blocks.STONE.defaultBlockState(), 2);
            }
        }

        // Center bedrock
        level.setBlock(position.offset(0, -3, 0), Blocks.BEDROCK.defaultBlockState(), 2);

        // ===== Oak Tree in corner =====
        // Trunk at position (1, 1, 1) offset
        BlockPos treeBase = position.offset(1, 1, 1);
        // Logs fill Y+1 to Y+5 above the grass at corner (1, 1).
        for (int i = 0; i < 5; i++) {
            level.setBlock(treeBase.above(i), Blocks.OAK_LOG.defaultBlockState(), 2);
        }

        // Leaves canopy
        // Layers at Y+3 to Y+5
        for (int y = 3; y <= 5; y++) {
            // Layers 3 and 4 span 5x5 and the top layer spans 3x3. Corners are dropped except on
            // layer 4.
            int radius = (y == 5) ? 1 : 2;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Skip the trunk column below the top layer
                    if (x == 0 && z == 0 && y < 5)
                        continue;
                    // Skip corners for rounder shape
                    if (Math.abs(x) == radius && Math.abs(z) == radius && y != 4)
                        continue;

                    BlockPos leafPos = treeBase.offset(x, y, z);
                    // The air check keeps trunk logs and other placed blocks from being
                    // overwritten.
                    if (level.getBlockState(leafPos).isAir()) {
                        // Persistent leaves never decay, whatever their distance to a log.
                        level.setBlock(leafPos, Blocks.OAK_LEAVES.defaultBlockState()
                                .setValue(LeavesBlock.PERSISTENT, true), 2);
                    }
                }
            }
        }

        // Tree top
        level.setBlock(treeBase.above(6), Blocks.OAK_LEAVES.defaultBlockState()
                .setValue(LeavesBlock.PERSISTENT, true), 2);

        // ===== Chest with starter items =====
        BlockPos chestPos = position.offset(-1, 1, -1);
        // The chest sits on the grass at (-1, -1), below the lowest leaf layer.
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), 2);

        // Items are added only if a chest block entity exists after placement.
        if (level.getBlockEntity(chestPos) instanceof ChestBlockEntity chest) {
            // Add starter items from the config, skipping ids that resolve to air
            int slot = 0;
            for (SkyBlockConfig.ChestItem starter : SkyBlockConfig.get().starterItems) {
                Item item = SkyBlockConfig.resolveItem(starter.item);
                if (item != Items.AIR) chest.setItem(slot++, new ItemStack(item, starter.count));
            }
        }

        // Place some flowers for detail
        level.setBlock(position.offset(-2, 1, 1), Blocks.DANDELION.defaultBlockState(), 2);
        // Both flowers sit on top of the grass at Y+1.
        level.setBlock(position.offset(2, 1, -1), Blocks.POPPY.defaultBlockState(), 2);
    }

    private IslandGenerator() {
        // Utility class
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }
}
