// Stand-in for Minecraft's Component: a chat text value.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    // The plain text, formatting codes kept, siblings appended.
    String getString();
}
