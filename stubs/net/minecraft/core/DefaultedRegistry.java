// Stand-in for Minecraft's DefaultedRegistry: a registry that answers unknown lookups with a default entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> extends MappedRegistry<T> {
    private final ResourceLocation defaultId;

    public DefaultedRegistry(String defaultId, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultId = ResourceLocation.tryParse(defaultId);
        if (this.defaultId == null) {
            throw new IllegalArgumentException("Bad default id: " + defaultId);
        }
    }

    // Unknown or null ids give the default entry.
    @Override
    public T get(ResourceLocation id) {
        T value = super.get(id);
        return value != null ? value : super.get(defaultId);
    }

    // Unknown values give the default id.
    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id != null ? id : defaultId;
    }
}
