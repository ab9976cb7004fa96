// Stand-in for Minecraft's IntTag: an NBT int value.
package net.minecraft.nbt;

final class IntTag extends NumericTag {
    private static final long serialVersionUID = 1L;

    final int value;

    IntTag(int value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    Number getAsNumber() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
