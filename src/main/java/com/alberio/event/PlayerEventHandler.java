/*
 * Runs the per-player and per-tick island rules on top of the shared SkyBlockSavedData. Login sets
 * up the player's balance and sends help text; respawn moves the player to their island's center;
 * the tab list shows the island's team tag. Each server tick sends every player a time packet
 * built from world day time plus their island's own offset, credits playtime every second,
 * recalculates island levels every minute and lets sleeping members move only their island's clock
 * toward morning. Block breaks and non-player kills add to island statistics, and every change
 * marks the saved data dirty so it is written out.
 */
package com.alberio.event;

import com.alberio.config.SkyBlockConfig;
import com.alberio.data.IslandData;
import com.alberio.data.PlayerIslandData;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.economy.EconomyManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "skyblock", bus = EventBusSubscriber.Bus.GAME)
public class PlayerEventHandler {

    /**
     * Counts server ticks since the class was loaded and drives the periodic tasks through modulo
     * checks; it is not saved, so the periodic tasks start over after a restart.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Logins of entities that are not server-side players are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Initialize player economy
        EconomyManager.initPlayer(player.getServer(), player.getUUID());

        // Send welcome message
        player.sendSystemMessage(Component.literal(""));
        player.sendSystemMessage(Component.literal("\u00A7b\u00A7l\u2726 Welcome to SkyBlock Islands! \u2726"));
        player.sendSystemMessage(Component.literal("\u00a77\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        player.sendSystemMessage(Component.literal("\u00A7a /skyblock create <name> \u00A77- Create your island"));
        player.sendSystemMessage(Component.literal("\u00A7a /skyblock upgrade        \u00A77- Upgrade info"));
        player.sendSystemMessage(Component.literal("\u00A7a /shop                    \u00A77- Open the shop"));
        player.sendSystemMessage(Component.literal("\u00A7a /market                  \u00A77- Player market"));
        player.sendSystemMessage(Component.literal("\u00A7a /home                    \u00A77- Return to your island"));
        player.sendSystemMessage(Component.literal("\u00A7a /spawn                   \u00A77- Return to spawn"));
        player.sendSystemMessage(Component.literal("\u00a77\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        player.sendSystemMessage(Component.literal(""));
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Teleport to island instead of spawn
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        // Island lookup is by player UUID and can return null for players without an island.
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
        // The config's island height is used for both branches; the player is placed one block
        // above it.
        int islandY = SkyBlockConfig.get().islandY;

        if (island != null) {
            // Teleport on a scheduled task to avoid conflicts with respawn process
            player.getServer().execute(() -> {
                // The +0.5 offsets put the player in the middle of the center block, and yaw and
                // pitch are kept from before the respawn.
                player.teleportTo(player.serverLevel(),
                        island.getCenterX() + 0.5, islandY + 1.0, island.getCenterZ() + 0.5,
                        player.getYRot(), player.getXRot());
                player.sendSystemMessage(Component.literal("\u00A7a\u2726 Respawned at your island!"));
            });
        } else {
            // Fallback: send to spawn
            player.getServer().execute(() -> {
                // Without an island the player goes to the world origin at island height, with no
                // message.
                player.teleportTo(player.serverLevel(), 0.5, islandY + 1.0, 0.5,
                        player.getYRot(), player.getXRot());
            });
        }
    }

    @SubscribeEvent
    public static void onTabListNameFormat(PlayerEvent.TabListNameFormat event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        // With no island or a null or empty tag the display name is left unchanged, so the default
        // name shows.
        if (island != null && island.getTeamTag() != null && !island.getTeamTag().isEmpty()) {
            String prefix = "\u00A7b[" + island.getTeamTag() + "] \u00A7f";
            event.setDisplayName(Component.literal(prefix + player.getName().getString()));
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Incremented first, so the playtime and level tasks first run on the 20th and 1200th tick
        // rather than the first.
        tickCounter++;
        MinecraftServer server = event.getServer();
        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        ServerLevel overworld = server.overworld();
        // Game time is the ever-increasing world age, while day time is the clock that the island
        // offsets shift.
        long worldAge = overworld.getGameTime();
        long worldDayTime = overworld.getDayTime();
        boolean dirty = false;

        // Get all online players for mod-specific tick tasks
        List<ServerPlayer> onlinePlayers = new ArrayList<>(server.getPlayerList().getPlayers());

        // ---- Every tick: send per-island time ----
        // This ensures day/night is independent per island and weather is unaffected
        for (ServerPlayer player : onlinePlayers) {
            // Players with no island or a deleted one get no per-island time packet here.
            IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
            if (island == null || island.isDeleted()) continue;

            // With world day time 13000 and an offset of 11100 the player is sent 24100, which is
            // 100 ticks into the next day.
            long islandDayTime = worldDayTime + island.getDayTimeOffset();
            // Only send time packet — do NOT send weather packets (keeps weather global)
            player.connection.send(new ClientboundSetTimePacket(worldAge, islandDayTime, false));
        }

        // ---- Every second: playtime tracking ----
        if (tickCounter % 20 == 0) {
            for (ServerPlayer player : onlinePlayers) {
                IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
                if (island != null && !island.isDeleted()) {
                    // Credit is per online player, so an island with two members online gains 40
                    // ticks of playtime per second.
                    island.addPlayTimeTicks(20);
                    dirty = true;
                }
            }
        }

        // ---- Every 60 seconds: recalculate level ----
        if (tickCounter % 1200 == 0) {
            // Levels are recalculated for every non-deleted island, including those with nobody
            // online, once per 1200 ticks (60 seconds).
            for (IslandData island : data.getAllIslands()) {
                if (!island.isDeleted()) {
                    island.recalculateLevel();
                }
            }
            // The data is marked dirty on each minute tick whether or not any island was
            // recalculated.
            dirty = true;
        }

        // ---- Sleep skipping: if any island member is sleeping, advance only their day time ----
        dirty |= handleIslandSleep(server, data, worldDayTime);

        if (dirty) {
            // A single setDirty call covers all changes made during this tick, including those
            // from the sleep handling.
            data.setDirty();
        }
    }

    /**
     * Check each island's online members. If any are sleeping:
     * - Morning (island time 0-1000): wake the sleeping members
     * - Otherwise: advance the island's dayTimeOffset toward dawn (only island members see this)
     * Returns true if any island's offset was changed.
     */
    private static boolean handleIslandSleep(MinecraftServer server, SkyBlockSavedData data, long worldDayTime) {
        // Set when any island's offset moves; waking players alone does not need a save.
        boolean dirty = false;
        // Membership is checked against all online players for each island, so each pass costs
        // islands times players.
        List<ServerPlayer> onlinePlayers = server.getPlayerList().getPlayers();

        for (IslandData island : data.getAllIslands()) {
            if (island.isDeleted()) continue;

            // Find online members of this island
            List<ServerPlayer> islandPlayers = new ArrayList<>();
            for (ServerPlayer player : onlinePlayers) {
                // Any member counts, not only the owner, so one sleeping member moves the clock
                // for the whole island.
                if (island.isMember(player.getUUID())) {
                    islandPlayers.add(player);
                }
            }

            // If any island member is sleeping, advance this island's time to morning
            // by 100 ticks of time per server tick
            boolean anySleeping = false;
            for (ServerPlayer player : islandPlayers) {
                if (player.isSleeping()) {
                    anySleeping = true;
                    break;
                }
            }
            if (anySleeping) {
                // The double modulo keeps the result in 0 to 23999 even for negative sums; world
                // time 100 with offset -500 gives -400, then 23600.
                long effectiveTime = ((worldDayTime + island.getDayTimeOffset()) % 24000 + 24000) % 24000;
                // The first 1001 ticks of the island's day count as morning.
                if (effectiveTime >= 0 && effectiveTime <= 1000) {
                    // Already morning on this island: wake sleeping players
                    for (ServerPlayer player : islandPlayers) {
                        if (player.isSleeping()) {
                            player.stopSleeping();
                            player.sendSystemMessage(Component.literal(
                                    "\u00A7e\u2600 Good morning! A new day begins on your island."));
                        }
                    }
                    // Moving on to the next island here leaves the offset unchanged, so sleeping
                    // past morning does not push the clock further.
                    continue;
                }

                // Advance this island's perceived time toward morning
                long skipSpeed = 100;
                // The offset only grows while members sleep; from island time 13000 it takes about
                // 110 ticks, roughly five and a half seconds, to wrap past 24000 back to morning.
                island.setDayTimeOffset(island.getDayTimeOffset() + skipSpeed);
                dirty = true;

                // Wake sleeping players once it reaches morning
                long newEffectiveTime = ((worldDayTime + island.getDayTimeOffset()) % 24000 + 24000) % 24000;
                // The step of 100 is much smaller than the 1001-tick morning window, so the wrap
                // lands inside the window and the sleepers are woken rather than carried past it.
                if (newEffectiveTime >= 0 && newEffectiveTime <= 1000) {
                    // The raw sum is sent, not the normalized value, matching the per-tick
                    // packets.
                    long islandDayTime = worldDayTime + island.getDayTimeOffset();
                    long worldAge = server.overworld().getGameTime();
                    // Every online member gets the new time immediately, including those who were
                    // not sleeping.
                    for (ServerPlayer player : islandPlayers) {
                        if (player.isSleeping()) {
                            player.stopSleeping();
                            player.sendSystemMessage(Component.literal(
                                    "\u00A7e\u2600 Good morning! A new day begins on your island."));
                        }
                        // Send the updated island time right away
                        player.connection.send(new ClientboundSetTimePacket(worldAge, islandDayTime, false));
                    }
                }
            }
        }

        return dirty;
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only breaks by server-side players are counted.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
        // The breaker's own island is used, so breaks by a player without an island or with a
        // deleted one are not counted.
        if (island == null || island.isDeleted()) return;

        // Check if the break is within the player's island zone
        int blockX = event.getPos().getX();
        int blockZ = event.getPos().getZ();
        // Only x and z are tested, so any height within the island's horizontal bounds counts,
        // while breaks elsewhere, including on other islands, are not counted.
        if (island.isWithinBounds(blockX, blockZ)) {
            island.addBlocksBroken(1);
            data.setDirty();
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        // Don't count player kills for mob stats
        if (event.getEntity() instanceof Player) return;

        // Any kill of a non-player living entity by a player with a live island adds one, wherever
        // the kill happens.
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
        if (island == null || island.isDeleted()) return;

        island.addMobsKilled(1);
        data.setDirty();
    }
}
