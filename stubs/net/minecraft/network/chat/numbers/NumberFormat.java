// Stand-in for Minecraft's NumberFormat: how a score's number is drawn (only null is used).
package net.minecraft.network.chat.numbers;

public interface NumberFormat {
}
