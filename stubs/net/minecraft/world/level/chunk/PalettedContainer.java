// Stand-in for Minecraft's PalettedContainer: a writable cube of cells (4x4x4 for biomes).
package net.minecraft.world.level.chunk;

public class PalettedContainer<T> implements PalettedContainerRO<T> {
    private final int size;
    /**
     * Cells sit in a plain array here; Minecraft packs palette indices into bits.
     */
    private final Object[] cells;

    public PalettedContainer(int size, T initial) {
        this.size = size;
        this.cells = new Object[size * size * size];
        java.util.Arrays.fill(cells, initial);
    }

    private int index(int x, int y, int z) {
        return (y * size + z) * size + x;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(int x, int y, int z) {
        return (T) cells[index(x, y, z)];
    }

    public void set(int x, int y, int z, T value) {
        cells[index(x, y, z)] = value;
    }
}
