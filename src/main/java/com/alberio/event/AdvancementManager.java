/*
 * Turns player actions into advancements in the "skyblock" namespace by keeping per-player
 * counters in each player's persistent NBT data. The block break, block place, crafting and mob
 * death handlers each bump a counter, write it back, then call grantAdvancement once for every
 * threshold the new total has reached. The tick handler checks the player's position instead of a
 * counter, and checkWealth is called by other code with a balance. Thresholds already reached are
 * requested again on every later event, so grantAdvancement must stay a no-op for completed
 * advancements.
 */
package com.alberio.event;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "skyblock", bus = EventBusSubscriber.Bus.GAME)
public class AdvancementManager {

    /**
     * Grant an advancement to a player.
     */
    public static void grantAdvancement(ServerPlayer player, String id) {
        // getServer can return null, so there is nothing to look the advancement up in and the
        // grant is dropped.
        MinecraftServer server = player.getServer();
        if (server == null) return;
        ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("skyblock", id);
        // An id with no loaded advancement gives null, so a threshold whose advancement does not
        // exist is silently ignored.
        AdvancementHolder adv = server.getAdvancements().get(loc);
        if (adv != null) {
            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(adv);
            // Awarding every remaining criterion completes the advancement however many criteria
            // it defines; skipping done ones keeps the repeated threshold calls cheap.
            if (!progress.isDone()) {
                for (String criterion : progress.getRemainingCriteria()) {
                    player.getAdvancements().award(adv, criterion);
                }
            }
        }
    }

