// Stand-in for Minecraft's NumericTag: the base of the number-valued NBT tags.
package net.minecraft.nbt;

abstract class NumericTag implements Tag {
    private static final long serialVersionUID = 1L;

    abstract Number getAsNumber();

    @Override
    public Tag copy() {
        return this; // immutable
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o != null && o.getClass() == getClass()
                && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }
}
