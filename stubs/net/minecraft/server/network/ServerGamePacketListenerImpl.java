// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, keeping what it is sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    private final List<Packet<?>> sent = new ArrayList<>();

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    /** The packets sent since the last call. */
    public List<Packet<?>> takePackets() {
        List<Packet<?>> packets = new ArrayList<>(sent);
        sent.clear();
        return packets;
    }
}
