// Stand-in for Minecraft's ItemLore: the lore lines shown under an item's name.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class ItemLore {
    private final List<Component> lines;

    public ItemLore(List<Component> lines) {
        this.lines = List.copyOf(lines);
    }

    public List<Component> lines() {
        return lines;
    }

    private List<String> strings() {
        return lines.stream().map(Component::getString).toList();
    }

    // Equal when the lines read the same.
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ItemLore other && strings().equals(other.strings());
    }

    @Override
    public int hashCode() {
        return strings().hashCode();
    }

    @Override
    public String toString() {
        return "ItemLore" + strings();
    }
}
