package com.alberio.upgrade;

import com.alberio.config.SkyBlockConfig;

import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Manages ore generation chances based on tier and config values.
 * Uses percentages from SkyBlockConfig.
 */
public class OreChanceManager {

    // Ore block states mapped by name
    private static final Map<String, BlockState> ORE_BLOCKS = Map.of(
        "coal_ore", Blocks.COAL_ORE.defaultBlockState(),
        "iron_ore", Blocks.IRON_ORE.defaultBlockState(),
        "gold_ore", Blocks.GOLD_ORE.defaultBlockState(),
        "redstone_ore", Blocks.REDSTONE_ORE.defaultBlockState(),
        "lapis_ore", Blocks.LAPIS_ORE.defaultBlockState(),
        "emerald_ore", Blocks.EMERALD_ORE.defaultBlockState(),
        "diamond_ore", Blocks.DIAMOND_ORE.defaultBlockState()
    );

    /**
     * Get a random block state based on the island's ore tier and config percentages.
     *
     * @param oreTier  the ore tier (clamped to 1-7)
     * @param random   random source
     * @return block state to place
     */
    public static BlockState rollOre(int oreTier, RandomSource random) {
        // Tiers outside 1 to 7 are pulled to the nearest end, so 0 acts like 1 and 9 acts like 7.
        oreTier = Math.max(1, Math.min(oreTier, 7));

        // Tier 1 = always cobblestone
        if (oreTier == 1) {
            return Blocks.COBBLESTONE.defaultBlockState();
        }

        SkyBlockConfig config = SkyBlockConfig.get();

        // Get the config for this tier (tier N = index N - 1 in oreLevels)
        int configIndex = oreTier - 1;
        // A tier with no config entry produces only cobblestone.
        if (configIndex >= config.oreLevels.size()) {
            return Blocks.COBBLESTONE.defaultBlockState();
        }

        // Tier N reads entry N - 1, so tier 2 uses index 1.
        SkyBlockConfig.OreUpgradeConfig oreConfig = config.oreLevels.get(configIndex);

        // Roll based on ore rates from config
        double roll = random.nextDouble() * 100.0;
        // Rates are percentages laid end to end over a roll in [0, 100). With diamond at 1 and
        // emerald at 2, rolls below 1 give diamond and rolls from 1 to 3 give emerald. Whatever is
        // left up to 100 gives cobblestone.
        double cumulative = 0;

        // Rarest ores are checked first
        String[] oreOrder = {"diamond_ore", "emerald_ore", "lapis_ore", "gold_ore", "redstone_ore", "iron_ore", "coal_ore"};

        // The order only matters when the rates sum past 100. In that case the ores checked last
        // lose their share first.
        for (String oreKey : oreOrder) {
            Double rate = oreConfig.oreRates.get(oreKey);
            // Missing, zero or negative rates take no share of the roll.
            if (rate == null || rate <= 0) continue;

            cumulative += rate;
            if (roll < cumulative) {
                BlockState state = ORE_BLOCKS.get(oreKey);
                return state != null ? state : Blocks.COBBLESTONE.defaultBlockState();
            }
        }

        // Default: cobblestone
        return Blocks.COBBLESTONE.defaultBlockState();
    }

    /**
     * Get a human-readable description for an ore tier.
     */
    public static String getTierDisplayName(int oreTier) {
        return switch (oreTier) {
            case 1 -> "§7Tier 1 §8(Cobblestone)";
            case 2 -> "§fTier 2 §8(Coal)";
            case 3 -> "§fTier 3 §8(+ Iron)";
            case 4 -> "§eTier 4 §8(+ Gold & Redstone)";
            case 5 -> "§bTier 5 §8(+ Lapis & Emerald)";
            case 6 -> "§aTier 6 §8(Enhanced Rates)";
            case 7 -> "§6Tier 7 §8(+ Diamond, Max Rates)";
            default -> "§cUnknown Tier";
        };
    }
}
