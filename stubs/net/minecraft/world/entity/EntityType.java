// Stand-in for Minecraft's EntityType: entity kinds by id, compared by identity.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;

/**
 * Only the kinds listed here exist, so byString finds no other Minecraft entity id.
 */
public class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<LivingEntity> BLAZE = register("blaze");
    public static final EntityType<LivingEntity> CAVE_SPIDER = register("cave_spider");
    public static final EntityType<LivingEntity> CHICKEN = register("chicken");
    public static final EntityType<LivingEntity> COW = register("cow");
    public static final EntityType<LivingEntity> CREEPER = register("creeper");
    public static final EntityType<LivingEntity> ENDERMAN = register("enderman");
    public static final EntityType<LivingEntity> ENDER_DRAGON = register("ender_dragon");
    public static final EntityType<LivingEntity> IRON_GOLEM = register("iron_golem");
    public static final EntityType<LivingEntity> MAGMA_CUBE = register("magma_cube");
    public static final EntityType<LivingEntity> PIG = register("pig");
    public static final EntityType<LivingEntity> RABBIT = register("rabbit");
    public static final EntityType<LivingEntity> SHEEP = register("sheep");
    public static final EntityType<LivingEntity> SKELETON = register("skeleton");
    public static final EntityType<LivingEntity> SLIME = register("slime");
    public static final EntityType<LivingEntity> SPIDER = register("spider");
    public static final EntityType<LivingEntity> WITCH = register("witch");
    public static final EntityType<LivingEntity> WITHER = register("wither");
    public static final EntityType<LivingEntity> WITHER_SKELETON = register("wither_skeleton");
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie");
    public static final EntityType<LivingEntity> ZOMBIFIED_PIGLIN = register("zombified_piglin");
    public static final EntityType<Entity> ITEM = register("item");
    public static final EntityType<Entity> PLAYER = register("player");

    private final String id;

    private EntityType(String id) {
        this.id = id;
    }

    private static <T extends Entity> EntityType<T> register(String path) {
        EntityType<T> type = new EntityType<>("minecraft:" + path);
        BY_ID.put(type.id, type);
        return type;
    }

    /** Accepts "zombie" or "minecraft:zombie". */
    public static Optional<EntityType<?>> byString(String id) {
        return Optional.ofNullable(BY_ID.get(id.contains(":") ? id : "minecraft:" + id));
    }

    /**
     * Builds a literal name by capitalizing each underscore-separated word, so zombified_piglin
     * becomes Zombified Piglin. Minecraft returns a translatable component keyed by
     * entity.minecraft.zombified_piglin.
     */
    public Component getDescription() {
        StringBuilder name = new StringBuilder();
        for (String word : id.substring(id.indexOf(':') + 1).split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }

    @Override
    public String toString() {
        return id;
    }
}
