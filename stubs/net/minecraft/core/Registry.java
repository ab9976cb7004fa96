// Stand-in for Minecraft's Registry: a keyed set of game objects.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    // The value for the id, or null when unknown.
    T get(ResourceLocation id);

    // The id of the value, or null when unknown.
    ResourceLocation getKey(T value);

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Set<ResourceLocation> keySet();

    ResourceKey<? extends Registry<T>> key();
}
