// Stand-in for Minecraft's MutableComponent: a literal text.
package net.minecraft.network.chat;

import java.util.Objects;

public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) {
        this.text = Objects.requireNonNull(text, "text");
    }

    @Override
    public String getString() {
        return text;
    }

    // Equal by content, like the game's components.
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent other && text.equals(other.text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
