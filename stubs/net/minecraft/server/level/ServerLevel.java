// Stand-in for Minecraft's ServerLevel: blocks by position, chest contents, biomes, time, spawn and saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final Path worldDir;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<ChunkPos, LevelChunk> chunks = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private long gameTime;
    private long dayTime;
    private BlockPos spawnPos = BlockPos.ZERO.above(64);

    public ServerLevel(MinecraftServer server, Path worldDir) {
        this.server = server;
        this.worldDir = worldDir;
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data"));
        load();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void tick() {
        // Day time always moves on here, unlike Minecraft, where the doDaylightCycle game rule can
        // stop it; weather and entities are not ticked.
        gameTime++;
        dayTime++;
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        // The angle is dropped, while Minecraft keeps it as the spawn angle.
        spawnPos = pos;
    }

    public BlockPos getSharedSpawnPos() {
        return spawnPos;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** Air removes the block; a chest gets its block entity at once. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and true is always returned: no neighbour updates happen, and there is
        // no false for an unchanged state as Minecraft gives.
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        // Only chests get a block entity here, unlike Minecraft, where every block that has a
        // block entity gets its own.
        if (state.is(Blocks.CHEST)) {
            if (!(blockEntities.get(pos) instanceof ChestBlockEntity)) blockEntities.put(pos, new ChestBlockEntity(pos));
        } else {
            blockEntities.remove(pos);
        }
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Null when the position holds no block entity. */
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        // No join event is posted and an entity whose UUID is already present is not refused,
        // unlike Minecraft.
        return entities.add(entity);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.level() == this) list.add(p);
        return list;
    }

    /** Sends the particle to every player within 32 blocks; returns how many got it. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : players()) {
            double ddx = p.getX() - x, ddy = p.getY() - y, ddz = p.getZ() - z;
            if (ddx * ddx + ddy * ddy + ddz * ddz < 32 * 32) {
                // The offsets dx, dy, dz and the speed are left out of the packet, unlike
                // Minecraft, whose particle packet carries them.
                p.connection.send(new ClientboundLevelParticlesPacket(particle, x, y, z, count));
                sent++;
            }
        }
        return sent;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** Loads (creates) the chunk at chunk coordinates, with plains everywhere at first. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ),
                pos -> new LevelChunk(pos, Biomes.REGISTRY.getHolder(Biomes.PLAINS).orElseThrow()));
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Reads the chunk's stored cell directly, with none of the fuzzy zoom that Minecraft's
        // biome manager applies between cells.
        return getChunk(Math.floorDiv(pos.getX(), 16), Math.floorDiv(pos.getZ(), 16)).getNoiseBiome(pos);
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    // ========== The stand-in's own world file ==========

    /** Writes time, spawn, blocks, chest contents and changed biomes to world/level.dat. */
    public void save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("GameTime", gameTime);
        tag.putLong("DayTime", dayTime);
        tag.putInt("SpawnX", spawnPos.getX());
        tag.putInt("SpawnY", spawnPos.getY());
        tag.putInt("SpawnZ", spawnPos.getZ());
        ListTag blockList = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag b = new CompoundTag();
            b.putInt("X", pos.getX());
            b.putInt("Y", pos.getY());
            b.putInt("Z", pos.getZ());
            // Only the block id and the leaves' persistent flag are written, so any other state
            // property comes back as its default on load.
            b.putString("Id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            if (state.hasProperty(LeavesBlock.PERSISTENT)) b.putBoolean("Persistent", state.getValue(LeavesBlock.PERSISTENT));
            if (blockEntities.get(pos) instanceof ChestBlockEntity chest) b.put("Items", saveItems(chest));
            blockList.add(b);
        });
        tag.put("Blocks", blockList);
        ListTag chunkList = new ListTag();
        chunks.forEach((pos, chunk) -> {
            if (!chunk.isUnsaved()) return;
            CompoundTag c = new CompoundTag();
            c.putInt("X", pos.x);
            c.putInt("Z", pos.z);
            StringBuilder ids = new StringBuilder();
            for (LevelChunkSection section : chunk.getSections()) {
                for (int i = 0; i < 64; i++) {
                    Holder<Biome> h = section.getBiomes().get(i & 3, i >> 4, (i >> 2) & 3);
                    ids.append(Biomes.REGISTRY.getKey(h.value())).append(' ');
                }
            }
            c.putString("Biomes", ids.toString().trim());
            chunkList.add(c);
        });
        tag.put("Chunks", chunkList);
        DimensionDataStorage.writeTag(worldDir.resolve("level.dat"), tag);
    }

    /** The non-empty slots of a container as saved stacks with their Slot, for the world and player files. */
    static ListTag saveItems(Container container) {
        ListTag items = new ListTag();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) continue;
            CompoundTag item = (CompoundTag) stack.save(null);
            item.putInt("Slot", i);
            items.add(item);
        }
        return items;
    }

    static void loadItems(ListTag items, Container container) {
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.getCompound(i);
            container.setItem(item.getInt("Slot"), ItemStack.parseOptional(null, item));
        }
    }

    private void load() {
        CompoundTag tag = DimensionDataStorage.readTag(worldDir.resolve("level.dat"));
        if (tag == null) return;
        gameTime = tag.getLong("GameTime");
        dayTime = tag.getLong("DayTime");
        spawnPos = new BlockPos(tag.getInt("SpawnX"), tag.getInt("SpawnY"), tag.getInt("SpawnZ"));
        ListTag blockList = tag.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag b = blockList.getCompound(i);
            BlockPos pos = new BlockPos(b.getInt("X"), b.getInt("Y"), b.getInt("Z"));
            BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(b.getString("Id"))).defaultBlockState();
            if (state.hasProperty(LeavesBlock.PERSISTENT)) state = state.setValue(LeavesBlock.PERSISTENT, b.getBoolean("Persistent"));
            setBlock(pos, state, 2);
            if (getBlockEntity(pos) instanceof ChestBlockEntity chest) loadItems(b.getList("Items", Tag.TAG_COMPOUND), chest);
        }
        ListTag chunkList = tag.getList("Chunks", Tag.TAG_COMPOUND);
        for (int i = 0; i < chunkList.size(); i++) {
            CompoundTag c = chunkList.getCompound(i);
            LevelChunk chunk = getChunk(c.getInt("X"), c.getInt("Z"));
            String[] ids = c.getString("Biomes").split(" ");
            LevelChunkSection[] sections = chunk.getSections();
            for (int s = 0; s < sections.length; s++) {
                @SuppressWarnings("unchecked")
                PalettedContainer<Holder<Biome>> cells = (PalettedContainer<Holder<Biome>>) sections[s].getBiomes();
                for (int j = 0; j < 64; j++) {
                    ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, ResourceLocation.tryParse(ids[s * 64 + j]));
                    int x = j & 3, y = j >> 4, z = (j >> 2) & 3;
                    Biomes.REGISTRY.getHolder(key).ifPresent(h -> cells.set(x, y, z, h));
                }
            }
            chunk.setUnsaved(true);
        }
    }
}
