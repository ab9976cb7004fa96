/*
 * Registers /spawn, which hands the calling player to IslandManager to be teleported to the shared
 * spawn area.
 */
package com.alberio.command;

import com.alberio.island.IslandManager;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * /spawn sends the player to the shared spawn area.
 */
public class SpawnCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("spawn")
            .executes(ctx -> {
                // getPlayerOrException makes the command fail for a source that is not a player,
                // such as the console.
                IslandManager.teleportToSpawn(ctx.getSource().getPlayerOrException());
                return 1;
            }));
    }
}
