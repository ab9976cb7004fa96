// Stand-in for NeoForge's FinalizeSpawnEvent: posted before a mob spawns; it can be cancelled.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge's, not an ICancellableEvent, and it holds no spawn type or difficulty.
 */
public class FinalizeSpawnEvent extends Event {
    private final LivingEntity entity;
    private final ServerLevelAccessor level;
    private final double x;
    private final double y;
    private final double z;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(LivingEntity entity, ServerLevelAccessor level, double x, double y, double z) {
        this.entity = entity;
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setSpawnCancelled(boolean cancel) {
        spawnCancelled = cancel;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}
