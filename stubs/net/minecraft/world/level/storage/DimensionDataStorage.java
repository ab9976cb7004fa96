// Stand-in for Minecraft's DimensionDataStorage: caches saved data and reads/writes its files.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    /**
     * An empty provider is passed to every load and save, not the server's registry access.
     */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    private final Path dataDir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** The cached data, else the one read from world/data/<id>.dat, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String id) {
        SavedData data = cache.get(id);
        if (data == null) {
            CompoundTag tag = readTag(dataDir.resolve(id + ".dat"));
            // factory.type() is ignored, so no data fixing runs, unlike Minecraft.
            data = tag != null ? factory.deserializer().apply(tag, REGISTRIES) : factory.constructor().get();
            cache.put(id, data);
        }
        return (T) data;
    }

    /** Writes every dirty data with its save. */
    public void save() {
        cache.forEach((id, data) -> {
            if (!data.isDirty()) return;
            writeTag(dataDir.resolve(id + ".dat"), data.save(new CompoundTag(), REGISTRIES));
            data.setDirty(false);
        });
    }

    public static CompoundTag readTag(Path file) {
        if (!Files.exists(file)) return null;
        // Files hold Java-serialized objects, as writeTag writes them, not Minecraft's compressed
        // NBT.
        try (InputStream in = Files.newInputStream(file); ObjectInputStream objects = new ObjectInputStream(in)) {
            return (CompoundTag) objects.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Unreadable data file " + file, e);
        }
    }

    public static void writeTag(Path file, CompoundTag tag) {
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file); ObjectOutputStream objects = new ObjectOutputStream(out)) {
                objects.writeObject(tag);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
