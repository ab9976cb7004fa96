package com.alberio.event;

import com.alberio.data.IslandData;
import com.alberio.data.PlayerIslandData;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.upgrade.OreChanceManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Replaces cobblestone made by flowing fluids inside an island with a block rolled from that
 * island's ore tier.
 */
@EventBusSubscriber(modid = "skyblock", bus = EventBusSubscriber.Bus.GAME)
public class CobblestoneGenHandler {

    @SubscribeEvent
    public static void onFluidPlaceBlock(BlockEvent.FluidPlaceBlockEvent event) {
        // Only apply to cobblestone (lava + water → cobblestone replacement)
        if (!event.getNewState().is(Blocks.COBBLESTONE)) {
            return;
        }

        // Island data is kept on the server, so non-server levels keep the default result.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        MinecraftServer server = serverLevel.getServer();
        SkyBlockSavedData data = SkyBlockSavedData.get(server);

        // Find which island this position belongs to
        BlockPos pos = event.getPos();
        // The lookup uses only X and Z, so any height in the island's column counts.
        IslandData island = PlayerIslandData.getIslandAtPosition(data, pos.getX(), pos.getZ());
        if (island == null) {
            // Not in any island zone, keep plain cobblestone
            return;
        }

        // Roll for ore based on island's ore tier
        BlockState newState = OreChanceManager.rollOre(island.getOreTier(), serverLevel.getRandom());
        event.setNewState(newState);
    }
}
