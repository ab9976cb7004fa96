// Stand-in for Minecraft's TagKey: names a tag of a registry; membership is a rule over element ids.
package net.minecraft.tags;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    // Membership rule of each defined tag (in place of loaded tag data).
    private static final Map<TagKey<?>, Predicate<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = Objects.requireNonNull(registry, "registry");
        this.location = Objects.requireNonNull(location, "location");
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    // Creates a tag key whose members are the ids accepted by the rule (used by BlockTags/ItemTags).
    static <T> TagKey<T> define(ResourceKey<? extends Registry<T>> registry, ResourceLocation location,
            Predicate<ResourceLocation> members) {
        TagKey<T> key = create(registry, location);
        MEMBERS.put(key, members);
        return key;
    }

    public ResourceKey<? extends Registry<T>> registry() {
        return registry;
    }

    public ResourceLocation location() {
        return location;
    }

    // Stand-in helper: whether the element with this registry id is in the tag (unknown tags are empty).
    public boolean contains(ResourceLocation id) {
        // Make sure the vanilla tag rules are defined even if only TagKey.create was used.
        touch(BlockTags.LOGS);
        touch(ItemTags.LOGS);
        Predicate<ResourceLocation> rule = MEMBERS.get(this);
        return id != null && rule != null && rule.test(id);
    }

    private static void touch(Object ignored) {
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TagKey<?> other
                && registry.equals(other.registry) && location.equals(other.location);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
