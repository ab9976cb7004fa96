// Stand-in for Minecraft's ObjectiveCriteria: what drives an objective's scores.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria();

    public enum RenderType {
        INTEGER, HEARTS
    }
}
