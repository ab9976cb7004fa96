// Stand-in for Minecraft's ShortTag: an NBT short value.
package net.minecraft.nbt;

final class ShortTag extends NumericTag {
    private static final long serialVersionUID = 1L;

    final short value;

    ShortTag(short value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return TAG_SHORT;
    }

    @Override
    Number getAsNumber() {
        return value;
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
