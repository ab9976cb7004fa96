// Stand-in for Minecraft's LongTag: an NBT long value.
package net.minecraft.nbt;

final class LongTag extends NumericTag {
    private static final long serialVersionUID = 1L;

    final long value;

    LongTag(long value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    Number getAsNumber() {
        return value;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
