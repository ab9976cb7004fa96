/*
 * Registers the /shop command tree, whose handlers act on the calling player. With no arguments it
 * opens the shop menu GUI. "category" prints prices in chat; "buy", "sell" and "sellall" move
 * items and coins. Prices come from SkyBlockConfig, where a negative buy or sell price means the
 * item is not traded, and all coin changes go through EconomyManager. Each handler returns 1 on
 * success and 0 after sending an error message, as its Brigadier result. A source without a player
 * fails through getPlayerOrException.
 */
package com.alberio.shop;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.alberio.config.SkyBlockConfig;
import com.alberio.economy.EconomyManager;

import java.text.NumberFormat;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ShopCommand {

    /**
     * Formats with US grouping separators. For example, 1234567 prints as "1,234,567".
     */
    private static final NumberFormat NF = NumberFormat.getNumberInstance(Locale.US);

    /**
     * "buy" accepts an amount from 1 to 2304 and defaults to 1 when it is left out. Unquoted
     * Brigadier strings cannot contain ':', so a namespaced id must be quoted. A bare name like
     * diamond is expanded in buyItem.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("shop")
                .executes(ctx -> showCategories(ctx))
                .then(Commands.literal("balance").executes(ctx -> showBalance(ctx)))
                .then(Commands.literal("sell")
                    .executes(ctx -> sellHeld(ctx))
                )
                .then(Commands.literal("sellall")
                    .executes(ctx -> sellAll(ctx))
                )
                .then(Commands.literal("buy")
                    .then(Commands.argument("item", StringArgumentType.string())
                        .executes(ctx -> buyItem(ctx, 1))
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1, 2304))
                            .executes(ctx -> buyItem(ctx, IntegerArgumentType.getInteger(ctx, "amount"))))
                     )
                )
                .then(Commands.literal("category")
                    .then(Commands.argument("name", StringArgumentType.string())
                        .executes(ctx -> showCategory(ctx))
                    )
                )
        );
    }

    /**
     * Opens the shop as a container GUI with a ShopMenu, using the given title. It sends no chat
     * output.
     */
    private static int showCategories(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        player.openMenu(new SimpleMenuProvider(
            (containerId, playerInventory, playerEntity) -> new ShopMenu(containerId, playerInventory),
            Component.literal("§b§l✦ SKYBLOCK SHOP ✦")
        ));
        return 1;
    }

    /**
     * The name is lowercased first, so "Ores" and "ores" both match. The header is printed before
     * the category is checked, so an unknown name still shows a header above its error.
     */
    private static int showCategory(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String category = StringArgumentType.getString(ctx, "name").toLowerCase();
        SkyBlockConfig config = SkyBlockConfig.get();

        player.sendSystemMessage(Component.literal(""));
        player.sendSystemMessage(Component.literal("§b§l✦ SHOP — " + category.toUpperCase() + " ✦"));
        player.sendSystemMessage(Component.literal("§7━━━━━━━━━━━━━━━━━━━━━━━━━━"));

        String[] items = getCategoryItems(category);
        // Spawners are listed from the config tiers rather than the item list
        if (items.length == 0 && !category.equals("spawners")) {
            player.sendSystemMessage(Component.literal("§cUnknown category! Use /shop to see categories."));
            return 0;
        }

        if (category.equals("spawners")) {
            for (SkyBlockConfig.SpawnerConfig spawner : config.spawnerTiers) {
                // Speed is the delay in whole seconds using integer division. For example, 300
                // ticks shows "15s" and 30 ticks shows "1s".
                player.sendSystemMessage(Component.literal("  §6Spawner Tier " + spawner.tier
                    + " §7- §cBuy: §6✦ " + NF.format(spawner.price)
                    + " §7| Speed: §e" + (spawner.spawnDelayTicks / 20) + "s"
                    + " §7| Max: §e" + spawner.maxMobs));
            }
            player.sendSystemMessage(Component.literal("§7━━━━━━━━━━━━━━━━━━━━━━━━━━"));
            // The spawner listing returns here and does not show the balance line.
            return 1;
        }

        for (String itemId : items) {
            // Category entries with no configured price are silently left out. The array holds the
            // buy price at index 0 and the sell price at index 1.
            long[] prices = config.shopPrices.get(itemId);
            if (prices != null) {
                String displayName = getItemDisplayName(itemId);
                // The namespace is stripped so the hint shows a bare name like "/shop buy
                // diamond", which buyItem expands back.
                String shortId = itemId.replace("minecraft:", "");
                player.sendSystemMessage(Component.literal("  §f" + displayName
                    + " §7- §aBuy: §6✦ " + NF.format(prices[0])
                    + " §7| §cSell: §6✦ " + NF.format(prices[1])
                    + " §7| /shop buy " + shortId));
            }
        }
        player.sendSystemMessage(Component.literal("§7━━━━━━━━━━━━━━━━━━━━━━━━━━"));

        long balance = EconomyManager.getBalance(player.getServer(), player.getUUID());
        player.sendSystemMessage(Component.literal("§7 Balance: " + EconomyManager.format(balance)));
        return 1;
    }

    private static int buyItem(CommandContext<CommandSourceStack> ctx, int amount) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String itemArg = StringArgumentType.getString(ctx, "item");
        // Ids without a colon get the "minecraft:" namespace. For example, "diamond" becomes
        // "minecraft:diamond".
        String itemId = itemArg.contains(":") ? itemArg : "minecraft:" + itemArg;

        SkyBlockConfig config = SkyBlockConfig.get();
        long buyPrice = config.getShopBuyPrice(itemId);
        if (buyPrice < 0) {
            player.sendSystemMessage(Component.literal("§cThat item is not available in the shop!"));
            return 0;
        }

        // The total is unit price times amount. For example, a price of 5 with an amount of 100
        // costs 500.
        long totalCost = buyPrice * amount;
        if (!EconomyManager.canAfford(player.getServer(), player.getUUID(), totalCost)) {
            player.sendSystemMessage(Component.literal("§cInsufficient funds! Need "
                + EconomyManager.format(totalCost) + " but you have "
                + EconomyManager.format(EconomyManager.getBalance(player.getServer(), player.getUUID()))));
            return 0;
        }

        // Names that resolve to AIR are treated as invalid, after the price and funds checks have
        // passed.
        Item item = SkyBlockConfig.resolveItem(itemId);
        if (item == Items.AIR) {
            player.sendSystemMessage(Component.literal("§cInvalid item: " + itemId));
            return 0;
        }

        int remaining = amount;
        // Items are handed out in stacks no larger than the item's default maximum. For example,
        // 150 of a 64-stack item gives 64, 64 and 22. Whatever the inventory cannot take is
        // dropped at the player.
        while (remaining > 0) {
            int stackSize = Math.min(remaining, item.getDefaultMaxStackSize());
            ItemStack stack = new ItemStack(item, stackSize);
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
            remaining -= stackSize;
        }

        // Coins are withdrawn only after all stacks have been given or dropped.
        EconomyManager.withdraw(player.getServer(), player.getUUID(), totalCost);
        String displayName = item.getDescription().getString();
        player.sendSystemMessage(Component.literal("§a✦ Bought §e" + amount + "x " + displayName
            + " §afor " + EconomyManager.format(totalCost)));
        return 1;
    }

    private static int sellHeld(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ItemStack held = player.getMainHandItem();

        if (held.isEmpty()) {
            player.sendSystemMessage(Component.literal("§cYou must hold an item to sell!"));
            return 0;
        }

        // The registry key gives the namespaced id used as the config price key, such as
        // "minecraft:cobblestone".
        String itemId = BuiltInRegistries.ITEM.getKey(held.getItem()).toString();
        long sellPrice = SkyBlockConfig.get().getShopSellPrice(itemId);
        if (sellPrice < 0) {
            player.sendSystemMessage(Component.literal("§cThe shop doesn't buy "
                + held.getItem().getDescription().getString() + "!"));
            return 0;
        }

        // Captured before the stack is emptied, which turns its item into air
        Item soldItem = held.getItem();
        int count = held.getCount();
        // Earnings are the sell price times the whole held stack. For example, 64 items at 3 earn
        // 192.
        long totalEarnings = sellPrice * count;
        // Setting the count to 0 empties the held stack in place, which removes it from the hand.
        held.setCount(0);

        EconomyManager.deposit(player.getServer(), player.getUUID(), totalEarnings);
        player.sendSystemMessage(Component.literal("§a✦ Sold §e" + count + "x "
            + soldItem.getDescription().getString()
            + " §afor " + EconomyManager.format(totalEarnings)));
        return 1;
    }

    private static int sellAll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ItemStack held = player.getMainHandItem();

        if (held.isEmpty()) {
            player.sendSystemMessage(Component.literal("§cYou must hold an item to sell!"));
            return 0;
        }

        String itemId = BuiltInRegistries.ITEM.getKey(held.getItem()).toString();
        long sellPrice = SkyBlockConfig.get().getShopSellPrice(itemId);
        if (sellPrice < 0) {
            player.sendSystemMessage(Component.literal("§cThe shop doesn't buy "
                + held.getItem().getDescription().getString() + "!"));
            return 0;
        }

        Item targetItem = held.getItem();
        int totalCount = 0;
        // Only the main inventory list is scanned, which includes the hotbar but not the armor or
        // offhand lists. Stacks match by item type alone, and every match is replaced with an
        // empty stack while its count is added up.
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            ItemStack stack = player.getInventory().items.get(i);
            if (!stack.isEmpty() && stack.getItem() == targetItem) {
                totalCount += stack.getCount();
                player.getInventory().items.set(i, ItemStack.EMPTY);
            }
        }

        // Guards the case where the scan found nothing, so no zero-coin deposit or sale message is
        // sent.
        if (totalCount == 0) {
            player.sendSystemMessage(Component.literal("§cNo items to sell!"));
            return 0;
        }

        // The single sell price applies to the combined count from every matched stack.
        long totalEarnings = sellPrice * totalCount;
        EconomyManager.deposit(player.getServer(), player.getUUID(), totalEarnings);
        player.sendSystemMessage(Component.literal("§a§l✦ Sold ALL §e" + totalCount + "x "
            + targetItem.getDescription().getString()
            + " §afor " + EconomyManager.format(totalEarnings) + "§a!"));
        return 1;
    }

    private static int showBalance(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        EconomyManager.sendBalance(player);
        return 1;
    }

    /**
     * Falls back to the raw id when it does not resolve to an item, so the listing still shows
     * something readable.
     */
    private static String getItemDisplayName(String itemId) {
        Item item = SkyBlockConfig.resolveItem(itemId);
        if (item == Items.AIR) return itemId;
        return item.getDescription().getString();
    }

    /**
     * Maps a lowercase category name to fixed item ids. Some ids appear in more than one category,
     * such as glass or carrot, and show the same prices in each. Any other name, including
     * "spawners", returns an empty array, which showCategory treats as unknown except for
     * spawners.
     */
    private static String[] getCategoryItems(String category) {
        return switch (category) {
            case "blocks" -> new String[]{
                "minecraft:cobblestone", "minecraft:stone", "minecraft:dirt", "minecraft:grass_block",
                "minecraft:sand", "minecraft:gravel", "minecraft:glass",
                "minecraft:oak_planks", "minecraft:oak_log", "minecraft:spruce_log",
                "minecraft:birch_log", "minecraft:obsidian", "minecraft:bricks",
                "minecraft:ice", "minecraft:packed_ice"
            };
            case "farming" -> new String[]{
                "minecraft:wheat_seeds", "minecraft:cactus",
                "minecraft:sugar_cane", "minecraft:pumpkin", "minecraft:melon_slice",
                "minecraft:carrot", "minecraft:potato", "minecraft:beetroot", "minecraft:nether_wart"
            };
            case "ores" -> new String[]{
                "minecraft:coal", "minecraft:iron_ingot", "minecraft:gold_ingot",
                "minecraft:diamond", "minecraft:emerald", "minecraft:redstone",
                "minecraft:lapis_lazuli", "minecraft:quartz", "minecraft:glowstone_dust",
                "minecraft:iron_block", "minecraft:gold_block", "minecraft:diamond_block"
            };
            case "food" -> new String[]{
                "minecraft:wheat", "minecraft:bread", "minecraft:egg",
                "minecraft:melon_slice", "minecraft:carrot", "minecraft:potato"
            };
            case "mobdrops" -> new String[]{
                "minecraft:string", "minecraft:bone", "minecraft:gunpowder",
                "minecraft:rotten_flesh", "minecraft:spider_eye", "minecraft:slime_ball",
                "minecraft:ender_pearl", "minecraft:blaze_rod", "minecraft:leather",
                "minecraft:feather", "minecraft:white_wool"
            };
            case "decoration" -> new String[]{
                "minecraft:glass", "minecraft:clay_ball",
                "minecraft:bricks", "minecraft:ice", "minecraft:packed_ice"
            };
            default -> new String[0];
        };
    }
}
