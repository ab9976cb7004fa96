package com.alberio.event;

import com.alberio.SkyBlockMod;
import com.alberio.command.HomeCommand;
import com.alberio.command.SkyBlockCommand;
import com.alberio.command.SpawnCommand;
import com.alberio.config.SkyBlockConfig;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.island.SpawnGenerator;
import com.alberio.market.MarketCommand;
import com.alberio.shop.ShopCommand;

import net.minecraft.core.BlockPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Handles world events like server startup.
 * <p>
 * Generates the shared spawn area when the server starts and no spawn of full size exists yet.
 */
@EventBusSubscriber(modid = "skyblock", bus = EventBusSubscriber.Bus.GAME)
public class WorldEventHandler {
    
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        var server = event.getServer();
        // Runs on every start; the saved flag and size make it a no-op once a spawn of size 100 or
        // more exists.
        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        SkyBlockConfig config = SkyBlockConfig.get();
        
        // Generate spawn if not already done OR if spawn size needs upgrade
        if (!data.isSpawnGenerated() || data.getSpawnSize() < 100) {
            // The size is stored before generating. If generation throws, the generated flag stays
            // false, so the next start tries again.
            data.setSpawnSize(100);
            SkyBlockMod.LOGGER.info("Generating SkyBlock spawn area...");
            
            var level = server.overworld();
            // This size must match the 100 stored above and tested in the condition.
            SpawnGenerator.generateSpawn(level, 100);
            
            // Set only after generateSpawn has returned.
            data.setSpawnGenerated(true);
            
            // Set world spawn point
            level.setDefaultSpawnPos(new BlockPos(0, config.islandY + 1, 0), 0.0f);
            
            SkyBlockMod.LOGGER.info("SkyBlock spawn area generated successfully! Size: 100x100");
        }
    }
    
    /**
     * Register SkyBlock commands: /skyblock, /spawn, /home, /shop, /market
     */
    @SubscribeEvent
    public static void onCommandsRegister(RegisterCommandsEvent event) {
        SkyBlockCommand.register(event.getDispatcher());
        SpawnCommand.register(event.getDispatcher());
        HomeCommand.register(event.getDispatcher());
        ShopCommand.register(event.getDispatcher());
        MarketCommand.register(event.getDispatcher());
        SkyBlockMod.LOGGER.info("SkyBlock commands registered: /skyblock, /spawn, /home, /shop, /market, /stats");
    }
}
