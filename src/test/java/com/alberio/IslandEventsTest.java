/*
 * Runs game events on a scripted server and checks their side effects: protection of spawn and
 * islands against breaking, placing, using and PvP, mob spawning at spawn, per-island break and
 * kill totals, and advancement counters kept in each player's persistent data. Each test builds
 * its own server in the injected temporary directory and closes it at the end. Counters are often
 * preset in persistent data so that a single further event crosses a threshold. Another player's
 * chat is searched for the broadcast to prove that an advancement was announced exactly once.
 */
package com.alberio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.alberio.data.IslandData;
import com.alberio.data.PlayerIslandData;
import com.alberio.data.SkyBlockSavedData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Issue 7: protection, island statistics and advancement counters on game events. */
class IslandEventsTest {
    @TempDir
    Path dir;

    /**
     * Looks up a skyblock advancement by id on the server and reports whether this player has
     * completed it.
     */
    static boolean done(ServerPlayer p, String id) {
        var adv = p.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("skyblock", id));
        return p.getAdvancements().getOrStartProgress(adv).isDone();
    }

    /**
     * Fetches the island record that the saved data links to this player.
     */
    static IslandData island(TestServer s, String name) {
        return PlayerIslandData.getIslandForPlayer(SkyBlockSavedData.get(s.server), s.player(name).getUUID());
    }

    static String block(TestServer s, int x, int y, int z) {
        return s.server.overworld().getBlockState(new BlockPos(x, y, z)).toString();
    }

    /**
     * Counts output lines containing the fragment, so a message can be required an exact number of
     * times.
     */
    static long count(String text, String part) {
        return text.lines().filter(l -> l.contains(part)).count();
    }

    @Test
    void protectionRefusesSpawnForeignIslandsAndOutsideBoundsButLetsMembersBuild() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join pa", "join pb", "join pc", "pa /skyblock create A", "pa /skyblock invite pc", "pc /skyblock accept");
            // pb owns no island and is not a member, so all three of his actions on pa's island
            // are refused; pa is refused at spawn and at x 5016, one past the boundary; pc, a
            // member, may place and use.
            String out = s.text("pb break 5000 63 5000", "pb place 5001 64 5001 dirt", "pb use 5000 63 5000",
                    "pa break 10 64 10", "pa place 10 65 10 dirt", "pa break 5016 64 5000", "pc place 5001 65 5001 dirt",
                    "pc use 5000 63 5000");
            assertTrue(out.contains("[pb] You cannot break blocks on someone else's island!"), out);
            assertTrue(out.contains("[pb] You cannot place blocks on someone else's island!"), out);
            assertTrue(out.contains("[pb] You cannot interact with blocks on someone else's island!"), out);
            assertTrue(out.contains("[pa] You cannot break blocks in the spawn area!"), out);
            assertTrue(out.contains("[pa] You cannot place blocks in the spawn area!"), out);
            assertTrue(out.contains("[pa] You cannot build outside your base boundary!"), out);
            assertTrue(out.contains("pc placed minecraft:dirt at 5001 65 5001") && out.contains("pc used"), out);
            // The block states prove that the refused actions changed nothing at their targets.
            assertEquals("minecraft:dirt", block(s, 5000, 63, 5000));
            assertEquals("minecraft:grass_block", block(s, 5001, 64, 5001));
            assertEquals("minecraft:grass_block", block(s, 10, 64, 10));
            assertEquals("minecraft:air", block(s, 10, 65, 10));
        }
    }

    @Test
    void protectionEdgesAndOperatorBypass() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join qa", "join qb", "qa /skyblock create A");
            // Spawn size 100 covers -50..50; the island 30x30 covers centre ± 15.
            String out = s.text("qb place 50 64 -50 dirt", "qb place 51 64 0 dirt", "qb place -51 64 0 dirt",
                    "qa place 5015 64 4985 dirt", "qa place 5016 64 5000 dirt");
            // Of qb's placements only (50, -50) lies inside -50..50 on both axes, so there is one
            // refusal; likewise 5015 is the island's last block and 5016 the first outside it.
            assertEquals(1, count(out, "You cannot place blocks in the spawn area!"), out);
            assertTrue(out.contains("qb placed minecraft:dirt at 51 64 0") && out.contains("qb placed minecraft:dirt at -51 64 0"), out);
            assertTrue(out.contains("qa placed minecraft:dirt at 5015 64 4985"), out);
            assertEquals(1, count(out, "outside your base boundary"), out);
            // As an operator, qb may break at spawn and build on and use a foreign island with no
            // cancel or refusal.
            s.run("op qb");
            out = s.text("qb break 0 64 5", "qb place 5002 64 5002 dirt", "qb use 5000 63 5000");
            assertFalse(out.contains("cancelled") || out.contains("cannot"), out);
        }
    }

    @Test
    void pvpIsRefusedInSpawnAndOnForeignIslandsWithOneMessagePerCooldown() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join ra", "join rb", "join rc", "ra /skyblock create A", "ra /skyblock invite rc", "rc /skyblock accept");
            // rb hits rc, a member standing on ra's island, twice: both hits are cancelled but the
            // message is sent only once in the cooldown; rb then stands just inside spawn at z
            // -49.5, where ra's hit is cancelled too, three cancels in all.
            String out = s.text("rb attack rc", "rb attack rc", "rb tp 0.5 65 -49.5", "ra attack rb");
            assertEquals(3, count(out, "Attack cancelled"), out);
            assertEquals(1, count(out, "[rb] PvP is disabled on other players' islands!"), out);
            assertTrue(out.contains("[ra] PvP is disabled in the spawn area!"), out);
            // No hit is cancelled outside spawn where no island is, by an owner against a member
            // on the owner's island, or by an operator.
            out = s.text("rb tp 500 65 500", "ra attack rb", "rc tp 5000 65 5000", "ra attack rc", "op rb", "rb attack rc");
            assertEquals(0, count(out, "Attack cancelled"), out);
        }
    }

    @Test
    void mobsAreCancelledOnlyInsideTheSpawnArea() {
        try (TestServer s = new TestServer(dir)) {
            // With spawn at -50..50 on both axes, the zombies at the centre and two corners are
            // cancelled, while 51 or -51 on either axis and the island skeleton spawn.
            String out = s.text("spawnmob zombie 0 64 0", "spawnmob zombie 50 64 -50", "spawnmob zombie -50 64 50",
                    "spawnmob zombie -51 64 0", "spawnmob zombie 0 64 -51", "spawnmob zombie 51 64 0", "spawnmob skeleton 5000 64 5000");
            assertEquals(3, count(out, "did not spawn"), out);
            assertEquals(4, count(out, " spawned at"), out);
            assertTrue(out.contains("zombie spawned at -51 64 0") && out.contains("zombie spawned at 0 64 -51"), out);
        }
    }

    @Test
    void statisticsCountOwnIslandBreaksAndMobKillsAndShowInStats() {
        try (TestServer s = new TestServer(dir)) {
            // sa is an operator and so may break anywhere, but only the two breaks inside island A
            // count, not 6000 or 10001 on sb's island; the cow counts as a mob, while killing
            // player sb does not.
            s.run("join sa", "join sb", "sa /skyblock create A", "sb /skyblock create B", "op sa",
                    "sa break 5001 64 5001", "sa break 5002 64 5002", "sa break 6000 64 6000", "sa break 10001 64 5001",
                    "sa kill zombie", "sa kill cow", "sa kill sb", "sb kill creeper");
            assertEquals(2, island(s, "sa").getTotalBlocksBroken());
            assertEquals(2, island(s, "sa").getTotalMobsKilled());
            assertEquals(0, island(s, "sb").getTotalBlocksBroken());
            assertEquals(1, island(s, "sb").getTotalMobsKilled());
            String out = s.text("sa /skyblock stats", "sb /stats");
            assertTrue(out.contains("[sa]  Blocks Broken: 2") && out.contains("[sa]  Mobs Killed: 2"), out);
            assertTrue(out.contains("[sb]  Blocks Broken: 0") && out.contains("[sb]  Mobs Killed: 1"), out);
        }
    }

    @Test
    void generatorStonesGrantMine100OnceAtTheHundredth() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join ma", "join mb", "ma /skyblock create A");
            List<String> lines = new ArrayList<>();
            String[] stones = {"cobblestone", "stone", "deepslate", "tuff", "andesite", "diorite", "granite"};
            // Seven stone types cycle for 99 rounds, then a dirt round that the counter ignores,
            // leaving 99.
            for (int i = 0; i < 99; i++) {
                lines.add("ma place 5001 70 5001 " + stones[i % stones.length]);
                lines.add("ma break 5001 70 5001");
            }
            lines.add("ma place 5001 70 5001 dirt");
            lines.add("ma break 5001 70 5001");
            String out = s.text(lines.toArray(String[]::new));
            assertFalse(done(s.player("ma"), "mine_100"), out);
            assertEquals(99, s.player("ma").getPersistentData().getInt("SkyBlockMined"));
            // The hundredth stone grants mine_100, and the 101st must not announce it again, as
            // seen in mb's chat.
            out = s.text("ma place 5001 70 5001 stone", "ma break 5001 70 5001", "ma place 5001 70 5001 stone", "ma break 5001 70 5001");
            assertEquals(1, count(out, "[mb] ma has made the advancement [Digger]"), out);
            assertTrue(done(s.player("ma"), "mine_100"));
            assertFalse(done(s.player("mb"), "mine_100"));
        }
    }

    @Test
    void countersForLogsCropsSaplingsPlanksAndKillsGrantAtTheirThresholds() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join ca", "join cb");
            ServerPlayer a = s.player("ca");
            CompoundTag data = a.getPersistentData();
            // Each counter starts one event short, or a few: chopping 98, planting 99, planks 995,
            // zombies 9, witches 8, wheat 99.
            data.putInt("SkyBlockChopped", 98);
            data.putInt("SkyBlockPlanted", 99);
            data.putInt("SkyBlockPlanksCrafted", 995);
            CompoundTag kills = new CompoundTag();
            kills.putInt("zombie", 9);
            kills.putInt("witch", 8);
            data.put("SkyBlockKills", kills);
            CompoundTag harvests = new CompoundTag();
            harvests.putInt("wheat", 99);
            data.put("SkyBlockHarvests", harvests);
            // Traced: the crimson stem makes chopping 99, wheat reaches 100, melon starts at 1,
            // azalea makes planting 100, 4 oak planks make 999, oak logs add nothing, the zombie
            // makes 10, the witch only 9; the wither and the dragon grant at once, and the second
            // wither must not broadcast again.
            String out = s.text("ca place 200 70 0 crimson_stem", "ca break 200 70 0", "ca place 200 70 0 wheat", "ca break 200 70 0",
                    "ca place 200 70 0 melon", "ca break 200 70 0", "ca place 200 70 1 azalea", "ca craft oak_planks 4",
                    "ca craft oak_log 64", "ca kill zombie", "ca kill witch", "ca kill cow", "ca kill wither", "ca kill ender_dragon",
                    "ca kill wither", "cb kill zombie");
            assertEquals(99, data.getInt("SkyBlockChopped"));
            assertFalse(done(a, "chop_100"));
            assertEquals(1, data.getCompound("SkyBlockHarvests").getInt("melon"));
            assertEquals(999, data.getInt("SkyBlockPlanksCrafted"));
            assertFalse(done(a, "craft_planks_1000") || done(a, "kill_witch_10"));
            for (String id : new String[] {"harvest_wheat_100", "plant_saplings_100", "kill_zombie_10", "kill_wither", "kill_dragon"}) {
                assertTrue(done(a, id), id);
            }
            assertEquals(1, count(out, "[cb] ca has made the advancement [Wither Star Lord]"), out);
            assertFalse(done(s.player("cb"), "kill_zombie_10"));
            // One more log makes chopping 100, and one birch plank makes planks 1000.
            out = s.text("ca place 200 70 0 oak_log", "ca break 200 70 0", "ca craft birch_planks 1");
            assertTrue(done(a, "chop_100") && done(a, "craft_planks_1000"), out);
        }
    }

    @Test
    void spawnVisitIsGrantedWithinThirtyBlocksOnTheFortiethTick() {
        try (TestServer s = new TestServer(dir)) {
            // va at (30, -30) lies about 42 blocks from the centre in a straight line yet is
            // granted, while vb at x 31.5 is not, so the bound of 30 is per axis and inclusive;
            // after 39 ticks nothing has been granted yet.
            s.run("join va", "join vb", "va tp 30 65 -30", "vb tp 31.5 65 0", "tick 39");
            assertFalse(done(s.player("va"), "spawn_visit"));
            // The next 41 ticks, 80 in all, must include the check; a further 80 must not announce
            // it a second time in vb's chat.
            String out = s.text("tick 41");
            assertTrue(done(s.player("va"), "spawn_visit"));
            assertFalse(done(s.player("vb"), "spawn_visit"));
            assertEquals(1, count(s.text("tick 80") + out, "[vb] va has made the advancement [Outpost Traveler]"));
        }
    }
}
