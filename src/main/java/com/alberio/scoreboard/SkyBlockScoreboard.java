/*
 * Builds a per-player sidebar of island and economy stats and refreshes it once a second from the
 * server tick. The first refresh for a player creates a dummy objective on the server scoreboard
 * and sends it to that player's connection; the score lines themselves exist only as packets and
 * never reach the server scoreboard. Each refresh resets the lines sent last time by their exact
 * text, sends the new lines, and stores them for the next pass. Logging out clears both per-player
 * maps and removes the objective, so the next login starts from scratch.
 */
package com.alberio.scoreboard;

import com.alberio.data.IslandData;
import com.alberio.data.PlayerIslandData;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.economy.EconomyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundResetScorePacket;
import net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Sidebar scoreboard displayed to each player showing:
 * - Balance, Island level, Ore tier, Base level, Members, Player name
 */
@EventBusSubscriber(modid = "skyblock", bus = EventBusSubscriber.Bus.GAME)
public class SkyBlockScoreboard {

    /**
     * UUIDs whose objective has already been created and shown; membership is what skips the setup
     * block on later refreshes.
     */
    private static final Set<UUID> initializedPlayers = ConcurrentHashMap.newKeySet();
    /**
     * The exact holder strings last sent to each player. Lines embed changing values such as the
     * balance, so a new line is a new holder, and the old one must be reset by name or it stays on
     * the sidebar.
     */
    private static final Map<UUID, List<String>> previousHolders = new ConcurrentHashMap<>();
    /**
     * One counter shared by all players, so every player is refreshed on the same tick.
     */
    private static int tickCounter = 0;

    // Color code prefixes that keep each line's score holder name unique
    private static final String[] UNIQUE_PREFIXES = {
        "§0§r", "§1§r", "§2§r", "§3§r", "§4§r", "§5§r", "§6§r", "§7§r", "§8§r", "§9§r",
        "§a§r", "§b§r", "§c§r", "§d§r", "§e§r"
    };

