/*
 * Starts the test server in an empty temporary folder and checks what startup alone leaves behind:
 * a default config file on disk, a spawn structure in the overworld with the shared spawn point
 * set, and the mod's top-level commands in the dispatcher tree.
 */
package com.alberio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

class StartupTest {

    @Test
    void startWritesConfigBuildsSpawnAndRegistersCommands(@TempDir Path dir) throws Exception {
        try (TestServer s = new TestServer(dir)) {
            // The folder starts empty, so this file exists only because startup wrote the
            // defaults.
            JsonObject config = JsonParser.parseString(Files.readString(
                    dir.resolve("config/skyblock_config.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(5, config.get("maxMembers").getAsInt());
            assertEquals("\u00a76\u2726", config.get("currencySymbol").getAsString());

            ServerLevel level = s.server.overworld();
            assertBlock(level, 0, 60, 0, Blocks.BEDROCK);
            // A block 50 along x shows that the spawn build reaches well beyond the pillar at the
            // origin.
            assertBlock(level, 50, 64, 0, Blocks.POLISHED_ANDESITE);
            for (int y = 64; y <= 66; y++) assertBlock(level, 0, y, 0, Blocks.QUARTZ_PILLAR);
            assertBlock(level, 0, 67, 0, Blocks.SEA_LANTERN);
            assertEquals(new BlockPos(0, 65, 0), level.getSharedSpawnPos());

            var root = s.server.getCommands().getDispatcher().getRoot();
            for (String command : new String[] {"skyblock", "stats", "shop", "market", "home", "spawn"}) {
                // getChild gives null for a name with no registered literal, and the message names
                // the missing command.
                assertTrue(root.getChild(command) != null, "/" + command + " registered");
            }
        }
    }

    private static void assertBlock(ServerLevel level, int x, int y, int z, Block block) {
        // The coordinates go into the failure message, so a mismatch names the block that differs.
        assertEquals(block, level.getBlockState(new BlockPos(x, y, z)).getBlock(), x + " " + y + " " + z);
    }
}
