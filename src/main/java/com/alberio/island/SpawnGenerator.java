/*
 * Builds a fixed spawn platform centered on (0, 64, 0) by writing blocks straight into the level.
 * generateSpawn clears a square column to air, lays a layered floor, picks each surface block by
 * ring (fence edge, brick border, fountain plaza, garden, cross paths), then draws the fountain
 * and eight trees over it, calling the lamp, flower and tree helpers along the way. Random choices
 * come from one Random with a fixed seed, so the same spawnSize gives the same layout.
 */
package com.alberio.island;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnGenerator {

    /**
     * The square spans -half to half on x and z, so spawnSize 100 or 101 both give half 50 and a
     * 101-block side. Flag 2 on every setBlock sends the change to clients without neighbor
     * updates.
     */
    public static void generateSpawn(ServerLevel level, int spawnSize) {
        // Clear area to make sure everything is fresh
        BlockPos center = new BlockPos(0, 64, 0);
        int half = spawnSize / 2;

        // Draws happen in loop order, so adding, removing or reordering any rand call changes
        // every later choice.
        Random rand = new Random(42); // Fixed seed for consistent design

        // Clear the dimensions upward & downward first
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                // Clears offsets -4 to 30 so the floor starts fresh and the space above is air to
                // past the tree tops; generateCustomTree only puts leaves into air.
                for (int y = -4; y <= 30; y++) {
                    level.setBlock(center.offset(x, y, z), Blocks.AIR.defaultBlockState(), 2);
                }
            }
        }

        // --- Draw the Platform Base ---
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                // Bedrock floor seal
                level.setBlock(center.offset(x, -4, z), Blocks.BEDROCK.defaultBlockState(), 2);
                level.setBlock(center.offset(x, -3, z), Blocks.STONE.defaultBlockState(), 2);
                level.setBlock(center.offset(x, -2, z), Blocks.DIRT.defaultBlockState(), 2);
                level.setBlock(center.offset(x, -1, z), Blocks.DIRT.defaultBlockState(), 2);

                double dist = Math.sqrt(x * x + z * z);
                // isBorder also holds on the outer edge, so the outer-edge branch must run first.
                boolean isBorder = (Math.abs(x) >= half - 1 || Math.abs(z) >= half - 1);
                boolean isOuterEdge = (Math.abs(x) == half || Math.abs(z) == half);

                // 1. Outer Fence Edge with Lamp Posts
                if (isOuterEdge) {
                    // Java's % keeps the sign, but multiples of 6 still give 0: with half 50, (50,
                    // -2) gets a lamp since 48 % 6 == 0.
                    level.setBlock(center.offset(x, 0, z), Blocks.POLISHED_ANDESITE.defaultBlockState(), 2);
                    // Every 6th block is a lamp post
                    if ((x + z) % 6 == 0) {
                        buildLampPost(level, center.offset(x, 1, z));
                    } else {
                        level.setBlock(center.offset(x, 1, z), Blocks.SPRUCE_FENCE.defaultBlockState(), 2);
                    }
                    continue;
                }

                // 2. Exterior Platform Ring (Stone Brick perimeter)
                if (isBorder) {
                    level.setBlock(center.offset(x, 0, z), Blocks.STONE_BRICKS.defaultBlockState(), 2);
                    continue;
                }

                // 3. Region 1: Central Fountain (dist <= 4)
                if (dist <= 4.0) {
                    // The fountain is drawn after this loop
                    continue;
                }

                // 4. Region 2: Inner Fountain Plaza Ring (dist <= 12)
                if (dist <= 12.0) {
                    // Only plaza cells past dist 11 with x * z a multiple of 5 become lanterns,
                    // such as (10, 5) at about 11.18 or (12, 0); the && short-circuit means those
                    // cells take no random draw.
                    if (dist > 11.0 && (x * z) % 5 == 0) {
                        // Decorative sea lanterns
                        level.setBlock(center.offset(x, 0, z), Blocks.SEA_LANTERN.defaultBlockState(), 2);
                    } else if (rand.nextFloat() < 0.20f) {
                        level.setBlock(center.offset(x, 0, z), Blocks.MOSSY_STONE_BRICKS.defaultBlockState(), 2);
                    } else {
                        level.setBlock(center.offset(x, 0, z), Blocks.STONE_BRICKS.defaultBlockState(), 2);
                    }
                    continue;
                }

                // 5. Region 3: Wildflower Garden / Grass (12 < dist)
                if (Math.abs(x) > 2 && Math.abs(z) > 2) { // Leave the 5-wide cross paths free
                    if (rand.nextFloat() < 0.05f) {
                        level.setBlock(center.offset(x, 0, z), Blocks.DIRT_PATH.defaultBlockState(), 2);
                    } else {
                        level.setBlock(center.offset(x, 0, z), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
                        // Sparse Flowers / decorations
                        float roll = rand.nextFloat();
                        // One roll splits as: under 0.04 short grass, up to 0.05 a flower, up to
                        // 0.055 moss carpet, otherwise bare grass.
                        if (roll < 0.04f) {
                            level.setBlock(center.offset(x, 1, z), Blocks.SHORT_GRASS.defaultBlockState(), 2);
                        } else if (roll < 0.05f) {
                            // Choose between distinct flowers
                            BlockState flower = getRandomFlower(rand);
                            level.setBlock(center.offset(x, 1, z), flower, 2);
                        } else if (roll < 0.055f) {
                            level.setBlock(center.offset(x, 1, z), Blocks.MOSS_CARPET.defaultBlockState(), 2);
                        }
                    }
                    continue;
                }

                // 6. Main island cross landing paths

                // Draw Stone Brick border around path, with spaced decorative lamp posts
                boolean isPathBorder = (Math.abs(x) == 2 || Math.abs(z) == 2);
                // Cells reaching here lie beyond the plaza within two blocks of an axis: a
                // five-wide path with planks in the middle three and bricks at ±2.
                if (isPathBorder) {
                    level.setBlock(center.offset(x, 0, z), Blocks.STONE_BRICKS.defaultBlockState(), 2);
                    
                    // Place decorative lamp posts on path border away from the plaza
                    int val = Math.abs(x) == 2 ? z : x;
                    // val is the coordinate along the path. With half 50 only ±20, ±30 and ±40
                    // qualify, each getting a lamp on both sides of the path.
                    if (Math.abs(val) > 12 && Math.abs(val) < half - 2 && val % 10 == 0) {
                        buildLampPost(level, center.offset(x, 1, z));
                    }
                } else {
                    // Warm spruce planks center
                    level.setBlock(center.offset(x, 0, z), Blocks.SPRUCE_PLANKS.defaultBlockState(), 2);
                }
            }
        }

        // Draw Central Fountain (4-block radius)
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // The rim overwrites plaza bricks just past dist 4, such as (4, 1) at about 4.12;
                // corners like (4, 4) match neither branch and keep their plaza blocks.
                if (dist >= 3.5 && dist <= 4.5) {
                    // Basin rim (Polished Deepslate)
                    level.setBlock(center.offset(x, 0, z), Blocks.POLISHED_DEEPSLATE.defaultBlockState(), 2);
                    // Rim barriers
                    level.setBlock(center.offset(x, 1, z), Blocks.POLISHED_DEEPSLATE_WALL.defaultBlockState(), 2);
                } else if (dist < 3.5) {
                    // Fountain water source level (Smooth Stone bottom with Water)
                    level.setBlock(center.offset(x, 0, z), Blocks.SMOOTH_STONE.defaultBlockState(), 2);
                    level.setBlock(center.offset(x, 1, z), Blocks.WATER.defaultBlockState(), 2);
                }
            }
        }

        // Fountain Pillar and top fountain jet spurt
        level.setBlock(center.offset(0, 0, 0), Blocks.QUARTZ_PILLAR.defaultBlockState(), 2);
        // The pillar replaces the basin's center stone and water; the sea lantern must come after
        // it to replace the pillar block at offset 3.
        level.setBlock(center.offset(0, 1, 0), Blocks.QUARTZ_PILLAR.defaultBlockState(), 2);
        level.setBlock(center.offset(0, 2, 0), Blocks.QUARTZ_PILLAR.defaultBlockState(), 2);
        level.setBlock(center.offset(0, 3, 0), Blocks.QUARTZ_PILLAR.defaultBlockState(), 2);
        level.setBlock(center.offset(0, 4, 0), Blocks.QUARTZ_PILLAR.defaultBlockState(), 2);
        level.setBlock(center.offset(0, 3, 0), Blocks.SEA_LANTERN.defaultBlockState(), 2); // center light
        level.setBlock(center.offset(0, 5, 0), Blocks.WATER.defaultBlockState(), 2);      // water jet cap

        // --- Place Custom Oak & Cherry Trees ---
        // 1. Corner Trees
        generateCustomTree(level, center.offset(25, 1, 25), true);  // Cherry
        // These offsets ignore spawnSize; all lie beyond the plaza and off the cross paths, and
        // fall inside the square only when half is at least 38.
        generateCustomTree(level, center.offset(-25, 1, 25), false); // Oak
        generateCustomTree(level, center.offset(25, 1, -25), false); // Oak
        generateCustomTree(level, center.offset(-25, 1, -25), true); // Cherry

        // 2. Inner Garden Trees
        generateCustomTree(level, center.offset(38, 1, 15), false); // Oak
        generateCustomTree(level, center.offset(-38, 1, -15), true); // Cherry
        generateCustomTree(level, center.offset(15, 1, -38), false); // Oak
        generateCustomTree(level, center.offset(-15, 1, 38), true); // Cherry
    }

    /**
     * Callers pass the cell above the surface; the lamp is three fences, a sea lantern, and
     * default-state spruce trapdoors on the lantern's four horizontal sides.
     */
    private static void buildLampPost(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, Blocks.SPRUCE_FENCE.defaultBlockState(), 2);
        level.setBlock(pos.above(), Blocks.SPRUCE_FENCE.defaultBlockState(), 2);
        level.setBlock(pos.above(2), Blocks.SPRUCE_FENCE.defaultBlockState(), 2);
        level.setBlock(pos.above(3), Blocks.SEA_LANTERN.defaultBlockState(), 2);
        
        // Trapdoors on the four sides of the lantern
        level.setBlock(pos.above(3).north(), Blocks.SPRUCE_TRAPDOOR.defaultBlockState(), 2);
        level.setBlock(pos.above(3).south(), Blocks.SPRUCE_TRAPDOOR.defaultBlockState(), 2);
        level.setBlock(pos.above(3).east(), Blocks.SPRUCE_TRAPDOOR.defaultBlockState(), 2);
        level.setBlock(pos.above(3).west(), Blocks.SPRUCE_TRAPDOOR.defaultBlockState(), 2);
    }

    private static BlockState getRandomFlower(Random rand) {
        // nextInt(8) gives 0 to 7 evenly, so each flower has a one-in-eight chance; default covers
        // 7.
        int type = rand.nextInt(8);
        return switch (type) {
            case 0 -> Blocks.POPPY.defaultBlockState();
            case 1 -> Blocks.DANDELION.defaultBlockState();
            case 2 -> Blocks.BLUE_ORCHID.defaultBlockState();
            case 3 -> Blocks.ALLIUM.defaultBlockState();
            case 4 -> Blocks.AZURE_BLUET.defaultBlockState();
            case 5 -> Blocks.CORNFLOWER.defaultBlockState();
            case 6 -> Blocks.LILY_OF_THE_VALLEY.defaultBlockState();
            default -> Blocks.OXEYE_DAISY.defaultBlockState();
        };
    }

    private static void generateCustomTree(ServerLevel level, BlockPos basePos, boolean cherry) {
        BlockState logState = cherry ? Blocks.CHERRY_LOG.defaultBlockState() : Blocks.OAK_LOG.defaultBlockState();
        BlockState leavesState = cherry ? Blocks.CHERRY_LEAVES.defaultBlockState() : Blocks.OAK_LEAVES.defaultBlockState();

        // 1. Draw stem (height 5)
        int height = 5;
        // The trunk overwrites whatever stands at basePos, such as a garden flower.
        for (int i = 0; i < height; i++) {
            level.setBlock(basePos.above(i), logState, 2);
        }

        // 2. Draw spherical canopy
        BlockPos canopyCenter = basePos.above(height - 1);
        // The canopy centers on the top log, from one block below it to three above, keeping cells
        // within 3.2: (3, 0, 1) at about 3.16 stays, (3, 0, 2) at about 3.61 does not.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -1; dy <= 3; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    // Spherical bound check
                    double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    if (dist <= 3.2) {
                        BlockPos leafPos = canopyCenter.offset(dx, dy, dz);
                        // Only air takes leaves, so trunk logs and earlier blocks are kept.
                        if (level.getBlockState(leafPos).isAir()) {
                            level.setBlock(leafPos, leavesState, 2);
                        }
                    }
                }
            }
        }
    }
}
