package com.alberio.island;

import com.alberio.data.IslandData;
import com.alberio.data.PlayerIslandData;
import com.alberio.data.SkyBlockSavedData;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Renders visible END_ROD particle barriers along the edges of island bases
 * when players are near those edges.
 */
@EventBusSubscriber(modid = "skyblock", bus = EventBusSubscriber.Bus.GAME)
public class BoundaryRenderer {

    private static final int RENDER_INTERVAL = 40; // Every 2 seconds (40 ticks)
    private static final int RENDER_DISTANCE = 8;  // Only render within 8 blocks of player
    private static final int PARTICLE_SPACING = 4; // Particle every 4 blocks

    /**
     * Shared by all players and not saved, so after a restart the first render comes 40 ticks in.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        // Work runs on every 40th tick; the counter then returns to 0.
        if (tickCounter < RENDER_INTERVAL) {
            return;
        }
        tickCounter = 0;

        var server = event.getServer();
        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        ServerLevel overworld = server.overworld();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
            if (island == null) {
                continue;
            }

            int centerX = island.getCenterX();
            int centerZ = island.getCenterZ();
            // Integer division. Width 15 gives 7, so the edges sit at center±7 and span 15 blocks.
            // Width 16 gives 8, so they span 17 blocks.
            int halfWidth = island.getBaseWidth() / 2;
            int halfDepth = island.getBaseDepth() / 2;

            int minX = centerX - halfWidth;
            int maxX = centerX + halfWidth;
            int minZ = centerZ - halfDepth;
            int maxZ = centerZ + halfDepth;

            // Player position
            double px = player.getX();
            double pz = player.getZ();
            double py = player.getY();

            // Check which base edges the player is close to
            boolean nearNorth = Math.abs(pz - minZ) <= RENDER_DISTANCE;
            boolean nearSouth = Math.abs(pz - maxZ) <= RENDER_DISTANCE;
            boolean nearWest = Math.abs(px - minX) <= RENDER_DISTANCE;
            boolean nearEast = Math.abs(px - maxX) <= RENDER_DISTANCE;

            // Nearness is tested per axis only. A player in line with an edge but far past its
            // ends still passes, and renderEdgeSegment then draws nothing.
            if (!nearNorth && !nearSouth && !nearWest && !nearEast) {
                continue; // Player is far from edges, skip
            }

            // Render North edge (minZ)
            if (nearNorth) {
                // North and south edges run along X, so the player's X picks the segment. The cast
                // truncates toward zero, so -3.7 becomes -3, not -4.
                renderEdgeSegment(overworld, (int) px, minX, maxX, minZ, py, true);
            }

            // Render South edge (maxZ)
            if (nearSouth) {
                renderEdgeSegment(overworld, (int) px, minX, maxX, maxZ, py, true);
            }

            // Render West edge (minX)
            if (nearWest) {
                renderEdgeSegment(overworld, (int) pz, minZ, maxZ, minX, py, false);
            }

            // Render East edge (maxX)
            if (nearEast) {
                renderEdgeSegment(overworld, (int) pz, minZ, maxZ, maxX, py, false);
            }
        }
    }

    /**
     * Renders a segment of END_ROD particles near the player along a specific edge.
     * 
     * @param level the server level
     * @param playerPos player's position along the edge axis
     * @param edgeStart start of the edge axis range
     * @param edgeEnd end of the edge axis range
     * @param fixedCoord the fixed coordinate of this edge (minZ/maxZ for N-S edges,
     *                   minX/maxX for E-W)
     * @param py player's Y position
     * @param isNorthSouth true if this is a N-S edge (fixed Z), false if E-W edge
     *                     (fixed X)
     */
    private static void renderEdgeSegment(ServerLevel level, int playerPos, int edgeStart, int edgeEnd,
            int fixedCoord, double py, boolean isNorthSouth) {
        // Clamp to the edge and to ±8 of the player. For edge 100..130 with the player at 127,
        // start is 119 and end is 130, giving particles at 119, 123 and 127. If start > end,
        // nothing is drawn.
        int start = Math.max(edgeStart, playerPos - RENDER_DISTANCE);
        int end = Math.min(edgeEnd, playerPos + RENDER_DISTANCE);

        for (int i = start; i <= end; i += PARTICLE_SPACING) {
            double x, z;
            if (isNorthSouth) {
                // Adding 0.5 centers the particle on the block.
                x = i + 0.5;
                z = fixedCoord + 0.5;
            } else {
                x = fixedCoord + 0.5;
                z = i + 0.5;
            }

            // One particle with zero spread and speed. ServerLevel sends it to every player near
            // the position, not only the one it was computed for.
            level.sendParticles(ParticleTypes.END_ROD,
                    x, py + 0.5, z,
                    1, 0, 0, 0, 0);
        }
    }
}