    /**
     * Fires after every server tick. The counter counts 1 to 20, resets to 0 and then refreshes
     * everyone, so an update happens on every 20th tick.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        if (tickCounter < 20) return;
        tickCounter = 0;

        MinecraftServer server = event.getServer();
        SkyBlockSavedData data = SkyBlockSavedData.get(server);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            updateScoreboard(player, data);
        }
    }

    private static void updateScoreboard(ServerPlayer player, SkyBlockSavedData data) {
        // Players with fewer than 100 ticks of entity life are skipped. They are picked up on a
        // later one-second pass once past that point.
        if (player.tickCount < 100) return;

        UUID uuid = player.getUUID();
        // The name is "sb_" plus the first 8 characters of the UUID string, which are hex digits,
        // giving 11 characters.
        String objName = "sb_" + uuid.toString().substring(0, 8);

        // Any objective of the same name left on the server scoreboard is removed before a fresh
        // one is added.
        if (!initializedPlayers.contains(uuid)) {
            ServerScoreboard scoreboard = player.getServer().getScoreboard();
            Objective existing = scoreboard.getObjective(objName);
            if (existing != null) {
                scoreboard.removeObjective(existing);
            }

            Objective objective = scoreboard.addObjective(objName, ObjectiveCriteria.DUMMY,
                Component.literal("§b§l✦ SKYBLOCK ✦"), ObjectiveCriteria.RenderType.INTEGER, true, null);

            // REMOVE goes before ADD so the client drops any objective of this name it still holds
            // before it receives the new one.
            player.connection.send(new ClientboundSetObjectivePacket(objective, ClientboundSetObjectivePacket.METHOD_REMOVE));
            player.connection.send(new ClientboundSetObjectivePacket(objective, ClientboundSetObjectivePacket.METHOD_ADD));
            player.connection.send(new ClientboundSetDisplayObjectivePacket(DisplaySlot.SIDEBAR, objective));
            initializedPlayers.add(uuid);
        }

        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
        long coins = EconomyManager.getBalance(player.getServer(), player.getUUID());
        String coinDisplay = EconomyManager.formatShort(coins);

        String[] lines;
        // The island layout has 11 lines. The member count shown is one more than the size of the
        // members list.
        if (island != null) {
            String playTimeStr = formatPlayTime(island.getTotalPlayTimeTicks());
            lines = new String[]{
                "§7─────────────",
                coinDisplay,
                "§f ⏱ " + playTimeStr,
                "§f ⭐ Level: §6" + island.getIslandLevel(),
                "§f Members: §b" + (island.getMembers().size() + 1),
                "§f Size: §c" + island.getBaseWidth() + "x" + island.getBaseDepth(),
                "§f Ore Tier: §d" + island.getOreTier(),
                "§f Base Lv: §6" + island.getBaseLevel(),
                "§f Island: §e" + island.getIslandName(),
                "§f Player: §a" + player.getName().getString(),
                "§7─────────────§r",
            };
        } else {
            // Players without an island get a shorter 6-line layout pointing to the create
            // command.
            lines = new String[]{
                "§7─────────────",
                coinDisplay,
                "§cNo island yet!",
                "§7Use §a/skyblock create",
                "§f Player: §a" + player.getName().getString(),
                "§7─────────────§r",
            };
        }

        // Reset ALL previous holders by their exact names
        List<String> prev = previousHolders.get(uuid);
        // On the first refresh nothing has been stored yet, so there is nothing to reset.
        if (prev != null) {
            for (String holder : prev) {
                player.connection.send(new ClientboundResetScorePacket(holder, objName));
            }
        }

        // Add new score entries with unique prefixes
        List<String> newHolders = new ArrayList<>();
        // Scores count down from the line count so the first line ranks highest. With 11 lines the
        // top separator gets 11 and the bottom one gets 1.
        for (int i = 0; i < lines.length; i++) {
            // The prefix keeps two lines with equal text from sharing one holder, which would
            // merge them.
            String holder = getUniquePrefix(i) + lines[i];
            newHolders.add(holder);
            player.connection.send(new ClientboundSetScorePacket(holder, objName, lines.length - i, Optional.empty(), Optional.empty()));
        }
        previousHolders.put(uuid, newHolders);

        // Re-send the sidebar display objective
        ServerScoreboard scoreboard = player.getServer().getScoreboard();
        // The sidebar slot is sent again on every refresh, not only at setup.
        Objective objective = scoreboard.getObjective(objName);
        if (objective != null) {
            player.connection.send(new ClientboundSetDisplayObjectivePacket(DisplaySlot.SIDEBAR, objective));
        }
    }

    /**
     * Converts ticks at 20 per second into whole minutes, with leftovers truncated. For example,
     * 90000 ticks is 4500 s, or 75 min, giving "1h 15m". 1000 ticks is 50 s, or 0 min, giving "<
     * 1m".
     */
    private static String formatPlayTime(long ticks) {
        long totalSeconds = ticks / 20;
        long totalMinutes = totalSeconds / 60;
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        if (hours > 0) {
            return "§e" + hours + "h " + minutes + "m";
        } else if (minutes > 0) {
            return "§e" + minutes + "m";
        } else {
            return "§e< 1m";
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // The check only runs for a ServerPlayer; other entity types leave the maps untouched.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID uuid = player.getUUID();
            initializedPlayers.remove(uuid);
            previousHolders.remove(uuid);

            ServerScoreboard scoreboard = player.getServer().getScoreboard();
            String objName = "sb_" + uuid.toString().substring(0, 8);
            Objective objective = scoreboard.getObjective(objName);
            if (objective != null) {
                scoreboard.removeObjective(objective);
            }
        }
    }

    /**
     * Indices 0 to 14 get distinct prefixes. Index 15 and above all share the same fallback.
     */
    private static String getUniquePrefix(int index) {
        if (index < UNIQUE_PREFIXES.length) {
            return UNIQUE_PREFIXES[index];
        }
        return "§f§r";
    }
}