    /**
     * Check wealth advancements based on player balance.
     */
    public static void checkWealth(ServerPlayer player, long balance) {
        // wealthIds and wealthAmounts are parallel arrays paired by index, so they must keep the
        // same length and order; the loop is bounded by wealthAmounts.length.
        String[] wealthIds = {"1k", "5k", "10k", "50k", "100k", "500k", "1m", "10m", "100m", "1b"};
        long[] wealthAmounts = {1000, 5000, 10000, 50000, 100000, 500000, 1000000, 10000000, 100000000, 1000000000};

        for (int i = 0; i < wealthAmounts.length; i++) {
            // Every tier at or below the balance is requested, not just newly crossed ones; a
            // balance of 7500 asks for wealth_1k and wealth_5k.
            if (balance >= wealthAmounts[i]) {
                grantAdvancement(player, "wealth_" + wealthIds[i]);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Breaks by anything that is not a server-side player are not counted.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        BlockState state = event.getState();
        Block block = state.getBlock();
        CompoundTag persistent = player.getPersistentData();

        // Mine generator blocks (cobblestone, stone, etc.)
        if (block == Blocks.COBBLESTONE || block == Blocks.STONE || block == Blocks.DEEPSLATE
                || block == Blocks.TUFF || block == Blocks.ANDESITE || block == Blocks.DIORITE
                || block == Blocks.GRANITE) {
            // getInt yields 0 for a missing key, so the first counted break stores 1.
            int mined = persistent.getInt("SkyBlockMined") + 1;
            persistent.putInt("SkyBlockMined", mined);
            // milestones and milestonesIds pair by index; a count of 1200 grants mine_100,
            // mine_500 and mine_1k.
            int[] milestones = {100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000};
            String[] milestonesIds = {"100", "500", "1k", "5k", "10k", "50k", "100k", "500k", "1m"};
            for (int i = 0; i < milestones.length; i++) {
                if (mined >= milestones[i]) {
                    grantAdvancement(player, "mine_" + milestonesIds[i]);
                }
            }
        }

        // Chop logs
        if (state.is(BlockTags.LOGS)) {
            // Any block in the logs tag counts, with one shared counter for all wood types.
            int chopped = persistent.getInt("SkyBlockChopped") + 1;
            persistent.putInt("SkyBlockChopped", chopped);
            if (chopped >= 100) grantAdvancement(player, "chop_100");
            if (chopped >= 1000) grantAdvancement(player, "chop_1000");
            if (chopped >= 10000) grantAdvancement(player, "chop_10000");
        }

        // Harvest tracking
        String cropType = null;
        // The crop name is used both as the key inside the SkyBlockHarvests compound and inside
        // the advancement id, giving ids such as harvest_wheat_100.
        if (block == Blocks.WHEAT) cropType = "wheat";
        else if (block == Blocks.CACTUS) cropType = "cactus";
        else if (block == Blocks.SUGAR_CANE) cropType = "sugar_cane";
        else if (block == Blocks.PUMPKIN) cropType = "pumpkin";
        else if (block == Blocks.MELON) cropType = "melon";

        if (cropType != null) {
            // When the key is missing, getCompound hands back a fresh compound that is not
            // attached to the player data.
            CompoundTag harvests = persistent.getCompound("SkyBlockHarvests");
            int count = harvests.getInt(cropType) + 1;
            harvests.putInt(cropType, count);
            // Putting the compound back is what attaches a newly created one; without it the first
            // harvest of every crop type would be lost.
            persistent.put("SkyBlockHarvests", harvests);

            // The three tiers are checked independently, so the 1000th melon requests
            // harvest_melon_100 and harvest_melon_1000.
            if (count >= 100) grantAdvancement(player, "harvest_" + cropType + "_100");
            if (count >= 1000) grantAdvancement(player, "harvest_" + cropType + "_1000");
            if (count >= 10000) grantAdvancement(player, "harvest_" + cropType + "_10000");
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only blocks placed by a server-side player count; blocks placed by other entities are
        // ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BlockState state = event.getPlacedBlock();

        // Plant saplings
        if (state.is(BlockTags.SAPLINGS)) {
            CompoundTag persistent = player.getPersistentData();
            int planted = persistent.getInt("SkyBlockPlanted") + 1;
            persistent.putInt("SkyBlockPlanted", planted);
            if (planted >= 100) grantAdvancement(player, "plant_saplings_100");
            if (planted >= 1000) grantAdvancement(player, "plant_saplings_1000");
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getCrafting();

        // Craft planks
        if (stack.is(ItemTags.PLANKS)) {
            CompoundTag persistent = player.getPersistentData();
            // Adds the whole crafted stack count rather than one, since a single craft can yield
            // several planks.
            int planks = persistent.getInt("SkyBlockPlanksCrafted") + stack.getCount();
            persistent.putInt("SkyBlockPlanksCrafted", planks);
            if (planks >= 1000) grantAdvancement(player, "craft_planks_1000");
            if (planks >= 10000) grantAdvancement(player, "craft_planks_10000");
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // The killer comes from the damage source's causing entity, so only deaths credited to a
        // server-side player are tracked.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        LivingEntity killed = event.getEntity();
        EntityType<?> type = killed.getType();
        CompoundTag persistent = player.getPersistentData();

        // Wither / Dragon kills
        if (type == EntityType.WITHER) {
            // Boss kills grant their advancement directly with no counter.
            grantAdvancement(player, "kill_wither");
        } else if (type == EntityType.ENDER_DRAGON) {
            grantAdvancement(player, "kill_dragon");
        }

        // Mob kill tracking by type
        String mobType = null;
        if (type == EntityType.ZOMBIE) mobType = "zombie";
        else if (type == EntityType.SKELETON) mobType = "skeleton";
        else if (type == EntityType.SPIDER) mobType = "spider";
        else if (type == EntityType.CREEPER) mobType = "creeper";
        else if (type == EntityType.BLAZE) mobType = "blaze";
        else if (type == EntityType.ENDERMAN) mobType = "enderman";
        else if (type == EntityType.SLIME) mobType = "slime";
        else if (type == EntityType.WITCH) mobType = "witch";
        else if (type == EntityType.ZOMBIFIED_PIGLIN) mobType = "zombified_piglin";
        else if (type == EntityType.WITHER_SKELETON) mobType = "wither_skeleton";

        if (mobType != null) {
            // Same detached-compound pattern as the harvest counters: the compound must be put
            // back after the increment.
            CompoundTag kills = persistent.getCompound("SkyBlockKills");
            int count = kills.getInt(mobType) + 1;
            kills.putInt(mobType, count);
            persistent.put("SkyBlockKills", kills);

            // A 60th zombie kill requests kill_zombie_10 and kill_zombie_50.
            if (count >= 10) grantAdvancement(player, "kill_" + mobType + "_10");
            if (count >= 50) grantAdvancement(player, "kill_" + mobType + "_50");
            if (count >= 200) grantAdvancement(player, "kill_" + mobType + "_200");
            if (count >= 1000) grantAdvancement(player, "kill_" + mobType + "_1000");
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Check spawn visit every 40 ticks
        if (player.tickCount % 40 == 0) {
            double x = player.getX();
            double z = player.getZ();
            // The spawn area is the overworld square from -30 to 30 on both x and z around the
            // origin, and height is not checked.
            if (player.serverLevel().dimension().equals(Level.OVERWORLD) && Math.abs(x) <= 30 && Math.abs(z) <= 30) {
                grantAdvancement(player, "spawn_visit");
            }
        }
    }
}
