/*
 * Tests island base and ore-tier upgrades, both through commands and by calling the island data
 * and the ore roller directly. Most tests start a server where alice owns an island and bob is a
 * member, then read or change that island through island, which looks it up in the saved data on
 * each call. Setting levels on the data directly skips the cost, so the max-level paths can be
 * reached. Cost checks read alice's inventory slots to see which stacks were taken, and the last
 * test loads the config without a server and replays the roller's random stream.
 */
package com.alberio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import com.alberio.config.SkyBlockConfig;
import com.alberio.data.IslandData;
import com.alberio.data.PlayerIslandData;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.upgrade.OreChanceManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

class UpgradeTest {

    /** Starts a server where alice owns "Sky" and bob is a member. */
    private static TestServer islandServer(Path dir) {
        TestServer s = new TestServer(dir);
        // The steps run in this order because accept needs the invite, and the invite needs
        // alice's island.
        s.run("join alice", "join bob", "alice /skyblock create Sky", "alice /skyblock invite bob", "bob /skyblock accept");
        return s;
    }

    private static IslandData island(TestServer s) {
        return PlayerIslandData.getOwnedIsland(SkyBlockSavedData.get(s.server), s.player("alice").getUUID());
    }

    @Test
    void upgradeInfoShowsConfigLevelsRatesAndMax(@TempDir Path dir) {
        try (TestServer s = islandServer(dir)) {
            s.run("join carl");
            assertEquals("[carl] You don't have an island!", s.text("carl /skyblock upgrade info"));
            String info = s.text("alice /skyblock upgrade");
            for (String line : new String[] {"Base Level: 1/10", "Size: 30x30", "Next: 60x60", "64x oak_log",
                    "256x cobblestone", "Ore Tier: 1/7", "Tier 1 (Cobblestone)", "Next: Tier 2 (Coal)", "Coal Ore: 2.00%"}) {
                assertTrue(info.contains(line), line);
            }
            // Set straight on the data, these levels skip the cost; the info then read by member
            // bob shows both maxima and the top tier's rates.
            island(s).setBaseLevel(10);
            island(s).setOreTier(7);
            info = s.text("bob /skyblock upgrade info");
            assertTrue(info.contains("Base Level: 10/10") && info.contains("MAX LEVEL!") && info.contains("MAX TIER!"), info);
            assertTrue(info.contains("Current ore rates:") && info.contains("Diamond Ore: 0.10%"), info);
        }
    }

    @Test
    void baseUpgradeTakesExactCostAndGrowsIsland(@TempDir Path dir) {
        try (TestServer s = islandServer(dir)) {
            s.run("alice give oak_log 40", "alice give cobblestone 300", "join carl");
            assertTrue(s.text("bob /skyblock upgrade base").contains("Only the island owner can upgrade!"));
            assertEquals("[carl] You don't have an island!", s.text("carl /skyblock upgrade base"));
            s.text("alice /skyblock upgrade base");
            var messages = s.player("alice").getMessages();
            // With 40 of 64 logs the upgrade is refused. The listing gives have/need for each
            // item, the level stays 1, and a block 20 from the centre is still outside the 30-wide
            // island.
            assertTrue(messages.contains("\u00a77  - \u00a7c40/64 oak_log"), messages.toString());
            assertTrue(messages.contains("\u00a77  - \u00a7a300/256 cobblestone"), messages.toString());
            assertEquals(1, island(s).getBaseLevel());
            assertTrue(s.text("alice place 5020 64 5000 dirt").contains("Place cancelled"));

            // slot 0 fills to 64 logs, the other 40 go to slot 6; cobblestone lies in slots 1-5
            s.run("alice give oak_log 64");
            String out = s.text("alice /skyblock upgrade base");
            assertTrue(out.contains("alice has made the advancement [Getting Roomy]"), out);
            var items = s.player("alice").getInventory().items;
            assertTrue(items.get(0).isEmpty() && items.get(4).isEmpty());
            // Trace: the 300 cobblestone lie as 64 in each of slots 1 to 4 and 44 in slot 5.
            // Taking 256 from the lowest slots up empties slots 1 to 4 and leaves the 44.
            assertEquals(44, items.get(5).getCount());
            assertEquals(40, items.get(6).getCount());
            assertEquals(2, island(s).getBaseLevel());
            assertEquals(60, island(s).getBaseWidth());
            assertTrue(s.text("alice place 5020 64 5000 dirt").contains("alice placed"));
            assertTrue(s.text("carl place 5025 64 5000 dirt").contains("Place cancelled"));
            out = s.text("alice /skyblock info");
            assertTrue(out.contains("Base Size: 60x60") && out.contains("Next Upgrade: Level 3 (100x100)"), out);

            island(s).setBaseLevel(10);
            s.run("alice give oak_log 64");
            assertTrue(s.text("alice /skyblock upgrade base").contains("already at max level!"));
            // items, read earlier, still reflects alice's slots; slot 6 reaching 64 shows that the
            // refused upgrade took no logs.
            assertEquals(64, items.get(6).getCount());
        }
    }

