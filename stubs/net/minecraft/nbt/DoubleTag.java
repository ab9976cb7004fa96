// Stand-in for Minecraft's DoubleTag: an NBT double value.
package net.minecraft.nbt;

final class DoubleTag extends NumericTag {
    private static final long serialVersionUID = 1L;

    final double value;

    DoubleTag(double value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }

    @Override
    Number getAsNumber() {
        return value;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
