// Stand-in for Minecraft's StringTag: an NBT string value.
package net.minecraft.nbt;

final class StringTag implements Tag {
    private static final long serialVersionUID = 1L;

    final String value;

    StringTag(String value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag copy() {
        return this; // immutable
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof StringTag other && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return quote(value);
    }

    // Double-quoted with backslash escapes, as in SNBT.
    static String quote(String s) {
        // Always double-quotes; the game picks single quotes when the text's first quote mark is a
        // double quote.
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append('"').toString();
    }
}
