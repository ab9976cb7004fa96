package com.alberio;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Starts the stand-in server with the mod loaded in a folder and drives it through the console's
 * actions, keeping every printed line.
 */
final class TestServer implements AutoCloseable {
    final MinecraftServer server;
    final List<String> out = new ArrayList<>();
    private final Main console;

    TestServer(Path dir) {
        server = new MinecraftServer(dir, out::add);
        server.start(List.of());
        console = new Main(server);
    }

    /** Runs console lines and returns what they printed. */
    List<String> run(String... lines) {
        int from = out.size();
        for (String line : lines) console.run(line);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    /** Runs console lines and returns what they printed as one text. */
    String text(String... lines) {
        return String.join("\n", run(lines));
    }

    ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    @Override
    public void close() {
        server.stop();
    }
}
