// Stand-in for Minecraft's ClientboundContainerSetContentPacket: the open menu's contents pushed to the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerSetContentPacket(int containerId, int slots) implements Packet<Object> {
}
