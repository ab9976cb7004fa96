/*
 * Wraps a structure set lookup and forwards a request to the delegate only when the key's location
 * passes a "stronghold" substring test. get by key and listElements apply the same test, so
 * lookups and listing agree on what exists.
 */
package com.alberio.world;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * Adapter that filters the structure set registry so that only
 * stronghold structure sets are visible; tags are never resolved.
 */
class FilteredStructureLookup implements HolderLookup<StructureSet> {
    private final HolderLookup<StructureSet> delegate;

    public FilteredStructureLookup(HolderLookup<StructureSet> delegate) {
        this.delegate = delegate;
    }

    @Override
    public Optional<Holder.Reference<StructureSet>> get(ResourceKey<StructureSet> key) {
        // The test runs on the whole namespace:path string, so any namespace whose path contains
        // "stronghold" passes. Other keys give an empty Optional rather than an error.
        if (key.location().toString().contains("stronghold")) {
            return delegate.get(key);
        }
        return Optional.empty();
    }

    public Optional<HolderSet.Named<StructureSet>> get(TagKey<StructureSet> key) {
        return Optional.empty();
    }

    @Override
    public Stream<Holder.Reference<StructureSet>> listElements() {
        return delegate.listElements().filter(holder -> holder.key().location().toString().contains("stronghold"));
    }

    public Stream<HolderSet.Named<StructureSet>> listTags() {
        return Stream.empty();
    }
}
