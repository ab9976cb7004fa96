/*
 * Enforces spawn-area and island ownership rules on the server by cancelling game-bus events.
 * Block breaking, block placing, block right-clicks and player-versus-player attacks are each
 * checked against SkyBlockSavedData: first the spawn area, then whether the position lies on an
 * island the player does not belong to, and for breaking and placing also whether it lies outside
 * the player's own island bounds. Players with permission level 4 skip every check. PvP refusals
 * share a per-attacker cooldown map so held attacks do not flood chat, and mob spawns are
 * cancelled inside the spawn area.
 */
package com.alberio.protection;

import com.alberio.data.IslandData;
import com.alberio.data.PlayerIslandData;
import com.alberio.data.SkyBlockSavedData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Handles island protection: prevents block breaking/placing on other players' islands,
 * protects spawn area, disables mob spawning in spawn area, and manages PvP restrictions.
 */
@EventBusSubscriber(modid = "skyblock", bus = EventBusSubscriber.Bus.GAME)
public class ProtectionHandler {

    /**
     * Attacker UUID to the last time, in milliseconds, a PvP refusal message was sent; concurrent
     * map since the handlers are static and shared.
     */
    private static final Map<UUID, Long> pvpMessageCooldowns = new ConcurrentHashMap<>();
    private static final long PVP_MESSAGE_COOLDOWN_MS = 3000;

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().isClientSide()) return;
        Player player = event.getPlayer();
        // Permission level 4 bypasses the spawn, island and boundary checks alike.
        if (player.hasPermissions(4)) return;

        BlockPos pos = event.getPos();
        MinecraftServer server = player.getServer();
        if (server == null) return;

        SkyBlockSavedData data = SkyBlockSavedData.get(server);

        // If breaking block in spawn area - prevent if not op
        if (PlayerIslandData.isInSpawnArea(pos.getX(), pos.getZ(), data.getSpawnSize())) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal("§cYou cannot break blocks in the spawn area!"));
            return;
        }

        // Check if on another player's island
        IslandData islandAtPos = PlayerIslandData.getIslandAtPosition(data, pos.getX(), pos.getZ());
        // A null result means the position belongs to no island, which falls through to the
        // boundary check.
        if (islandAtPos != null) {
            if (!islandAtPos.isMember(player.getUUID())) {
                event.setCanceled(true);
                player.sendSystemMessage(Component.literal("§cYou cannot break blocks on someone else's island!"));
                return;
            }
        }

        // Check island bounds
        IslandData playerIsland = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
        // A player with no island is not bound here, while one with an island is refused anywhere
        // outside its bounds, including space no island claims.
        if (playerIsland != null && !playerIsland.isWithinBounds(pos.getX(), pos.getZ())) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal("§cYou cannot build outside your base boundary! Use §e/skyblock upgrade§c to expand."));
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().isClientSide()) return;
        // Only placements made by players are checked; other entities pass unhindered.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.hasPermissions(4)) return;

        BlockPos pos = event.getPos();
        MinecraftServer server = player.getServer();
        if (server == null) return;

        SkyBlockSavedData data = SkyBlockSavedData.get(server);

        // If placing in spawn area - prevent if not op
        if (PlayerIslandData.isInSpawnArea(pos.getX(), pos.getZ(), data.getSpawnSize())) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal("§cYou cannot place blocks in the spawn area!"));
            return;
        }

        // Check if on another player's island
        IslandData islandAtPos = PlayerIslandData.getIslandAtPosition(data, pos.getX(), pos.getZ());
        if (islandAtPos != null) {
            if (!islandAtPos.isMember(player.getUUID())) {
                event.setCanceled(true);
                player.sendSystemMessage(Component.literal("§cYou cannot place blocks on someone else's island!"));
                return;
            }
        }

        IslandData playerIsland = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
        if (playerIsland != null && !playerIsland.isWithinBounds(pos.getX(), pos.getZ())) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal("§cYou cannot build outside your base boundary! Use §e/skyblock upgrade§c to expand."));
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide()) return;
        Player player = event.getEntity();
        if (player.hasPermissions(4)) return;

        BlockPos pos = event.getPos();
        MinecraftServer server = player.getServer();
        if (server == null) return;

        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        IslandData island = PlayerIslandData.getIslandAtPosition(data, pos.getX(), pos.getZ());
        // Unlike breaking and placing, right-clicks are not limited in the spawn area or outside
        // the player's own bounds.
        if (island != null && !island.isMember(player.getUUID())) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal("§cYou cannot interact with blocks on someone else's island!"));
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        // Both sides must be server players, so attacks on mobs or other entities are never
        // affected.
        if (!(event.getEntity() instanceof ServerPlayer attacker)) return;
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (attacker.hasPermissions(4)) return;

        MinecraftServer server = attacker.getServer();
        if (server == null) return;

        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        // The target's position decides the rule, not where the attacker stands.
        BlockPos targetPos = target.blockPosition();

        // No PvP against players standing in the spawn area
        if (PlayerIslandData.isInSpawnArea(targetPos.getX(), targetPos.getZ(), data.getSpawnSize())) {
            event.setCanceled(true);
            sendPvPMessage(attacker, "§cPvP is disabled in the spawn area!");
            return;
        }

        // No PvP on islands the attacker is not a member of
        IslandData islandAtTarget = PlayerIslandData.getIslandAtPosition(data, targetPos.getX(), targetPos.getZ());
        // An attacker who belongs to the island the target stands on may still fight there.
        if (islandAtTarget != null && !islandAtTarget.isMember(attacker.getUUID())) {
            event.setCanceled(true);
            sendPvPMessage(attacker, "§cPvP is disabled on other players' islands!");
        }
    }

    private static void sendPvPMessage(ServerPlayer player, String message) {
        long now = System.currentTimeMillis();
        UUID playerUUID = player.getUUID();
        Long lastSent = pvpMessageCooldowns.get(playerUUID);
        // With a 3000 ms cooldown, a message sent at 1000 suppresses another at 3500 (2500 ms
        // later) but allows one at 4000; the attack itself is cancelled in both cases.
        if (lastSent == null || now - lastSent >= PVP_MESSAGE_COOLDOWN_MS) {
            pvpMessageCooldowns.put(playerUUID, now);
            player.sendSystemMessage(Component.literal(message));
        }
    }

    @SubscribeEvent
    public static void onMobSpawn(FinalizeSpawnEvent event) {
        ServerLevelAccessor level = event.getLevel();
        if (level.getServer() == null) return;

        SkyBlockSavedData data = SkyBlockSavedData.get(level.getServer());
        // Floored to the block the mob stands in, e.g. x = -0.5 becomes -1.
        int x = (int) Math.floor(event.getX());
        int z = (int) Math.floor(event.getZ());

        // Prevent spawning in the spawn area
        if (PlayerIslandData.isInSpawnArea(x, z, data.getSpawnSize())) {
            // Only the spawn area blocks spawns; islands and open space are left to normal
            // spawning.
            event.setSpawnCancelled(true);
        }
    }
}
