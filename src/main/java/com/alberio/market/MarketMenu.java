/*
 * Builds a six-row chest screen that pages through the server's player market listings and turns
 * clicks on them into purchases or cancellations. setupPage redraws the whole container from
 * SkyBlockSavedData: a glass border, the viewer's balance, a guide book, arrows and up to 28
 * listings, recording in shownListings which listing each slot shows. clicked maps a slot back to
 * a listing index through getListingIndexFromSlot and the current page, refuses to act if that
 * listing no longer matches what was drawn, then either returns the items to their seller or moves
 * coins and items to the buyer. Every handled click ends with setupPage so the screen tracks the
 * stored market.
 */
package com.alberio.market;

import com.alberio.config.SkyBlockConfig;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.economy.EconomyManager;
import com.alberio.event.AdvancementManager;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public class MarketMenu extends ChestMenu {

    /**
     * US grouping gives comma separators in the lore, e.g. 1234567 prints as 1,234,567.
     */
    private static final NumberFormat NF = NumberFormat.getNumberInstance(Locale.US);
    /**
     * Matches the interior of the border drawn in setupPage: rows 1 to 4 and columns 1 to 7.
     */
    private static final int LISTINGS_PER_PAGE = 28; // 4 rows x 7 columns
    private final Player player;
    /**
     * The same 54-slot container the ChestMenu was built on; writes here are what the player sees.
     */
    private final Container container;
    /** The listing drawn in each slot; a click goes ahead only while the market still holds it. */
    private final SkyBlockSavedData.MarketListing[] shownListings = new SkyBlockSavedData.MarketListing[54];
    /**
     * Zero-based page index, kept within range only by setupPage's clamp.
     */
    private int currentPage = 0;

    public MarketMenu(int containerId, Inventory playerInventory, int page) {
        // Each public construction gets its own fresh 54-slot container, so no two open menus
        // share items.
        this(containerId, playerInventory, new SimpleContainer(54), page);
    }

    private MarketMenu(int containerId, Inventory playerInventory, Container container, int page) {
        // GENERIC_9x6 with 6 rows gives container slots 0 to 53; player inventory slots come after
        // them.
        super(MenuType.GENERIC_9x6, containerId, playerInventory, container, 6);
        this.player = playerInventory.player;
        this.container = container;
        // The typed page is 1-based; setupPage clamps it to the last page.
        this.currentPage = page - 1;
        
        setupPage();
    }

    private void setupPage() {
        // Clear container
        ItemStack border = new ItemStack(Items.GRAY_STAINED_GLASS_PANE);
        border.set(DataComponents.CUSTOM_NAME, Component.literal(" "));
        // Every slot is reset, and shownListings cleared, so nothing from the previous page
        // survives a redraw.
        for (int i = 0; i < 54; i++) {
            int row = i / 9;
            int col = i % 9;
            // Slots in row 0, row 5, column 0 or column 8 form the frame, e.g. slot 17 is row 1,
            // column 8.
            if (row == 0 || row == 5 || col == 0 || col == 8) {
                container.setItem(i, border.copy());
            } else {
                container.setItem(i, ItemStack.EMPTY);
            }
            shownListings[i] = null;
        }

        // Balance slot (slot 4)
        ItemStack balanceBlock = new ItemStack(Items.GOLD_BLOCK);
        balanceBlock.set(DataComponents.CUSTOM_NAME, Component.literal("§6§l✦ YOUR BALANCE ✦"));
        long bal = EconomyManager.getBalance(player.getServer(), player.getUUID());
        balanceBlock.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§e" + EconomyManager.format(bal))
        )));
        container.setItem(4, balanceBlock);

        // Guide slot (slot 49)
        ItemStack infoBook = new ItemStack(Items.BOOK);
        infoBook.set(DataComponents.CUSTOM_NAME, Component.literal("§d§lPlayer Market Guide"));
        infoBook.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7▸ Use §d/market sell <price per unit>§7 to list items."),
                Component.literal("§7▸ Click any item to buy it from the seller."),
                Component.literal("§7▸ Click your own listed item to cancel and claim it back.")
        )));
        container.setItem(49, infoBook);

        // Add pagination buttons
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        List<SkyBlockSavedData.MarketListing> listings = data.getMarketListings();
        // Ceiling division: 29 listings give (29 + 27) / 28 = 2 pages; 0 listings give 0, raised
        // to 1 below so an empty market still has one page.
        int totalPages = (listings.size() + LISTINGS_PER_PAGE - 1) / LISTINGS_PER_PAGE;
        if (totalPages == 0) totalPages = 1;
        
        // Covers pages that vanished, e.g. index 3 with only 30 listings left becomes index 1.
        if (currentPage >= totalPages) currentPage = totalPages - 1;

        // Previous page button
        if (currentPage > 0) {
            ItemStack prevArrow = new ItemStack(Items.ARROW);
            prevArrow.set(DataComponents.CUSTOM_NAME, Component.literal("§e§l◀ Previous Page"));
            prevArrow.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7Go to page " + currentPage)
            )));
            container.setItem(45, prevArrow);
        }

        // Next page button
        if (currentPage < totalPages - 1) {
            ItemStack nextArrow = new ItemStack(Items.ARROW);
            nextArrow.set(DataComponents.CUSTOM_NAME, Component.literal("§e§lNext Page ▶"));
            nextArrow.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7Go to page " + (currentPage + 2))
            )));
            container.setItem(53, nextArrow);
        }

        // Listings map
        int startIdx = currentPage * LISTINGS_PER_PAGE;
        int endIdx = Math.min(startIdx + LISTINGS_PER_PAGE, listings.size());
        // Slot 10 is row 1, column 1, the first interior cell.
        int slotIndex = 10;

        for (int i = startIdx; i < endIdx; i++) {
            SkyBlockSavedData.MarketListing listing = listings.get(i);
            // Skip padding rows/columns
            while (slotIndex % 9 == 0 || slotIndex % 9 == 8 || slotIndex / 9 == 5) {
                slotIndex++;
            }
            if (slotIndex >= 45) break; // Only use slots 10 to 44

            Item item = SkyBlockConfig.resolveItem(listing.itemId());
            // A listing whose item resolves to air leaves its slot empty, so later slots still map
            // to their listings.
            if (item == Items.AIR) {
                // The slot is still consumed, which keeps slot position and list index in step for
                // getListingIndexFromSlot.
                slotIndex++;
                continue;
            }

            ItemStack stack = new ItemStack(item, listing.quantity());
            String displayName = item.getDescription().getString();
            stack.set(DataComponents.CUSTOM_NAME, Component.literal("§f" + displayName));

            // Display-only total; the click path recomputes it with an overflow check in
            // computeTotalCost.
            long totalPrice = listing.pricePerUnit() * listing.quantity();
            // Decides the lore line only; clicked repeats this comparison to choose between cancel
            // and buy.
            boolean isOwner = listing.sellerUUID().equals(player.getUUID());

            stack.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7Seller: §a" + listing.sellerName()),
                    Component.literal("§7Price per unit: §6✦ " + NF.format(listing.pricePerUnit()) + " Coins"),
                    Component.literal("§7Total price: §6✦ " + NF.format(totalPrice) + " Coins"),
                    Component.literal("§8━━━━━━━━━━━━━━━━━━━"),
                    isOwner ? Component.literal("§e▸ Click to Cancel (Claim back)") : Component.literal("§a▸ Click to Buy")
            )));

            container.setItem(slotIndex, stack);
            shownListings[slotIndex] = listing;
            slotIndex++;
        }

        // Pushes the rewritten container to the client right away instead of waiting for the next
        // sync.
        sendAllDataToRemote();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only the market's own slots are handled here; clicks in the player's inventory go to the
        // normal ChestMenu logic.
        if (slotId >= 0 && slotId < 54) {
            ItemStack clickedStack = container.getItem(slotId);
            // Empty slots include cells whose listing item resolved to air, so those listings
            // cannot be clicked.
            if (clickedStack.isEmpty() || clickedStack.getItem() == Items.GRAY_STAINED_GLASS_PANE) {
                return;
            }

            // Handle pagination arrows
            if (slotId == 45 && clickedStack.getItem() == Items.ARROW) {
                // The arrow only exists on pages after the first, and Math.max keeps the index
                // from going below zero regardless.
                currentPage = Math.max(0, currentPage - 1);
                setupPage();
                return;
            }
            if (slotId == 53 && clickedStack.getItem() == Items.ARROW) {
                // No upper check here; setupPage clamps the index if the listings shrank in the
                // meantime.
                currentPage++;
                setupPage();
                return;
            }

            // Market listings
            int listingIndex = getListingIndexFromSlot(slotId);
            if (listingIndex == -1) return;

            SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
            List<SkyBlockSavedData.MarketListing> listings = data.getMarketListings();
            // Guards against the list having shrunk since the page was drawn.
            if (listingIndex >= listings.size()) return;

            SkyBlockSavedData.MarketListing listing = listings.get(listingIndex);

            // The listings may have changed since this page was drawn
            if (!listing.equals(shownListings[slotId])) {
                setupPage();
                return;
            }

            if (listing.sellerUUID().equals(player.getUUID())) {
                // Cancel listing: Return items
                Item item = SkyBlockConfig.resolveItem(listing.itemId());
                if (item != Items.AIR) {
                    int remaining = listing.quantity();
                    while (remaining > 0) {
                        // Splits the quantity into stacks of at most the item's default size, e.g.
                        // 100 with a limit of 64 gives 64 then 36.
                        int stackSize = Math.min(remaining, item.getDefaultMaxStackSize());
                        // Copies from the listing's stored stack so its components carry over,
                        // only the count changing.
                        ItemStack stack = listing.stack().copyWithCount(stackSize);
                        // Whatever does not fit in the inventory is dropped at the player instead
                        // of being lost.
                        if (!player.getInventory().add(stack)) {
                            player.drop(stack, false);
                        }
                        remaining -= stackSize;
                    }
                }
                // The listing is removed even when its item resolves to air and nothing was
                // returned.
                data.removeMarketListing(listing);
                player.sendSystemMessage(Component.literal("§a✦ Cancelled listing. Items returned to your inventory."));
            } else {
                // Buy listing
                long totalCost = computeTotalCost(listing);
                // A negative value covers a negative price, a zero or negative quantity, or a
                // product too large for a long.
                if (totalCost < 0) {
                    player.sendSystemMessage(Component.literal("§cError: Invalid price in listing!"));
                    return;
                }
                if (!EconomyManager.canAfford(player.getServer(), player.getUUID(), totalCost)) {
                    player.sendSystemMessage(Component.literal("§cInsufficient funds! Need " + EconomyManager.format(totalCost)));
                    return;
                }

                Item item = SkyBlockConfig.resolveItem(listing.itemId());
                if (item == Items.AIR) {
                    player.sendSystemMessage(Component.literal("§cError: Invalid item in listing!"));
                    return;
                }

                // Transact funds
                EconomyManager.withdraw(player.getServer(), player.getUUID(), totalCost);
                EconomyManager.deposit(player.getServer(), listing.sellerUUID(), totalCost);

                // Place item into inventory, dropping what does not fit
                int remaining = listing.quantity();
                while (remaining > 0) {
                    int stackSize = Math.min(remaining, item.getDefaultMaxStackSize());
                    ItemStack stack = listing.stack().copyWithCount(stackSize);
                    if (!player.getInventory().add(stack)) {
                        player.drop(stack, false);
                    }
                    remaining -= stackSize;
                }

                // Remove listing
                data.removeMarketListing(listing);
                if (player instanceof ServerPlayer sp) {
                    AdvancementManager.grantAdvancement(sp, "market_buy");
                }

                String itemName = item.getDescription().getString();
                player.sendSystemMessage(Component.literal("§a✦ Bought §e" + listing.quantity() + "x " + itemName + " §afrom §e" + listing.sellerName() + " §afor " + EconomyManager.format(totalCost)));
            }

            // Redraws after either outcome so the balance slot and the listing grid show the new
            // state.
            setupPage();
        } else {
            super.clicked(slotId, button, clickType, player);
        }
    }

    /**
     * Returns price times quantity, or -1 when either is invalid or the multiplication overflows.
     */
    private static long computeTotalCost(SkyBlockSavedData.MarketListing listing) {
        if (listing.pricePerUnit() < 0 || listing.quantity() <= 0) return -1;
        try {
            return Math.multiplyExact(listing.pricePerUnit(), listing.quantity());
        } catch (ArithmeticException e) {
            return -1;
        }
    }

    private int getListingIndexFromSlot(int slotId) {
        int row = slotId / 9;
        int col = slotId % 9;
        // Border and out-of-grid slots yield -1, which clicked treats as "not a listing".
        if (row < 1 || row > 4 || col < 1 || col > 7) return -1;
        // Inverse of the fill order in setupPage, e.g. slot 20 is row 2, column 2, so gridIndex 8;
        // on page index 1 that is listing 28 + 8 = 36.
        int gridIndex = (row - 1) * 7 + (col - 1);
        return (currentPage * LISTINGS_PER_PAGE) + gridIndex;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open regardless of distance or the player's state.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // Shift-clicking never moves anything into or out of this menu.
        return ItemStack.EMPTY; // Cannot quick move in virtual menu
    }
}
