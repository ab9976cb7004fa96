// Stand-in for Minecraft's dedicated server: one overworld, players, commands, ticks and saving.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path serverDir;
    private final Consumer<String> out;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Commands commands = new Commands();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private PlayerList playerList;
    private GameProfileCache profileCache;
    private ServerAdvancementManager advancements;
    private ServerLevel overworld;

    /** out receives every printed line ("[name] text" without formatting codes). */
    public MinecraftServer(Path serverDir, Consumer<String> out) {
        this.serverDir = serverDir.toAbsolutePath().normalize();
        this.out = out;
    }

    /** Loads the mods, creates the overworld, registers commands and posts ServerStartedEvent. */
    public void start(List<Path> modJars) {
        FMLPaths.setup(serverDir);
        ModLoader.loadMods(modJars);
        advancements = new ServerAdvancementManager(ModLoader.getModRoots());
        profileCache = new GameProfileCache(serverDir.resolve("usercache.json"));
        playerList = new PlayerList(this, serverDir);
        overworld = new ServerLevel(this, serverDir.resolve("world"));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** Prints one line, with the section-sign formatting codes taken out. */
    public void print(String line) {
        out.accept(line.replaceAll("\u00a7.", ""));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** Null before the overworld exists or for another dimension. */
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return overworld != null && overworld.dimension().equals(key) ? overworld : null;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console's command source: permission level 4, output printed as "[server] text". */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, message -> print("[server] " + message.getString()));
    }

    /** Queues a task that runs before the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runQueuedTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public void tick() {
        runQueuedTasks();
        overworld.tick();
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Logs every player out and writes the players, the world and every dirty saved data. */
    public void stop() {
        runQueuedTasks();
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) playerList.logout(player);
        overworld.getDataStorage().save();
        overworld.save();
        profileCache.save();
    }
}
