/*
 * Lets an island's owner buy the next base level or ore tier with items from their inventory. Both
 * upgrade methods run the same steps in the same order: an owner check, a max-level check, a
 * dry-run cost check that prints a have/need list on failure, then consuming the items, updating
 * the island, marking the saved data dirty, granting an advancement named after the new level, and
 * sending a confirmation. Costs are maps from string item ids to amounts, resolved through the
 * item registry. Only the main inventory list is counted and drained.
 */
package com.alberio.upgrade;

import com.alberio.config.SkyBlockConfig;
import com.alberio.data.IslandData;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.event.AdvancementManager;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Manages base upgrades (island width and depth) and ore tier upgrades,
 * paid for with items from the player's inventory.
 */
public class BaseUpgradeManager {

    /**
     * Upgrade the base of an island if the player has the required materials.
     */
    public static void performBaseUpgrade(ServerPlayer player, IslandData island, SkyBlockSavedData data) {
        SkyBlockConfig config = SkyBlockConfig.get();
        int currentLevel = island.getBaseLevel();

        // Ownership is checked first, so a non-owner never sees cost details.
        if (!island.getOwnerUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cOnly the island owner can upgrade!"));
            return;
        }

        // The stored level is used as a 0-based index into baseLevels: level 0 buys entry 0 and
        // becomes level 1, and once the level equals the list size there is no entry left to buy.
        if (currentLevel >= config.baseLevels.size()) {
            player.sendSystemMessage(Component.literal("§cYour island base is already at max level!"));
            return;
        }

        SkyBlockConfig.UpgradeConfig nextLevel = config.baseLevels.get(currentLevel);

        // Check materials without consuming them
        if (!checkAndConsumeCost(player, nextLevel.cost, false)) {
            // Each required item is listed as have/need, green when enough is held and red
            // otherwise. Only the "minecraft:" prefix is stripped from the shown name.
            player.sendSystemMessage(Component.literal("§cInsufficient materials for base upgrade!"));
            player.sendSystemMessage(Component.literal("§7Required:"));
            for (Map.Entry<String, Integer> entry : nextLevel.cost.entrySet()) {
                String name = entry.getKey().replace("minecraft:", "");
                int has = countItemInInventory(player, entry.getKey());
                String color = has >= entry.getValue() ? "§a" : "§c";
                player.sendSystemMessage(Component.literal("§7  - " + color + has + "/" + entry.getValue() + " " + name));
            }
            return;
        }

        // Consume materials
        checkAndConsumeCost(player, nextLevel.cost, true);

        // Apply upgrade
        island.setBaseLevel(currentLevel + 1);
        // Width and depth come from the entry just bought, so level 1 has the size of baseLevels
        // entry 0.
        island.setBaseWidth(nextLevel.width);
        island.setBaseDepth(nextLevel.depth);
        // Without marking the data dirty, the new level may not be written when the world saves.
        data.setDirty();

        // Grant advancement
        AdvancementManager.grantAdvancement(player, "base_upgrade_" + (currentLevel + 1));

        player.sendSystemMessage(Component.literal("§a§l✦ Base Upgraded! §7Level §e" + (currentLevel + 1) +
                " §7— Size: §e" + nextLevel.width + "x" + nextLevel.depth));
    }

    /**
     * Upgrade the ore generation tier on an island.
     */
    public static void performOreUpgrade(ServerPlayer player, IslandData island, SkyBlockSavedData data) {
        SkyBlockConfig config = SkyBlockConfig.get();
        int currentTier = island.getOreTier();

        if (!island.getOwnerUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cOnly the island owner can upgrade!"));
            return;
        }

        // As with base levels, the current tier indexes oreLevels directly: tier 2 buys entry 2
        // and becomes tier 3.
        if (currentTier >= config.oreLevels.size()) {
            player.sendSystemMessage(Component.literal("§cYour ore generation is already at max tier!"));
            return;
        }

        SkyBlockConfig.OreUpgradeConfig nextTier = config.oreLevels.get(currentTier);

        // Check materials without consuming them
        if (!checkAndConsumeCost(player, nextTier.cost, false)) {
            player.sendSystemMessage(Component.literal("§cInsufficient materials for ore upgrade!"));
            player.sendSystemMessage(Component.literal("§7Required:"));
            for (Map.Entry<String, Integer> entry : nextTier.cost.entrySet()) {
                String name = entry.getKey().replace("minecraft:", "");
                int has = countItemInInventory(player, entry.getKey());
                String color = has >= entry.getValue() ? "§a" : "§c";
                player.sendSystemMessage(Component.literal("§7  - " + color + has + "/" + entry.getValue() + " " + name));
            }
            return;
        }

        // Consume materials
        checkAndConsumeCost(player, nextTier.cost, true);

        // Apply upgrade
        island.setOreTier(currentTier + 1);
        data.setDirty();

        // Grant advancement
        AdvancementManager.grantAdvancement(player, "ore_upgrade_" + (currentTier + 1));

        // The display name is only defined for tiers 1 to 7; any other tier shows as unknown.
        player.sendSystemMessage(Component.literal("§a§l✦ Ore Tier Upgraded! §7" + OreChanceManager.getTierDisplayName(currentTier + 1)));
    }

    // ========== Inventory helpers ==========

    private static boolean checkAndConsumeCost(ServerPlayer player, Map<String, Integer> costs, boolean consume) {
        // Phase 1: check if player has enough
        for (Map.Entry<String, Integer> entry : costs.entrySet()) {
            // The first short entry returns false before anything is removed, so a failed check
            // never takes items.
            int available = countItemInInventory(player, entry.getKey());
            if (available < entry.getValue()) {
                return false;
            }
        }

        // In a dry run the method stops here after confirming every entry is covered.
        if (!consume) return true;

        // Phase 2: consume items
        for (Map.Entry<String, Integer> entry : costs.entrySet()) {
            // Removal relies on the check above having just passed for every entry in the same
            // call.
            removeItemFromInventory(player, entry.getKey(), entry.getValue());
        }

        return true;
    }

    private static int countItemInInventory(ServerPlayer player, String itemId) {
        Item item = resolveItem(itemId);
        // An id that does not resolve comes back as AIR and counts as zero held, so a positive
        // cost for it can never be met.
        if (item == Items.AIR) return 0;

        int count = 0;
        // Only the main item list is scanned, so offhand and armor slots do not count toward a
        // cost.
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.isEmpty() && stack.getItem() == item) {
                count += stack.getCount();
            }
        }
        return count;
    }

    private static void removeItemFromInventory(ServerPlayer player, String itemId, int amount) {
        Item item = resolveItem(itemId);
        if (item == Items.AIR) return;

        int remaining = amount;
        // Slots are drained in order, earliest first. For example, taking 100 from stacks of 64
        // and 64 empties the first stack and leaves 28 in the second.
        for (int i = 0; i < player.getInventory().items.size() && remaining > 0; i++) {
            ItemStack stack = player.getInventory().items.get(i);
            if (!stack.isEmpty() && stack.getItem() == item) {
                int toRemove = Math.min(remaining, stack.getCount());
                // shrink changes the stack in place, so no slot needs to be written back.
                stack.shrink(toRemove);
                remaining -= toRemove;
            }
        }
    }

    private static Item resolveItem(String itemId) {
        // tryParse gives null for a malformed id, and the item registry gives AIR for a
        // well-formed id that is not registered.
        ResourceLocation loc = ResourceLocation.tryParse(itemId);
        if (loc == null) return Items.AIR;
        return BuiltInRegistries.ITEM.get(loc);
    }
}
