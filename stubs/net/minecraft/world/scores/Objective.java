// Stand-in for Minecraft's Objective: a named scoreboard objective.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

/**
 * Keeps only name and display name, no criteria or render type.
 */
public class Objective {
    private final String name;
    private final Component displayName;

    public Objective(String name, Component displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Objective[" + name + ", " + displayName.getString() + "]";
    }
}
