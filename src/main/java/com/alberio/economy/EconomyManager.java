package com.alberio.economy;

import com.alberio.config.SkyBlockConfig;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.event.AdvancementManager;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Static balance helpers over SkyBlockSavedData. The only state held here is the shared number
 * formatter.
 */
public class EconomyManager {

    /**
     * US locale fixes the grouping regardless of server locale, so 1234567 always formats as
     * "1,234,567".
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.US);

    /**
     * Get a player's balance.
     */
    public static long getBalance(MinecraftServer server, UUID playerUUID) {
        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        return data.getBalance(playerUUID);
    }

    /**
     * Set a player's balance.
     */
    public static void setBalance(MinecraftServer server, UUID playerUUID, long amount) {
        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        // Negative amounts are clamped to zero, so a balance set through here is never negative.
        data.setBalance(playerUUID, Math.max(0, amount));
    }

    /**
     * Deposit money into a player's balance.
     */
    public static long deposit(MinecraftServer server, UUID playerUUID, long amount) {
        // Zero or negative deposits change nothing, skip the wealth check and just report the
        // current balance.
        if (amount <= 0) return getBalance(server, playerUUID);
        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        long newBalance = data.getBalance(playerUUID) + amount;
        data.setBalance(playerUUID, newBalance);

        // Check wealth advancements
        ServerPlayer player = server.getPlayerList().getPlayer(playerUUID);
        // Players who are offline still receive the money, but wealth advancements are only
        // checked for online players.
        if (player != null) {
            AdvancementManager.checkWealth(player, newBalance);
        }
        return newBalance;
    }

    /**
     * Withdraw money from a player's balance. Returns false if insufficient funds.
     */
    public static boolean withdraw(MinecraftServer server, UUID playerUUID, long amount) {
        // Zero or negative withdrawals succeed without touching the balance.
        if (amount <= 0) return true;
        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        long current = data.getBalance(playerUUID);
        if (current < amount) {
            return false;
        }
        data.setBalance(playerUUID, current - amount);
        return true;
    }

    /**
     * Check if a player can afford an amount.
     */
    public static boolean canAfford(MinecraftServer server, UUID playerUUID, long amount) {
        return getBalance(server, playerUUID) >= amount;
    }

    /**
     * Transfer money from one player to another.
     */
    public static boolean transfer(MinecraftServer server, UUID from, UUID to, long amount) {
        // Rejected here even though withdraw would accept a non-positive amount, so a zero
        // transfer reports failure.
        if (amount <= 0) return false;
        if (!withdraw(server, from, amount)) {
            return false;
        }
        // The sender is debited first, so a failed withdrawal leaves the recipient unchanged.
        deposit(server, to, amount);
        return true;
    }

    /**
     * Format a monetary amount with the currency symbol.
     */
    public static String format(long amount) {
        SkyBlockConfig config = SkyBlockConfig.get();
        return config.currencySymbol + " " + NUMBER_FORMAT.format(amount) + " " + config.currencyName;
    }

    /**
     * Format a monetary amount with the currency symbol only, without the currency name.
     */
    public static String formatShort(long amount) {
        SkyBlockConfig config = SkyBlockConfig.get();
        // The section-sign code colours the number yellow.
        return config.currencySymbol + " \u00A7e" + NUMBER_FORMAT.format(amount);
    }

    /**
     * Send a formatted balance message to a player.
     */
    public static void sendBalance(ServerPlayer player) {
        long balance = getBalance(player.getServer(), player.getUUID());
        player.sendSystemMessage(Component.literal("\u00A77Your balance: " + format(balance)));
    }

    /**
     * Initialize a player's balance if they don't have one yet.
     */
    public static void initPlayer(MinecraftServer server, UUID playerUUID) {
        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        // Only a missing entry is filled in, so an existing balance of zero is kept.
        if (!data.hasBalance(playerUUID)) {
            data.setBalance(playerUUID, SkyBlockConfig.get().startingBalance);
        }
    }
}
