// Stand-in for Minecraft's LevelChunk: 24 sections from y -64 to 319.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;

public class LevelChunk {
    public static final int MIN_Y = -64;

    private final ChunkPos pos;
    /**
     * Always 24 sections; in Minecraft the count follows the dimension's height.
     */
    private final LevelChunkSection[] sections = new LevelChunkSection[24];
    private boolean unsaved;

    public LevelChunk(ChunkPos pos, Holder<Biome> biome) {
        this.pos = pos;
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection(biome);
    }

    public ChunkPos getPos() {
        return pos;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public boolean isUnsaved() {
        return unsaved;
    }

    /** The biome cell holding a block position of this chunk. */
    public Holder<Biome> getNoiseBiome(BlockPos p) {
        // Takes a block position, where Minecraft's getNoiseBiome takes 4-block quart coordinates.
        int section = Math.floorDiv(p.getY() - MIN_Y, 16);
        section = Math.max(0, Math.min(sections.length - 1, section));
        return sections[section].getBiomes().get((p.getX() & 15) >> 2, ((p.getY() - MIN_Y) & 15) >> 2, (p.getZ() & 15) >> 2);
    }
}
