// Stand-in for Minecraft's RegistryAccess: the registries a level can look up by key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biomes;

public class RegistryAccess {
    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<T>> key) {
        // Only the biome, item and block registries are served; any other key throws.
        if (key.equals(Registries.BIOME)) return (Registry<T>) Biomes.REGISTRY;
        if (key.equals(Registries.ITEM)) return (Registry<T>) BuiltInRegistries.ITEM;
        if (key.equals(Registries.BLOCK)) return (Registry<T>) BuiltInRegistries.BLOCK;
        throw new IllegalStateException("Missing registry: " + key);
    }
}
