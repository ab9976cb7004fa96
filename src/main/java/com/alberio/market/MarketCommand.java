/*
 * Registers the /market command and handles its actions against the listing store in
 * SkyBlockSavedData. Selling takes the whole held stack, stores a copy with its per-unit price and
 * empties the hand; buying checks the listing and the buyer's funds, hands out copies of the
 * stored stack, moves the money and removes the listing; cancelling returns a seller's items the
 * same way and removes each of their listings. Browsing opens a MarketMenu at the requested page
 * instead of printing text. Each handler returns 1 on success and 0 after sending an error
 * message.
 */
package com.alberio.market;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.alberio.config.SkyBlockConfig;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.economy.EconomyManager;
import com.alberio.event.AdvancementManager;

import java.text.NumberFormat;
import java.util.List;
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

public class MarketCommand {

    /**
     * US grouping, so 1234567 prints as 1,234,567.
     */
    private static final NumberFormat NF = NumberFormat.getNumberInstance(Locale.US);
    private static final int ITEMS_PER_PAGE = 10;

    /**
     * Brigadier rejects a page, price or index below 1 before any handler runs, so handlers never
     * see zero or negative arguments.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("market")
            // /market — opens GUI
            .executes(ctx -> showListings(ctx, 1))
            // /market page <num>
            .then(Commands.literal("page")
                .then(Commands.argument("num", IntegerArgumentType.integer(1))
                    .executes(ctx -> showListings(ctx, IntegerArgumentType.getInteger(ctx, "num")))))
            // /market sell <price>
            .then(Commands.literal("sell")
                .then(Commands.argument("price", LongArgumentType.longArg(1))
                    .executes(ctx -> sellItem(ctx))))
            // /market buy <index>
            .then(Commands.literal("buy")
                .then(Commands.argument("index", IntegerArgumentType.integer(1))
                    .executes(ctx -> buyItem(ctx))))
            // /market cancel
            .then(Commands.literal("cancel")
                .executes(ctx -> cancelListings(ctx)))
        );
    }

    /**
     * The page number goes straight to MarketMenu; plain /market uses page 1. getPlayerOrException
     * throws if the command source is not a player.
     */
    private static int showListings(CommandContext<CommandSourceStack> ctx, int page) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        player.openMenu(new SimpleMenuProvider(
            (containerId, playerInventory, p) -> new MarketMenu(containerId, playerInventory, page),
            Component.literal("§d§l✦ PLAYER MARKET ✦")
        ));
        return 1;
    }

    private static int sellItem(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        long pricePerUnit = LongArgumentType.getLong(ctx, "price");

        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            player.sendSystemMessage(Component.literal("§cYou must hold an item to sell!"));
            return 0;
        }

        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        SkyBlockConfig config = SkyBlockConfig.get();

        // Check listing limit
        List<SkyBlockSavedData.MarketListing> myListings = data.getListingsBySeller(player.getUUID());
        // The limit counts listings already stored for this seller, so with a maximum of 5,
        // selling while holding 5 is refused.
        if (myListings.size() >= config.maxMarketListings) {
            player.sendSystemMessage(Component.literal("§cYou can only have " +
                config.maxMarketListings + " active listings! Use /market cancel to remove old ones."));
            return 0;
        }

        // The registry id, e.g. "minecraft:diamond", and the count are recorded with a copy of the
        // stack, so stacks handed out later keep its enchantments, name and other data.
        String itemId = BuiltInRegistries.ITEM.getKey(held.getItem()).toString();
        int quantity = held.getCount();
        String itemName = held.getItem().getDescription().getString();

        long totalPrice;
        try {
            // The total is computed before the hand is emptied, so an overflow, such as a price
            // near Long.MAX_VALUE for a stack of 2, leaves the item in hand. The total is only
            // shown to the player; the listing stores the per-unit price.
            totalPrice = Math.multiplyExact(pricePerUnit, quantity);
        } catch (ArithmeticException e) {
            player.sendSystemMessage(Component.literal("§cThat price is too high for this many items!"));
            return 0;
        }

        // Remove items from player's hand
        ItemStack stack = held.copy();
        // The copy must be taken before the count is set to 0, which empties the stack in the
        // player's hand; the copy becomes the listing's stack.
        held.setCount(0);

        // Create listing
        SkyBlockSavedData.MarketListing listing = new SkyBlockSavedData.MarketListing(
            player.getUUID(), player.getGameProfile().getName(),
            itemId, quantity, pricePerUnit, System.currentTimeMillis(), stack
        );
        data.addMarketListing(listing);
        AdvancementManager.grantAdvancement(player, "market_list");

        player.sendSystemMessage(Component.literal(
            "§a✦ Listed §e" + quantity + "x " + itemName +
            " §aon the market for §6✦ " + NF.format(pricePerUnit) + " each §7(§6✦ " + NF.format(totalPrice) + " total§7)"
        ));

        return 1;
    }

    private static int buyItem(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Players give 1-based numbers; subtracting 1 turns them into an index into
        // getMarketListings, whose first entry is number 1.
        int index = IntegerArgumentType.getInteger(ctx, "index") - 1;

        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        List<SkyBlockSavedData.MarketListing> listings = data.getMarketListings();

        if (index < 0 || index >= listings.size()) {
            player.sendSystemMessage(Component.literal("§cInvalid listing number! Use /market to see listings."));
            return 0;
        }

        SkyBlockSavedData.MarketListing listing = listings.get(index);

        // Can't buy own listing
        if (listing.sellerUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cYou can't buy your own listing! Use /market cancel instead."));
            return 0;
        }

        long totalCost;
        try {
            totalCost = Math.multiplyExact(listing.pricePerUnit(), listing.quantity());
        } catch (ArithmeticException e) {
            player.sendSystemMessage(Component.literal("§cThis listing's total price is too high to buy!"));
            return 0;
        }
        // Negative totals are refused with the same message as a bad index.
        if (totalCost < 0) {
            player.sendSystemMessage(Component.literal("§cInvalid listing number! Use /market to see listings."));
            return 0;
        }

        // Funds and the item are checked before anything changes, so these refusals leave the
        // listing, inventory and balances untouched.
        if (!EconomyManager.canAfford(player.getServer(), player.getUUID(), totalCost)) {
            player.sendSystemMessage(Component.literal("§cInsufficient funds! Need " +
                EconomyManager.format(totalCost)));
            return 0;
        }

        // Resolve item from listing ID
        Item item = SkyBlockConfig.resolveItem(listing.itemId());
        if (item == Items.AIR) {
            player.sendSystemMessage(Component.literal("§cError: Invalid item in listing!"));
            return 0;
        }

        // Give items to buyer
        int remaining = listing.quantity();
        // Items are handed out in chunks of the item's default max stack size, each a copy of the
        // stored stack with that count: 100 items of a 64-stack item give 64 then 36. A chunk that
        // does not fit the inventory is dropped at the player.
        while (remaining > 0) {
            int stackSize = Math.min(remaining, item.getDefaultMaxStackSize());
            ItemStack stack = listing.stack().copyWithCount(stackSize);
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
            remaining -= stackSize;
        }

        // Transfer currency
        EconomyManager.withdraw(player.getServer(), player.getUUID(), totalCost);
        EconomyManager.deposit(player.getServer(), listing.sellerUUID(), totalCost);

        // Remove listing
        data.removeMarketListing(listing);
        AdvancementManager.grantAdvancement(player, "market_buy");

        String itemName = item.getDescription().getString();
        player.sendSystemMessage(Component.literal(
            "§a✦ Bought §e" + listing.quantity() + "x " + itemName +
            " §afrom §e" + listing.sellerName() + " §afor " + EconomyManager.format(totalCost)
        ));

        return 1;
    }

    private static int cancelListings(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        List<SkyBlockSavedData.MarketListing> myListings = data.getListingsBySeller(player.getUUID());

        // Returns 0 without changes when the seller has nothing listed.
        if (myListings.isEmpty()) {
            player.sendSystemMessage(Component.literal("§7You have no active market listings."));
            return 0;
        }

        int count = 0;
        for (SkyBlockSavedData.MarketListing listing : myListings) {
            // Return items
            Item item = SkyBlockConfig.resolveItem(listing.itemId());
            // A listing whose item id no longer resolves returns no items but is still removed and
            // counted.
            if (item != Items.AIR) {
                int remaining = listing.quantity();
                // Items go back in the same chunked way as in buyItem.
                while (remaining > 0) {
                    int stackSize = Math.min(remaining, item.getDefaultMaxStackSize());
                    ItemStack stack = listing.stack().copyWithCount(stackSize);
                    if (!player.getInventory().add(stack)) {
                        player.drop(stack, false);
                    }
                    remaining -= stackSize;
                }
            }
            data.removeMarketListing(listing);
            count++;
        }

        // count equals the number of listings the seller had.
        player.sendSystemMessage(Component.literal("§a✦ Cancelled §e" + count + " §alisting(s). Items returned to your inventory."));
        return 1;
    }
}
