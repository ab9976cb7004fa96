// Stand-in for Minecraft's Biome: an opaque biome registry value.
package net.minecraft.world.level.biome;

public class Biome {
    Biome() {
    }
}
