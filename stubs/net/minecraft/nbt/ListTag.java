// Stand-in for Minecraft's ListTag: an NBT list whose elements all share one tag type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private static final long serialVersionUID = 1L;

    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END; // fixed by the first element

    public ListTag() {
    }

    // Appends the tag; false when its type differs from the list's element type.
    public boolean add(Tag tag) {
        if (tag == null) {
            throw new NullPointerException("tag");
        }
        if (type != TAG_END && tag.getId() != type) {
            return false;
        }
        type = tag.getId();
        list.add(tag);
        return true;
    }

    public Tag get(int index) {
        return list.get(index);
    }

    // The compound at index, or a new empty compound when out of range or not a compound.
    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public byte getElementType() {
        return type;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        copy.type = type;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ListTag other && list.equals(other.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return sb.append(']').toString();
    }
}
