// Stand-in for Minecraft's MutableComponent: a literal text with appended sibling components.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = Objects.requireNonNull(text, "text");
    }

    public MutableComponent append(Component sibling) {
        siblings.add(Objects.requireNonNull(sibling, "sibling"));
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    // Equal by content, like the game's components.
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent other
                && text.equals(other.text) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return 31 * text.hashCode() + siblings.hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
