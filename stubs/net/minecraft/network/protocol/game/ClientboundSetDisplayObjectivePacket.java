// Stand-in for Minecraft's ClientboundSetDisplayObjectivePacket: shows an objective in a display slot.
package net.minecraft.network.protocol.game;

import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetDisplayObjectivePacket(DisplaySlot slot, Objective objective) implements Packet<Object> {
}
