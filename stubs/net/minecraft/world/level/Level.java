// Stand-in for Minecraft's Level: the dimension keys and what every level offers.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));

    @Override
    public boolean isClientSide() {
        // This is fixed at false here, while Minecraft's Level gives true for client levels.
        return false;
    }

    public abstract boolean addFreshEntity(Entity entity);

    public abstract ResourceKey<Level> dimension();
}
