// Stand-in for Minecraft's ClientboundLevelChunkWithLightPacket: resends a whole chunk to a client.
package net.minecraft.network.protocol.game;

import java.util.BitSet;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientboundLevelChunkWithLightPacket implements Packet<Object> {
    private final int x;
    private final int z;

    /**
     * Keeps just the position; the game's packet also holds chunk and light data.
     */
    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine light, BitSet skyLight, BitSet blockLight) {
        this.x = chunk.getPos().x;
        this.z = chunk.getPos().z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "ClientboundLevelChunkWithLightPacket[x=" + x + ", z=" + z + "]";
    }
}
