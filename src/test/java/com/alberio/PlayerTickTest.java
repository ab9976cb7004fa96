/*
 * Tests the per-player behaviour run on login, respawn, logout and every tick. This covers the
 * welcome and starting balance, respawn placement, island-local time and sleeping, play time and
 * island level, the scoreboard sidebar, and edge particles. Each test starts its own TestServer,
 * drives it with scripted commands, and inspects chat output or the packets captured on a player's
 * connection. The packets helper drains a player's captured queue. Calling it before a step
 * discards earlier packets, so the next call returns only what that step sent.
 */
package com.alberio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.alberio.config.SkyBlockConfig;
import com.alberio.data.IslandData;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.economy.EconomyManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundResetScorePacket;
import net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerPlayer;

/** Issue 8: login, respawn, per-island time and sleep, sidebar and boundary particles. */
class PlayerTickTest {
    /**
     * JUnit fills this field for each test method, so every server starts on empty files.
     */
    @TempDir
    Path dir;

    /**
     * Takes the packets captured for the player so far; the tests call it just to clear the queue
     * before a measured step.
     */
    static List<Packet<?>> packets(TestServer s, String name) {
        return s.player(name).connection.takePackets();
    }

    /**
     * Keeps only packets of the given type in their original order, which the index and sequence
     * assertions depend on.
     */
    static <T> List<T> of(List<Packet<?>> packets, Class<T> type) {
        return packets.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Looks up the island keyed by the named player's UUID, which works for island owners.
     */
    static IslandData island(TestServer s, String owner) {
        return SkyBlockSavedData.get(s.server).getIsland(s.player(owner).getUUID());
    }

    @Test
    void loginWelcomesAndSetsTheStartingBalanceOnce() {
        try (TestServer s = new TestServer(dir)) {
            // Set after the server starts but before any join, so the first login of each player
            // picks up 150.
            SkyBlockConfig.get().startingBalance = 150;
            String out = s.text("join la", "join lb");
            assertTrue(out.contains("[la] ✦ Welcome to SkyBlock Islands! ✦") && out.contains("[lb] ✦ Welcome"), out);
            ServerPlayer a = s.player("la");
            assertEquals(150, EconomyManager.getBalance(s.server, a.getUUID()));
            EconomyManager.setBalance(s.server, a.getUUID(), 40);
            // Rejoining greets again but keeps the balance at 40, so the starting balance is
            // granted only on the first login.
            out = s.text("leave la", "join la");
            assertTrue(out.contains("[la] ✦ Welcome"), out);
            assertEquals(40, EconomyManager.getBalance(s.server, a.getUUID()));
        }
    }

    @Test
    void respawnSendsIslandPlayersToTheirIslandAndOthersToTheOriginOnTheQueuedTask() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join ra", "join rb", "ra /skyblock create A", "ra tp 100 80 100", "rb tp 100 80 100");
            // Changed after the island exists: the respawn Y of 71 is this islandY plus one, and
            // the X and Z land on block centres.
            SkyBlockConfig.get().islandY = 70;
            String out = s.text("ra respawn", "rb respawn");
            // Respawn placement runs on a queued task, so nothing is reported until the next tick
            // runs it.
            assertFalse(out.contains("Respawned"), out);
            out = s.text("tick");
            // Exactly one message: rb has no island and is sent to the origin silently.
            assertEquals(1, out.lines().filter(l -> l.contains("Respawned at your island!")).count(), out);
            assertTrue(out.contains("[ra] ✦ Respawned at your island!"), out);
            ServerPlayer a = s.player("ra");
            ServerPlayer b = s.player("rb");
            assertEquals(List.of(5000.5, 71.0, 5000.5), List.of(a.getX(), a.getY(), a.getZ()));
            assertEquals(List.of(0.5, 71.0, 0.5), List.of(b.getX(), b.getY(), b.getZ()));
        }
    }

    @Test
    void everyTickIslandPlayersGetTheirIslandTime() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join ta", "join tb", "ta /skyblock create A");
            // The island clock is the overworld day time plus the offset: 20000 + 5000 = 25000.
            // Each of the three ticks advances the world by one, giving 25001 to 25003.
            island(s, "ta").setDayTimeOffset(5000);
            s.server.overworld().setDayTime(20000);
            packets(s, "ta");
            packets(s, "tb");
            s.run("tick 3");
            List<ClientboundSetTimePacket> times = of(packets(s, "ta"), ClientboundSetTimePacket.class);
            assertEquals(List.of(25001L, 25002L, 25003L), times.stream().map(ClientboundSetTimePacket::dayTime).toList());
            // Only the day time is shifted; the game time sent is the world's own.
            assertEquals(s.server.overworld().getGameTime(), times.get(2).gameTime());
            // A player without an island gets no time packets from this logic.
            assertTrue(of(packets(s, "tb"), ClientboundSetTimePacket.class).isEmpty());
        }
    }

    @Test
    void playTimeGrowsPerOnlineMemberAndLevelsAreRecalculatedEveryMinute() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join pa", "join pb", "join pc", "join pd", "pa /skyblock create A", "pa /skyblock invite pb", "pb /skyblock accept",
                    "pc /skyblock create C", "pd /skyblock create D");
            // A has two online members, C's only member logs out next, and D is marked deleted.
            IslandData a = island(s, "pa"), c = island(s, "pc"), d = island(s, "pd");
            s.run("leave pc");
            a.addBlocksBroken(1000);
            a.addMobsKilled(100);
            c.addBlocksBroken(500);
            d.setDeleted(true);
            s.run("tick 20");
            // 20 ticks times two online members of A gives 40. C gains nothing while pc is
            // offline.
            assertEquals(40, a.getTotalPlayTimeTicks());
            assertEquals(0, c.getTotalPlayTimeTicks());
            // 20 + 1180 = 1200 ticks, one minute, which triggers the level recalculation.
            s.run("tick 1180");
            assertEquals(2400, a.getTotalPlayTimeTicks());
            // (minutes / 10) + blocks / 500 + mobs / 50 + base level * 5 + ore tier * 3
            assertEquals(0 + 2 + 2 + 5 + 3, a.getIslandLevel());
            // 500 blocks / 500 gives 1, plus the same 5 and 3.
            assertEquals(1 + 5 + 3, c.getIslandLevel());
            // The deleted island is skipped and keeps level 0.
            assertEquals(0, d.getIslandLevel());
        }
    }

    @Test
    void sleepingAdvancesOnlyTheSleepersIslandToMorningAndWakesThem() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join sa", "join sb", "join sc", "sa /skyblock create A", "sa /skyblock invite sc", "sc /skyblock accept",
                    "sb /skyblock create B");
            s.server.overworld().setDayTime(13000);
            // Each tick with a member asleep adds 100 to the island offset. After 108 ticks it is
            // 10800, and the island reads 13108 + 10800 = 23908, still night.
            String out = s.text("sc sleep", "tick 108");
            assertEquals(10800, island(s, "sa").getDayTimeOffset());
            assertTrue(s.player("sc").isSleeping());
            assertFalse(out.contains("Good morning"), out);
            // Clears sa's queue so only time packets from the next 20 ticks are checked. sa is
            // online on the island though not asleep, and still receives the morning time.
            packets(s, "sa");
            out = s.text("tick 20");
            // 13109 + 10900 = 24009, which is 9 on the island: morning.
            assertEquals(10900, island(s, "sa").getDayTimeOffset());
            assertFalse(s.player("sc").isSleeping());
            // Only the sleeper, sc, is woken and greeted.
            assertEquals(1, out.lines().filter(l -> l.contains("Good morning!")).count(), out);
            assertTrue(out.contains("[sc] ☀ Good morning! A new day begins on your island."), out);
            assertTrue(of(packets(s, "sa"), ClientboundSetTimePacket.class).stream().anyMatch(p -> p.dayTime() == 24009), out);
            // Sleeping on A leaves island B's clock untouched.
            assertEquals(0, island(s, "sb").getDayTimeOffset());
            // Already morning on B: sleeping only wakes, the offset stays.
            s.server.overworld().setDayTime(24500);
            out = s.text("sb sleep", "tick");
            assertTrue(out.contains("[sb] ☀ Good morning!") && !s.player("sb").isSleeping(), out);
            assertEquals(0, island(s, "sb").getDayTimeOffset());
        }
    }

    @Test
    void sidebarIsBuiltAfterTheFirstHundredTicksAndRefreshedEverySecond() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join ba", "join bb", "ba /skyblock create Sky", "tick 99");
            // The objective name is "sb_" plus the first 8 characters of the player's UUID, one
            // objective per player.
            String objName = "sb_" + s.player("ba").getUUID().toString().substring(0, 8);
            // At 99 ticks after setup nothing has been sent or registered yet.
            assertTrue(of(packets(s, "ba"), ClientboundSetScorePacket.class).isEmpty());
            assertNull(s.server.getScoreboard().getObjective(objName));
            s.run("tick 20");
            List<Packet<?>> sent = packets(s, "ba");
            List<ClientboundSetObjectivePacket> objectives = of(sent, ClientboundSetObjectivePacket.class);
            // The first build removes and then adds the objective, in that order.
            assertEquals(List.of(ClientboundSetObjectivePacket.METHOD_REMOVE, ClientboundSetObjectivePacket.METHOD_ADD),
                    objectives.stream().map(ClientboundSetObjectivePacket::method).toList());
            assertEquals(objName, objectives.get(1).objective().getName());
            assertNotNull(s.server.getScoreboard().getObjective(objName));
            assertTrue(of(sent, ClientboundSetDisplayObjectivePacket.class).size() >= 1);
            List<ClientboundSetScorePacket> scores = of(sent, ClientboundSetScorePacket.class);
            // An island owner gets 11 lines scored 11 down to 1 in send order. The ninth shows the
            // island name and the tenth the owner's name.
            assertEquals(11, scores.size());
            for (int i = 0; i < 11; i++) assertEquals(11 - i, scores.get(i).score());
            assertTrue(scores.get(8).owner().endsWith("§f Island: §eSky") && scores.get(9).owner().endsWith("§aba"));
            List<ClientboundSetScorePacket> other = of(packets(s, "bb"), ClientboundSetScorePacket.class);
            // A player with no island gets a shorter 6-line board whose third line says so.
            assertEquals(6, other.size());
            assertTrue(other.get(2).owner().endsWith("§cNo island yet!") && other.get(0).score() == 6);

            // The next refresh resets the lines by their exact names first, and creates nothing.
            s.run("tick 20");
            sent = packets(s, "ba");
            assertTrue(of(sent, ClientboundSetObjectivePacket.class).isEmpty());
            // Each reset names exactly the line text set in the previous refresh, in the same
            // order.
            List<String> reset = of(sent, ClientboundResetScorePacket.class).stream().map(ClientboundResetScorePacket::owner).toList();
            assertEquals(scores.stream().map(ClientboundSetScorePacket::owner).toList(), reset);
            // The last reset comes before the first new score, so old and new lines never mix.
            assertTrue(sent.indexOf(of(sent, ClientboundResetScorePacket.class).get(10)) < sent.indexOf(of(sent, ClientboundSetScorePacket.class).get(0)));
        }
    }

    @Test
    void logoutRemovesTheSidebarAndTheNextLoginBuildsItAgain() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join oa", "tick 120");
            String objName = "sb_" + s.player("oa").getUUID().toString().substring(0, 8);
            s.run("leave oa");
            // Leaving removes the objective from the server scoreboard, not just from the client.
            assertNull(s.server.getScoreboard().getObjective(objName));
            s.run("join oa", "tick 120");
            List<Packet<?>> sent = packets(s, "oa");
            // After rejoining the build starts over with a remove and an add. Fewer resets than
            // scores shows the first build reset nothing.
            assertEquals(2, of(sent, ClientboundSetObjectivePacket.class).size());
            assertTrue(of(sent, ClientboundResetScorePacket.class).size() < of(sent, ClientboundSetScorePacket.class).size());
            assertNotNull(s.server.getScoreboard().getObjective(objName));
        }
    }

    @Test
    void boundaryParticlesAlongNearEdgesEveryFourBlocks() {
        try (TestServer s = new TestServer(dir)) {
            s.run("join ea", "join eb", "ea /skyblock create A", "eb /skyblock create B", "ea tp 5012 65 5000");
            packets(s, "ea");
            packets(s, "eb");
            s.run("tick 40");
            List<ClientboundLevelParticlesPacket> near = of(packets(s, "ea"), ClientboundLevelParticlesPacket.class);
            // At x 5012 the player is 3 blocks from the east edge at 5015. Over 40 ticks one set
            // of five points is sent, 4 apart along z from 4992.5 to 5008.5 around the player's
            // 5000.
            assertEquals(List.of(4992.5, 4996.5, 5000.5, 5004.5, 5008.5), near.stream().map(ClientboundLevelParticlesPacket::z).toList());
            // Every point sits on the edge block's centre at x 5015.5, half a block above the
            // player's y of 65.
            assertTrue(near.stream().allMatch(p -> p.x() == 5015.5 && p.y() == 65.5 && p.particle().toString().equals("minecraft:end_rod")));
            // eb, away from any edge of its island, gets none.
            assertTrue(of(packets(s, "eb"), ClientboundLevelParticlesPacket.class).isEmpty());
            // In a corner two edges show, each cut at the corner; 15 blocks from every edge none.
            s.run("ea tp 4988.5 65 4990.5", "tick 40");
            near = of(packets(s, "ea"), ClientboundLevelParticlesPacket.class);
            // The first three points run along the z 4985.5 edge and the next four along the x
            // 4985.5 edge. Both lines start at the shared corner 4985.5 4985.5, so that point
            // appears twice.
            assertEquals(List.of("4985.5 4985.5", "4989.5 4985.5", "4993.5 4985.5", "4985.5 4985.5", "4985.5 4989.5",
                    "4985.5 4993.5", "4985.5 4997.5"), near.stream().map(p -> p.x() + " " + p.z()).toList());
            s.run("ea tp 5000 65 5000", "tick 40");
            assertTrue(of(packets(s, "ea"), ClientboundLevelParticlesPacket.class).isEmpty());
        }
    }
}
