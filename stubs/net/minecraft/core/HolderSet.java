// Stand-in for Minecraft's HolderSet: a set of holders; Named is the set behind a tag.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    // The holder set named by a tag key.
    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;

        public Named(TagKey<T> key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return "Named(" + key + ")";
        }
    }
}
