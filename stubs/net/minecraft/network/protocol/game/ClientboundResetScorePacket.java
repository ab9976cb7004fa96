// Stand-in for Minecraft's ClientboundResetScorePacket: removes one score line.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundResetScorePacket(String owner, String objectiveName) implements Packet<Object> {
}
