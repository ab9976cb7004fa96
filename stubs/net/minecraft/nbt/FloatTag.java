// Stand-in for Minecraft's FloatTag: an NBT float value.
package net.minecraft.nbt;

final class FloatTag extends NumericTag {
    private static final long serialVersionUID = 1L;

    final float value;

    FloatTag(float value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    Number getAsNumber() {
        return value;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
