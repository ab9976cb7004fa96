// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket: a player's tab-list name.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerInfoUpdatePacket(String player, Component tabListName) implements Packet<Object> {
}
