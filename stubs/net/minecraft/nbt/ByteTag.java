// Stand-in for Minecraft's ByteTag: an NBT byte value.
package net.minecraft.nbt;

final class ByteTag extends NumericTag {
    private static final long serialVersionUID = 1L;

    final byte value;

    ByteTag(byte value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    Number getAsNumber() {
        return value;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
