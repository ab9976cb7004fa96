// Stand-in for Minecraft's PalettedContainerRO: a read-only 4x4x4 (or 16^3) cell store.
package net.minecraft.world.level.chunk;

public interface PalettedContainerRO<T> {
    T get(int x, int y, int z);
}
