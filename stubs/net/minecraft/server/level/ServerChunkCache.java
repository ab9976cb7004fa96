// Stand-in for Minecraft's ServerChunkCache: gives access to the chunk map.
package net.minecraft.server.level;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    public ServerChunkCache(ServerLevel level) {
        chunkMap = new ChunkMap(level);
    }
}
