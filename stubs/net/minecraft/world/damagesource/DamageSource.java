// Stand-in for Minecraft's DamageSource: what caused damage, with the attacking entity if any.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity attacker;

    public DamageSource(Entity attacker) {
        this.attacker = attacker;
    }

    /** Null when no entity caused it. */
    public Entity getEntity() {
        return attacker;
    }
}
