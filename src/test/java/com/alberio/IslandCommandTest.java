/*
 * Drives a test server through scripted player commands and checks the chat, title packets,
 * teleports, block states and saved island records that each command leaves behind. Each test gets
 * its own temporary directory and closes its server at the end, so no island or config state
 * carries over between tests. Most checks gather the output as one string with text and look for
 * expected fragments with has. SkyBlockSavedData is read directly where the output alone cannot
 * prove that a record changed.
 */
package com.alberio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alberio.data.SkyBlockSavedData;
import com.alberio.island.IslandGridCalculator;

import net.minecraft.core.BlockPos;

/** /skyblock create, delete, info, stats, biome, resetspawn and /home, /spawn, /stats. */
class IslandCommandTest {

    /**
     * Every fragment must appear somewhere in the output; the failure message prints the whole
     * output so a mismatch can be read without rerunning.
     */
    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing \"" + part + "\" in:\n" + out);
    }

    @Test
    void createBuildsStarterIslandInNextCellAndRefusesSecond(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // alice creates first and so gets the first grid cell at (5000, 5000), while bob gets
            // the next one at (10000, 5000); the block probes sample her starter island around its
            // centre.
            String out = s.text("join alice", "join bob", "alice /skyblock create Sky", "bob /skyblock create Other",
                    "alice /skyblock create Again", "alice show", "bob show", "block 5000 64 5000", "block 5000 61 5000",
                    "block 5001 65 5001", "block 5001 69 5001", "block 4998 65 5001", "block 5002 65 4999",
                    "block 4999 65 4999");
            // Players land on the block centre one above the grass, so grass at y 64 means
            // arriving at 65.0; bedrock sits three below at 61, and the chest holds four starter
            // items.
            has(out, "[alice] ✦ Island 'Sky' created successfully!", "[alice] Your base size is 30x30.",
                    "[alice] You already own an island! Delete it first", "alice at 5000.5 65.0 5000.5",
                    "bob at 10000.5 65.0 5000.5", "SetSubtitleTextPacket[text=Your island has been created!]",
                    "SetTitleTextPacket[text=Sky]", "5000 64 5000: minecraft:grass_block", "5000 61 5000: minecraft:bedrock",
                    "5001 65 5001: minecraft:oak_log", "5001 69 5001: minecraft:oak_log", "4998 65 5001: minecraft:dandelion",
                    "5002 65 4999: minecraft:poppy", "4999 65 4999: minecraft:chest", "slot 0: 1 x Water Bucket",
                    "slot 1: 1 x Lava Bucket", "slot 2: 5 x Bread", "slot 3: 1 x Wheat Seeds");
            // The refused second create must not produce any message naming 'Again'.
            assertFalse(out.contains("'Again'"));
        }
    }

    @Test
    void everyIslandTakesItsOwnGridCell(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // Five owners create in order a to e, so the expected centres show the order in which
            // grid cells are handed out, with the fifth reaching x 15000.
            for (String p : new String[] {"a", "b", "c", "d", "e"}) s.run("join " + p, p + " /skyblock create I" + p);
            int[][] at = {{5000, 5000}, {10000, 5000}, {5000, 10000}, {10000, 10000}, {15000, 5000}};
            for (int i = 0; i < at.length; i++) {
                var p = s.player(String.valueOf((char) ('a' + i)));
                assertEquals(at[i][0] + 0.5, p.getX(), "x of island " + i);
                assertEquals(at[i][1] + 0.5, p.getZ(), "z of island " + i);
            }
            Set<BlockPos> cells = new HashSet<>();
            // HashSet.add returns false on a repeat, so the first 400 grid indexes must map to
            // distinct positions.
            for (int i = 0; i < 400; i++) assertTrue(cells.add(IslandGridCalculator.getPositionForIndex(i)), "index " + i);
        }
    }

    @Test
    void deleteOnlyByOwnerRemovesRecordAndSendsToSpawn(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // bob joins as a member, so his delete tests ownership rather than membership; after
            // alice deletes, bob's info shows that members lose the island too.
            String out = s.text("join alice", "join bob", "alice /skyblock create Sky", "alice /skyblock invite bob",
                    "bob /skyblock accept", "bob /skyblock delete", "alice /skyblock delete", "alice show", "bob /skyblock info");
            has(out, "[bob] You don't own an island!", "[alice] ✦ Your island 'Sky' has been deleted.",
                    "[alice] ✦ Teleported to spawn!", "alice at 0.5 65.0 0.5", "[bob] You don't have an island!");
            assertNull(SkyBlockSavedData.get(s.server).getIsland(s.player("alice").getUUID()));
        }
    }

    @Test
    void homeAndSpawnTeleport(@TempDir Path dir) throws Exception {
        try (TestServer s = new TestServer(dir)) {
            // alice first tries /home with no island, then moves away so that the second /home has
            // to bring her back; the last bare /home runs from the server console.
            String out = s.text("join alice", "join bob", "alice /home", "alice /skyblock create Sky", "alice tp 10 70 10",
                    "alice /home", "alice show", "bob tp 300 80 300", "bob /spawn", "bob show", "/home");
            has(out, "[alice] You don't have an island! Create one", "[alice] ✦ Teleported to your island!",
                    "alice at 5000.5 65.0 5000.5", "[bob] ✦ Teleported to spawn!", "bob at 0.5 65.0 0.5",
                    "[server] A player is required to run this command here");
        }
        // Home, accept, visit and visit kick land one block above a configured island height of 100.
        Files.createDirectories(dir.resolve("high/config"));
        // The config is written before the server starts, so every arrival point is at y 101.
        Files.writeString(dir.resolve("high/config/skyblock_config.json"), "{\"islandY\": 100}");
        try (TestServer s = new TestServer(dir.resolve("high"))) {
            String out = s.text("join alice", "join bob", "join carl", "alice /skyblock create Sky", "carl /skyblock create C",
                    "alice /skyblock invite bob", "bob /skyblock accept", "alice tp 10 70 10", "alice /home",
                    "carl /skyblock visit alice", "carl show", "alice /skyblock visit kick carl", "alice show", "bob show", "carl show");
            // Kicking carl sends him to his own island centre at (10000, 5000).
            has(out, "carl at 5000.5 101.0 5000.5", "alice at 5000.5 101.0 5000.5", "bob at 5000.5 101.0 5000.5",
                    "carl at 10000.5 101.0 5000.5");
        }
    }

    @Test
    void infoAndStatsWithAndWithoutIsland(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            String out = s.text("join alice", "join bob", "alice /skyblock info", "alice /stats");
            has(out, "[alice] You don't have an island!", "[alice] No island — Use /skyblock create <name>");
            s.run("alice /skyblock create Sky", "alice /skyblock invite bob", "bob /skyblock accept", "leave bob");
            // A random UUID added as a third member has no known player and is listed as Unknown;
            // bob has left the server but is still listed by name.
            SkyBlockSavedData.get(s.server).getIsland(s.player("alice").getUUID()).addMember(UUID.randomUUID());
            out = s.text("alice /skyblock stats", "alice /skyblock info");
            // Members: 3/5 counts alice, bob and the random member against a limit of five.
            has(out, "[alice]  Island Level: 8 ⭐", "[alice]  Island: Sky", "[alice]  Members: 3/5",
                    "[alice]   ⬥ alice (Owner)", "[alice]   ⬥ bob", "[alice]   ⬥ Unknown", "[alice]  Position: (5000, 5000)");
            assertFalse(out.contains("Island Level: 0"));
        }
    }

    @Test
    void biomeFillsChunksUnderIslandAndResendsThem(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            s.run("join alice", "join bob", "join carl", "alice /skyblock create Sky", "alice /skyblock invite bob",
                    "bob /skyblock accept", "bob show", "carl show");
            // The island spans 4985..5015 on x and z, which lies in chunks 311 to 313 (blocks
            // 4976..5023), so 3 x 3 = 9 chunks change from y 300 down to -64, while x 4975 in
            // chunk 310 keeps plains.
            String out = s.text("alice /skyblock biome desert", "block 5000 64 5000", "block 4976 300 4976",
                    "block 5023 -64 5023", "block 4975 64 5000");
            has(out, "[alice] ✦ Biome changed to desert (9 chunks updated)", "5000 64 5000: minecraft:grass_block, biome minecraft:desert",
                    "4976 300 4976: minecraft:air, biome minecraft:desert", "5023 -64 5023: minecraft:air, biome minecraft:desert",
                    "4975 64 5000: minecraft:air, biome minecraft:plains");
            // bob, a member standing on the island, must receive each of the nine chunks again;
            // carl at spawn receives none.
            assertEquals(9, s.run("bob show").stream().filter(l -> l.contains("LevelChunkWithLightPacket")).count());
            assertFalse(s.text("carl show").contains("LevelChunkWithLightPacket"));
        }
    }

    @Test
    void biomeRefusesMembersAndBadNames(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // The refusals run in order: no island yet, a member instead of the owner, an unknown
            // id, and a quoted name that contains a space.
            String out = s.text("join alice", "join bob", "alice /skyblock biome desert", "alice /skyblock create Sky",
                    "alice /skyblock invite bob", "bob /skyblock accept", "bob /skyblock biome desert",
                    "alice /skyblock biome notabiome", "alice /skyblock biome \"bad name\"", "block 5000 64 5000");
            // The final block probe proves that no refused call changed the island's plains.
            has(out, "[alice] You don't have an island!", "[bob] Only the island owner can change the biome!",
                    "[alice] Unknown biome: notabiome", "[alice] Available: plains, desert,", "[alice] Invalid biome name!",
                    "biome minecraft:plains");
            assertFalse(out.contains("Biome changed"));
        }
    }

    @Test
    void resetSpawnOnlyForOperatorsRebuildsAndRecords(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            SkyBlockSavedData data = SkyBlockSavedData.get(s.server);
            // alice, an operator, breaks a platform block at x 50, the edge of the 100-block
            // spawn, so that a rebuild shows there; the saved size is then shrunk to 60 and marked
            // ungenerated.
            s.run("join alice", "join bob", "op alice", "alice break 50 64 0");
            data.setSpawnSize(60);
            data.setSpawnGenerated(false);
            var refused = s.run("bob /skyblock resetspawn", "block 50 64 0");
            // bob is not an operator; his refusal is only matched by his prefix and the word
            // command, and the broken block must stay air.
            assertTrue(refused.get(0).startsWith("[bob] ") && refused.get(0).contains(" command"), refused.get(0));
            has(refused.get(1), "50 64 0: minecraft:air");
            String out = s.text("alice /skyblock resetspawn", "block 50 64 0");
            has(out, "[alice] Spawn platform successfully rebuilt!", "50 64 0: minecraft:polished_andesite");
            // The rebuild restores the size to 100 and marks the spawn as generated again.
            assertEquals(100, data.getSpawnSize());
            assertTrue(data.isSpawnGenerated());
        }
    }
}
