// Stand-in for Minecraft's Packet: anything the server sends to a client connection.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
