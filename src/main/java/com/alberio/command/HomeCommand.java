package com.alberio.command;

import com.alberio.island.IslandManager;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * /home sends the player to their island; IslandManager answers players without one.
 */
public class HomeCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("home")
            .executes(ctx -> {
                IslandManager.teleportHome(ctx.getSource().getPlayerOrException());
                return 1;
            }));
    }
}
