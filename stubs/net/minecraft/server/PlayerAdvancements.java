// Stand-in for Minecraft's PlayerAdvancements: one player's progress; announces completed ones.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<ResourceLocation, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new AdvancementProgress(advancement.criteria()));
    }

    /** Grants one criterion; completing the advancement announces it to every player. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        // Every kind of advancement is announced with this fixed English sentence, and the
        // announceAdvancements game rule is not checked and no rewards are given, unlike
        // Minecraft.
        if (!wasDone && p.isDone() && advancement.announceToChat()) {
            player.getServer().getPlayerList().broadcastSystemMessage(Component.literal(
                    player.getName().getString() + " has made the advancement [" + advancement.title() + "]"), false);
        }
        return true;
    }

    /** Completed criteria by advancement id, for the player's saved file. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        progress.forEach((id, p) -> {
            CompoundTag done = new CompoundTag();
            p.getCompletedCriteria().forEach(c -> done.putBoolean(c, true));
            tag.put(id.toString(), done);
        });
        return tag;
    }

    public void load(CompoundTag tag, ServerAdvancementManager manager) {
        for (String key : tag.getAllKeys()) {
            AdvancementHolder holder = manager.get(ResourceLocation.tryParse(key));
            if (holder == null) continue;
            for (String criterion : tag.getCompound(key).getAllKeys()) getOrStartProgress(holder).grantProgress(criterion);
        }
    }
}