    @Test
    void oreUpgradeTakesCostRaisesTierAndStopsAtMax(@TempDir Path dir) {
        try (TestServer s = islandServer(dir)) {
            s.run("alice give oak_log 64", "alice give cobblestone 100");
            assertTrue(s.text("bob /skyblock upgrade ore").contains("Only the island owner can upgrade!"));
            // 100 of the 128 cobblestone needed is refused, which leaves tier 1 and the 64 logs in
            // slot 0.
            assertTrue(s.text("alice /skyblock upgrade ore").contains("100/128 cobblestone"));
            assertEquals(1, island(s).getOreTier());
            assertEquals(64, s.player("alice").getInventory().items.get(0).getCount());

            s.run("alice give cobblestone 30");
            String out = s.text("alice /skyblock upgrade ore");
            assertTrue(out.contains("[Coal Miner]") && out.contains("Tier 2 (Coal)"), out);
            assertEquals(2, island(s).getOreTier());
            // Trace: 130 cobblestone fill slots 1 and 2 with 64 each and slot 3 with 2. The cost
            // of 128 empties slots 1 and 2 and leaves the 2, and the log stack in slot 0 is taken
            // whole.
            assertEquals(2, s.player("alice").getInventory().items.get(3).getCount());
            assertTrue(s.player("alice").getInventory().items.get(0).isEmpty());

            island(s).setOreTier(7);
            assertTrue(s.text("alice /skyblock upgrade ore").contains("already at max tier!"));
        }
    }

    @Test
    void fluidRollsOresOnlyInsideIslandsAboveTierOne(@TempDir Path dir) {
        try (TestServer s = islandServer(dir)) {
            assertTrue(s.text("fluid 5000 70 5000").contains("minecraft:cobblestone"));
            // The config from get is the one the running server rolls with, and oreLevels index 1
            // holds tier 2's rates, which setOreTier(2) then selects.
            SkyBlockConfig.get().oreLevels.get(1).oreRates = Map.of("iron_ore", 100.0);
            island(s).setOreTier(2);
            // 5015 lies inside the starting island and 5016 outside it; there, and at 0 70 0,
            // fluid yields cobblestone.
            assertEquals("[server] Fluid placed minecraft:iron_ore at 5015 70 5000", s.text("fluid 5015 70 5000"));
            assertTrue(s.text("fluid 5016 70 5000").contains("minecraft:cobblestone"));
            assertTrue(s.text("fluid 0 70 0").contains("minecraft:cobblestone"));
        }
    }

    @Test
    void rollOreClampsTierAndLaysRatesEndToEndRarestFirst(@TempDir Path dir) {
        SkyBlockConfig config = SkyBlockConfig.load(dir);
        // 50 + 30 + 40 passes 100: diamond [0,50), iron [50,80), coal [80,100); the gold rate takes no share
        config.oreLevels.get(6).oreRates = Map.of("coal_ore", 40.0, "iron_ore", 30.0, "diamond_ore", 50.0, "gold_ore", -5.0);
        config.oreLevels.get(1).oreRates = Map.of("coal_ore", 10.0);
        for (int tier : new int[] {7, 9}) {
            // same is seeded like random, so it replays each roll only if rollOre draws one
            // nextDouble per call. Tiers 7 and 9 expect the same bands, so tiers above 7 use the
            // top level.
            RandomSource random = RandomSource.create(7), same = RandomSource.create(7);
            int[] seen = new int[3];
            for (int i = 0; i < 300; i++) {
                double roll = same.nextDouble() * 100;
                Block expected = roll < 50 ? Blocks.DIAMOND_ORE : roll < 80 ? Blocks.IRON_ORE : Blocks.COAL_ORE;
                assertEquals(expected, OreChanceManager.rollOre(tier, random).getBlock(), "roll " + roll);
                seen[roll < 50 ? 0 : roll < 80 ? 1 : 2]++;
            }
            // Every band must be hit at least once, so the check cannot pass on one ore alone.
            assertTrue(seen[0] > 0 && seen[1] > 0 && seen[2] > 0);
        }
        RandomSource random = RandomSource.create(3), same = RandomSource.create(3);
        for (int i = 0; i < 200; i++) {
            // Tier 2's coal takes [0,10), and the remaining 90 of the 100 fall to cobblestone.
            Block expected = same.nextDouble() * 100 < 10 ? Blocks.COAL_ORE : Blocks.COBBLESTONE;
            assertEquals(expected, OreChanceManager.rollOre(2, random).getBlock());
        }
        config.oreLevels.get(0).oreRates = Map.of("coal_ore", 100.0);
        for (int tier : new int[] {1, 0, -4}) {
            // Tier 1 and anything lower give cobblestone, even with tier 1's rates set to all
            // coal.
            assertEquals(Blocks.COBBLESTONE, OreChanceManager.rollOre(tier, random).getBlock());
        }
        // Only three ore levels remain, so tier 5 has no level of its own, and the roll must still
        // return a block.
        config.oreLevels.subList(3, 7).clear();
        assertEquals(Blocks.COBBLESTONE, OreChanceManager.rollOre(5, random).getBlock());
    }
}
