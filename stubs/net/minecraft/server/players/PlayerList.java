// Stand-in for Minecraft's PlayerList: online players, logins, operators and player files.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Operators are kept as bare UUIDs in ops.txt and always get permission level 4. Minecraft keeps
 * them in ops.json, with each operator's own level.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Path playerDir;
    private final Path opsFile;
    private final Set<UUID> ops = new LinkedHashSet<>();

    public PlayerList(MinecraftServer server, Path serverDir) {
        this.server = server;
        this.playerDir = serverDir.resolve("world/playerdata");
        this.opsFile = serverDir.resolve("ops.txt");
        try {
            if (Files.exists(opsFile)) {
                for (String line : Files.readAllLines(opsFile, StandardCharsets.UTF_8)) {
                    if (!line.isBlank()) ops.add(UUID.fromString(line.trim()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The offline-mode UUID, the same for the same name after a restart. */
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Null when the player is offline. */
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Logs a player in: their saved file, or the world spawn on the first join. */
    public ServerPlayer login(String name) {
        ServerPlayer online = getPlayerByName(name);
        if (online != null) return online;
        GameProfile profile = new GameProfile(offlineUUID(name), name);
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        CompoundTag saved = DimensionDataStorage.readTag(playerFile(profile.getId()));
        if (saved != null) {
            player.load(saved);
        } else {
            BlockPos spawn = level.getSharedSpawnPos();
            player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        }
        player.setPermissionLevel(ops.contains(profile.getId()) ? 4 : 0);
        if (server.getProfileCache() != null) server.getProfileCache().add(profile);
        players.add(player);
        player.refreshTabListName();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.closeContainer();
        save(player);
        players.remove(player);
    }

    public void save(ServerPlayer player) {
        DimensionDataStorage.writeTag(playerFile(player.getUUID()), player.save());
    }

    private Path playerFile(UUID id) {
        return playerDir.resolve(id + ".dat");
    }

    public void op(String name) {
        UUID id = offlineUUID(name);
        ops.add(id);
        ServerPlayer player = getPlayer(id);
        if (player != null) player.setPermissionLevel(4);
        try {
            Files.createDirectories(opsFile.getParent());
            Files.write(opsFile, ops.stream().map(UUID::toString).toList(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The overlay flag is ignored here. In Minecraft, true shows the message above the hotbar
     * instead of in chat.
     */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : new ArrayList<>(players)) p.sendSystemMessage(message);
    }
}
