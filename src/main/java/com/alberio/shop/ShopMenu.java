/*
 * Runs a server-side shop as a six-row chest screen, where clicks on the 54 grid slots act as
 * button presses and each press rebuilds the whole container as a new page. Four fields
 * (currentCategory, selectedItem, selectedSpawnerTier, selectedMob) record which page is showing,
 * and clicked reads them to route each click. Every page method first resets those fields and
 * redraws the border. It then puts the balance block in slot 4 and, except on the main menu, a
 * back button in slot 45, and pushes the contents to the client. Pages go from the main menu to a
 * category list and then an item trade screen, or from the spawners category through a mob list
 * and a tier list to a spawner trade screen. Buying and selling read prices from SkyBlockConfig,
 * move coins through EconomyManager, grant an advancement and refresh the balance slot.
 */
package com.alberio.shop;

import com.alberio.config.SkyBlockConfig;
import com.alberio.economy.EconomyManager;
import com.alberio.event.AdvancementManager;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

/**
 * Slots 0–53 are this menu's own SimpleContainer and make up the shop grid; the player's inventory
 * slots, which ChestMenu adds after them, are left to the normal menu handling.
 */
public class ShopMenu extends ChestMenu {

    /**
     * A fixed US locale keeps digit grouping the same on every server, so 500000 is shown as
     * "500,000".
     */
    private static final NumberFormat NF = NumberFormat.getNumberInstance(Locale.US);

    // A simple data class for custom spawner configuration
    public static class MobInfo {
        /**
         * Appended to "minecraft:" to form the entity id written into a bought spawner's spawn
         * data.
         */
        public final String mobId;
        /**
         * Also used to find the clicked mob, by rebuilding its exact custom name, so every display
         * name must differ from the others.
         */
        public final String displayName;
        public final Item icon;
        /**
         * Picks the price row in getSpawnerPrice, where any value other than 1 or 2 is priced like
         * 3; the mob list labels any value other than 1 or 2 as Elite.
         */
        public final int tierGroup; // 1=Common, 2=Advanced, 3=Elite

        public MobInfo(String mobId, String displayName, Item icon, int tierGroup) {
            this.mobId = mobId;
            this.displayName = displayName;
            this.icon = icon;
            this.tierGroup = tierGroup;
        }
    }

    /**
     * The list order is the order shown on the mob selection page; its 18 entries fit in the 28
     * interior slots, filling slots 10–16, 19–25 and 28–31.
     */
    private static final List<MobInfo> MOBS = List.of(
            new MobInfo("chicken", "Chicken", Items.CHICKEN_SPAWN_EGG, 1),
            new MobInfo("pig", "Pig", Items.PIG_SPAWN_EGG, 1),
            new MobInfo("cow", "Cow", Items.COW_SPAWN_EGG, 1),
            new MobInfo("sheep", "Sheep", Items.SHEEP_SPAWN_EGG, 1),
            new MobInfo("rabbit", "Rabbit", Items.RABBIT_SPAWN_EGG, 1),
            new MobInfo("zombie", "Zombie", Items.ZOMBIE_SPAWN_EGG, 1),
            new MobInfo("skeleton", "Skeleton", Items.SKELETON_SPAWN_EGG, 1),
            new MobInfo("spider", "Spider", Items.SPIDER_SPAWN_EGG, 1),
            new MobInfo("cave_spider", "Cave Spider", Items.CAVE_SPIDER_SPAWN_EGG, 1),
            new MobInfo("creeper", "Creeper", Items.CREEPER_SPAWN_EGG, 1),
            new MobInfo("slime", "Slime", Items.SLIME_SPAWN_EGG, 2),
            new MobInfo("magma_cube", "Magma Cube", Items.MAGMA_CUBE_SPAWN_EGG, 2),
            new MobInfo("witch", "Witch", Items.WITCH_SPAWN_EGG, 2),
            new MobInfo("zombified_piglin", "Zombified Piglin", Items.ZOMBIFIED_PIGLIN_SPAWN_EGG, 2),
            new MobInfo("blaze", "Blaze", Items.BLAZE_SPAWN_EGG, 2),
            new MobInfo("enderman", "Enderman", Items.ENDERMAN_SPAWN_EGG, 3),
            new MobInfo("wither_skeleton", "Wither Skeleton", Items.WITHER_SKELETON_SPAWN_EGG, 3),
            new MobInfo("iron_golem", "Iron Golem", Items.IRON_BLOCK, 3)
    );

    private final Player player;
    private final Container container;
    
    /**
     * Null means the main menu and "spawners" means one of the spawner pages; any other value is a
     * category key, kept while an item trade screen is open so the back button can return to that
     * category.
     */
    private String currentCategory = null;
    /**
     * Non-null only on the item trade screen; clicked checks it before any other state.
     */
    private Item selectedItem = null;
    /**
     * Holds 1–3 only on the spawner trade screen, where selectedMob is also set.
     */
    private int selectedSpawnerTier = -1; // -1 means no active trade tier
    /**
     * Set on both the tier list and the spawner trade screen; null together with the "spawners"
     * category marks the mob list page.
     */
    private MobInfo selectedMob = null;

    /**
     * A new 54-slot container matches the 9-column by 6-row layout that the private constructor
     * declares.
     */
    public ShopMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainer(54));
    }

    private ShopMenu(int containerId, Inventory playerInventory, Container container) {
        super(MenuType.GENERIC_9x6, containerId, playerInventory, container, 6);
        // Kept for the balance lookups, inventory changes and chat messages in the trade methods.
        this.player = playerInventory.player;
        this.container = container;
        // Every new menu starts on the main menu page.
        setupMainMenu();
    }

    /**
     * Walks all 54 slots using row = i / 9 and col = i % 9, puts a gray pane on the outer ring and
     * empties everything else, so no button from the previous page stays behind. For example, slot
     * 17 (row 1, column 8) gets a pane and slot 10 (row 1, column 1) is cleared. clicked ignores
     * gray panes.
     */
    private void fillBorders() {
        ItemStack glassPane = new ItemStack(Items.GRAY_STAINED_GLASS_PANE);
        // A single-space name keeps the hover tooltip on the border panes almost blank.
        glassPane.set(DataComponents.CUSTOM_NAME, Component.literal(" "));
        for (int i = 0; i < 54; i++) {
            int row = i / 9;
            int col = i % 9;
            if (row == 0 || row == 5 || col == 0 || col == 8) {
                // Each slot gets its own copy so that no two slots share one stack.
                container.setItem(i, glassPane.copy());
            } else {
                container.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Clears all four state fields so that clicked treats the next click as a main-menu click.
     */
    public void setupMainMenu() {
        this.currentCategory = null;
        this.selectedItem = null;
        this.selectedSpawnerTier = -1;
        this.selectedMob = null;
        fillBorders();
        // Slot 4 lies in the top border row, so the balance block replaces the pane that
        // fillBorders just put there.
        updateBalanceSlot();

        ItemStack blocksItem = new ItemStack(Items.GRASS_BLOCK);
        blocksItem.set(DataComponents.CUSTOM_NAME, Component.literal("§a§lBlocks Category"));
        blocksItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to browse block shop"),
                Component.literal("§e▸ Click to open")
        )));
        // The category buttons fill slots 19–25, and the switch in clicked maps those same slots
        // to category keys, so moving a button means changing both places.
        container.setItem(19, blocksItem);

        ItemStack farmingItem = new ItemStack(Items.WHEAT_SEEDS);
        farmingItem.set(DataComponents.CUSTOM_NAME, Component.literal("§e§lFarming Category"));
        farmingItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to browse farming items"),
                Component.literal("§e▸ Click to open")
        )));
        container.setItem(20, farmingItem);

        ItemStack oresItem = new ItemStack(Items.DIAMOND);
        oresItem.set(DataComponents.CUSTOM_NAME, Component.literal("§b§lOres & Minerals"));
        oresItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to browse ore shop"),
                Component.literal("§e▸ Click to open")
        )));
        container.setItem(21, oresItem);

        ItemStack foodItem = new ItemStack(Items.BREAD);
        foodItem.set(DataComponents.CUSTOM_NAME, Component.literal("§d§lFood Category"));
        foodItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to browse food items"),
                Component.literal("§e▸ Click to open")
        )));
        container.setItem(22, foodItem);

        ItemStack mobdropsItem = new ItemStack(Items.ROTTEN_FLESH);
        mobdropsItem.set(DataComponents.CUSTOM_NAME, Component.literal("§5§lMob Drops Category"));
        mobdropsItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to browse mob drop items"),
                Component.literal("§e▸ Click to open")
        )));
        container.setItem(23, mobdropsItem);

        ItemStack decorationItem = new ItemStack(Items.BRICKS);
        decorationItem.set(DataComponents.CUSTOM_NAME, Component.literal("§c§lDecoration & Wood"));
        decorationItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to browse wood, planks and bricks"),
                Component.literal("§e▸ Click to open")
        )));
        container.setItem(24, decorationItem);

        ItemStack spawnersItem = new ItemStack(Items.SPAWNER);
        spawnersItem.set(DataComponents.CUSTOM_NAME, Component.literal("§6§lSpawners Category"));
        spawnersItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to browse custom spawners"),
                Component.literal("§e▸ Click to open")
        )));
        container.setItem(25, spawnersItem);

        ItemStack infoBook = new ItemStack(Items.BOOK);
        infoBook.set(DataComponents.CUSTOM_NAME, Component.literal("§e§lHow to Trade"));
        infoBook.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7▸ Click on any item to open its trade screen."),
                Component.literal("§7▸ Buy or sell specific amounts (1, 64, or All) from there.")
        )));
        // Slot 49 shows information only; the main-menu switch in clicked has no case for it, so
        // clicking it does nothing.
        container.setItem(49, infoBook);
        // Sends the rebuilt grid to the client in one pass after all slots are set.
        sendAllDataToRemote();
    }

    /**
     * Keeps the category key in currentCategory for the later back action, then lists each priced
     * item from that category in the interior slots.
     */
    private void openCategoryPage(String category) {
        this.currentCategory = category;
        this.selectedItem = null;
        this.selectedSpawnerTier = -1;
        this.selectedMob = null;
        fillBorders();

        ItemStack backItem = new ItemStack(Items.RED_STAINED_GLASS_PANE);
        backItem.set(DataComponents.CUSTOM_NAME, Component.literal("§c§l◀ Go Back"));
        backItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to return to main categories")
        )));
        // Slot 45 is the bottom-left border slot, and the back button replaces the pane there.
        container.setItem(45, backItem);
        updateBalanceSlot();

        SkyBlockConfig config = SkyBlockConfig.get();

        // The spawners category hands off to its own page, which redraws the border, back button
        // and balance itself.
        if (category.equals("spawners")) {
            openSpawnerMobSelectionPage();
            sendAllDataToRemote();
            return;
        }

        // An unknown key yields an empty array, which leaves a page with only the border, back
        // button and balance.
        String[] itemIds = getCategoryItems(category);
        // Slot 10 is the first interior slot (row 1, column 1).
        int slotIndex = 10;

        for (String itemId : itemIds) {
            // Index 0 holds the buy price and index 1 the sell price, where a negative value
            // disables that side. Ids with no config entry are skipped and take no slot.
            long[] prices = config.shopPrices.get(itemId);
            if (prices == null) continue;
            Item item = SkyBlockConfig.resolveItem(itemId);
            // An id that resolves to air is treated as unknown and skipped.
            if (item == Items.AIR) continue;
            ItemStack itemStack = new ItemStack(item);
            String displayName = item.getDescription().getString();
            itemStack.set(DataComponents.CUSTOM_NAME, Component.literal("§f" + displayName));
            
            // The prices are read here only to build the lore; the trade screen looks them up
            // again from the config.
            long buyPrice = prices[0];
            long sellPrice = prices[1];

            itemStack.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7Buy Price: " + (buyPrice >= 0 ? "§6✦ " + NF.format(buyPrice) + " Coins" : "§cNot Buyable")),
                    Component.literal("§7Sell Price: " + (sellPrice >= 0 ? "§6✦ " + NF.format(sellPrice) + " Coins" : "§cNot Sellable")),
                    Component.literal("§8━━━━━━━━━━━━━━━━━━━"),
                    Component.literal("§e▸ Click to open Trade Menu")
            )));

            while (slotIndex % 9 == 0 || slotIndex % 9 == 8 || slotIndex / 9 == 5) slotIndex++;
            // The loop above moves the slot past border columns and the bottom row. After slot 16
            // it reaches 17 (column 8), then 18 (column 0), and stops at 19. Reaching 45 ends the
            // listing, so a category shows at most 28 items.
            if (slotIndex >= 45) break;
            container.setItem(slotIndex, itemStack);
            slotIndex++;
        }
        sendAllDataToRemote();
    }

    // Spawner Mob Selection sub-interface
    private void openSpawnerMobSelectionPage() {
        // The "spawners" category with no mob selected is the state that clicked reads as the mob
        // list page.
        this.currentCategory = "spawners";
        this.selectedMob = null;
        this.selectedItem = null;
        this.selectedSpawnerTier = -1;
        fillBorders();

        ItemStack backItem = new ItemStack(Items.RED_STAINED_GLASS_PANE);
        backItem.set(DataComponents.CUSTOM_NAME, Component.literal("§c§l◀ Go Back"));
        backItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to return to main categories")
        )));
        // This back button leads to the main menu, because the mob-list branch in clicked sends
        // slot 45 to setupMainMenu.
        container.setItem(45, backItem);
        updateBalanceSlot();

        // Uses the same slot-skipping layout as the category pages.
        int slotIndex = 10;
        for (MobInfo mob : MOBS) {
            ItemStack egg = new ItemStack(mob.icon);
            // clicked matches this exact formatted string, color prefix included, to find the mob,
            // so the two strings must change together.
            egg.set(DataComponents.CUSTOM_NAME, Component.literal("§6§l" + mob.displayName + " Spawner"));
            egg.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7Tier Group: §e" + (mob.tierGroup == 1 ? "Common" : mob.tierGroup == 2 ? "Advanced" : "Elite")),
                    Component.literal("§8━━━━━━━━━━━━━━━━━━━"),
                    Component.literal("§e▸ Click to view Tier 1-3 upgrades")
            )));

            while (slotIndex % 9 == 0 || slotIndex % 9 == 8 || slotIndex / 9 == 5) slotIndex++;
            if (slotIndex >= 45) break;
            container.setItem(slotIndex, egg);
            slotIndex++;
        }
        sendAllDataToRemote();
    }

    // Spawner Tier View sub-interface
    private void openSpawnerTierPage(MobInfo mob) {
        // Setting a mob while leaving the tier at -1 keeps clicked out of the spawner trade branch
        // and in the tier-list branch.
        this.currentCategory = "spawners";
        this.selectedMob = mob;
        this.selectedItem = null;
        this.selectedSpawnerTier = -1;
        fillBorders();

        ItemStack backItem = new ItemStack(Items.RED_STAINED_GLASS_PANE);
        backItem.set(DataComponents.CUSTOM_NAME, Component.literal("§c§l◀ Go Back"));
        backItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to return to mob list")
        )));
        container.setItem(45, backItem); // Back button
        updateBalanceSlot(); // Ensure balance updates

        // Mob Info in Center Slot (13)
        ItemStack mobDisplay = new ItemStack(mob.icon);
        mobDisplay.set(DataComponents.CUSTOM_NAME, Component.literal("§6§l" + mob.displayName + " Spawner Options"));
        // Slot 13 is for display only; the tier-list branch in clicked does not handle it.
        container.setItem(13, mobDisplay);

        // These slots must match the slot checks for tiers 1–3 in the tier-list branch of clicked.
        int[] slots = {20, 22, 24}; // Buttons for Tiers 1, 2, 3

        for (int tier = 1; tier <= 3; tier++) {
            ItemStack spawnerTier = new ItemStack(Items.SPAWNER);
            spawnerTier.set(DataComponents.CUSTOM_NAME, Component.literal("§6§l" + mob.displayName + " Spawner Tier " + tier));
            
            long price = getSpawnerPrice(mob.tierGroup, tier);
            
            // Delays are in ticks and the lore divides them by 20 to show seconds: tier 1 gives
            // 400/20 = 20s to 800/20 = 40s, and tier 3 gives 5s to 10s. executeSpawnerBuy repeats
            // the same tables when it writes the spawner data, so the two must be kept in step.
            int minDelay = tier == 1 ? 400 : (tier == 2 ? 200 : 100);
            int maxDelay = tier == 1 ? 800 : (tier == 2 ? 400 : 200);
            int spawnCount = tier == 1 ? 4 : (tier == 2 ? 6 : 8);
            int maxNearby = tier == 1 ? 6 : (tier == 2 ? 10 : 16);

            spawnerTier.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7Buy Price: §6✦ " + NF.format(price) + " Coins"),
                    Component.literal("§7Min Delay: §e" + (minDelay / 20) + "s"),
                    Component.literal("§7Max Delay: §e" + (maxDelay / 20) + "s"),
                    Component.literal("§7Spawn Count: §e" + spawnCount),
                    Component.literal("§7Max Nearby Mobs: §e" + maxNearby),
                    Component.literal("§8━━━━━━━━━━━━━━━━━━━"),
                    Component.literal("§e▸ Click to open Trade Menu")
            )));
            container.setItem(slots[tier - 1], spawnerTier);
        }
        sendAllDataToRemote();
    }

    // Trade Item Selection sub-interface
    private void openItemTradeMenu(Item item) {
        // currentCategory is left as it was, so the back button on this screen can reopen the
        // category the item came from.
        this.selectedItem = item;
        this.selectedSpawnerTier = -1;
        this.selectedMob = null;
        fillBorders();
        updateBalanceSlot();

        ItemStack backItem = new ItemStack(Items.RED_STAINED_GLASS_PANE);
        backItem.set(DataComponents.CUSTOM_NAME, Component.literal("§c§l◀ Go Back"));
        backItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to return to category items")
        )));
        container.setItem(45, backItem); // Back button

        // Display selected item in center slot (13)
        ItemStack displayStack = new ItemStack(item);
        String displayName = item.getDescription().getString();
        displayStack.set(DataComponents.CUSTOM_NAME, Component.literal("§f§l" + displayName));
        container.setItem(13, displayStack);

        // The registry key, such as "minecraft:diamond", is the same key form used by the config
        // price map.
        String itemId = BuiltInRegistries.ITEM.getKey(item).toString();
        SkyBlockConfig config = SkyBlockConfig.get();
        long[] prices = config.shopPrices.get(itemId);
        // An item with no price entry gets a screen with only the item, the back button and the
        // border.
        if (prices == null) return;

        long buyPrice = prices[0];
        long sellPrice = prices[1];

        // Green buttons for BUY (1x and 64x)
        if (buyPrice >= 0) {
            // Buy 1x button (Slot 20)
            ItemStack buy1 = new ItemStack(Items.GREEN_STAINED_GLASS_PANE);
            buy1.set(DataComponents.CUSTOM_NAME, Component.literal("§a§lBuy 1x"));
            buy1.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7Cost: §6✦ " + NF.format(buyPrice) + " Coins"),
                    Component.literal("§e▸ Click to purchase")
            )));
            container.setItem(20, buy1);

            // Buy 64x button (Slot 29)
            ItemStack buy64 = new ItemStack(Items.EMERALD_BLOCK);
            buy64.set(DataComponents.CUSTOM_NAME, Component.literal("§a§lBuy 64x (Stack)"));
            buy64.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7Cost: §6✦ " + NF.format(buyPrice * 64) + " Coins"),
                    Component.literal("§e▸ Click to purchase")
            )));
            container.setItem(29, buy64);
        } else {
            ItemStack noBuy = new ItemStack(Items.BARRIER);
            noBuy.set(DataComponents.CUSTOM_NAME, Component.literal("§c§lCannot Buy"));
            noBuy.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7This item cannot be bought.")
            )));
            // The barrier buttons are still non-empty, so clicking them reaches executeBuy, which
            // returns early because the config price is negative.
            container.setItem(20, noBuy);
            container.setItem(29, noBuy.copy());
        }

        // Buttons for SELL (1x, 64x and All)
        if (sellPrice >= 0) {
            // Sell 1x button (Slot 24)
            ItemStack sell1 = new ItemStack(Items.RED_STAINED_GLASS_PANE);
            sell1.set(DataComponents.CUSTOM_NAME, Component.literal("§c§lSell 1x"));
            sell1.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7Earnings: §6✦ " + NF.format(sellPrice) + " Coins"),
                    Component.literal("§e▸ Click to sell")
            )));
            container.setItem(24, sell1);

            // Sell 64x button (Slot 33)
            ItemStack sell64 = new ItemStack(Items.REDSTONE_BLOCK);
            sell64.set(DataComponents.CUSTOM_NAME, Component.literal("§c§lSell 64x (Stack)"));
            sell64.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7Earnings: §6✦ " + NF.format(sellPrice * 64) + " Coins"),
                    Component.literal("§e▸ Click to sell")
            )));
            container.setItem(33, sell64);

            // Sell All button (Slot 34)
            ItemStack sellAll = new ItemStack(Items.LAVA_BUCKET);
            sellAll.set(DataComponents.CUSTOM_NAME, Component.literal("§c§lSell All"));
            sellAll.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7Sells all matching items from inventory"),
                    Component.literal("§7Value per unit: §6✦ " + NF.format(sellPrice) + " Coins"),
                    Component.literal("§e▸ Click to sell all")
            )));
            container.setItem(34, sellAll);
        } else {
            ItemStack noSell = new ItemStack(Items.BARRIER);
            noSell.set(DataComponents.CUSTOM_NAME, Component.literal("§c§lCannot Sell"));
            noSell.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7This item cannot be sold.")
            )));
            container.setItem(24, noSell);
            container.setItem(33, noSell.copy());
            container.setItem(34, noSell.copy());
        }
        sendAllDataToRemote();
    }

    // Trade Spawner sub-interface
    private void openSpawnerTradeMenu(MobInfo mob, int tier) {
        // A null selectedItem skips the item-trade branch in clicked, and the set tier and mob
        // send clicks to the spawner-trade branch.
        this.selectedItem = null;
        this.selectedSpawnerTier = tier;
        this.selectedMob = mob;
        fillBorders();
        updateBalanceSlot();

        ItemStack backItem = new ItemStack(Items.RED_STAINED_GLASS_PANE);
        backItem.set(DataComponents.CUSTOM_NAME, Component.literal("§c§l◀ Go Back"));
        backItem.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Click to return to tiers")
        )));
        container.setItem(45, backItem); // Back button

        // Selected spawner tier display in center slot (13)
        ItemStack displayStack = new ItemStack(Items.SPAWNER);
        displayStack.set(DataComponents.CUSTOM_NAME, Component.literal("§6§l" + mob.displayName + " Spawner Tier " + tier));
        container.setItem(13, displayStack);

        // The price comes from the same table the tier page showed, so the lore on both screens
        // agrees.
        long price = getSpawnerPrice(mob.tierGroup, tier);

        // Green buttons for BUY (1x & 64x)
        ItemStack buy1 = new ItemStack(Items.GREEN_STAINED_GLASS_PANE);
        buy1.set(DataComponents.CUSTOM_NAME, Component.literal("§a§lBuy 1x"));
        buy1.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Cost: §6✦ " + NF.format(price) + " Coins"),
                Component.literal("§e▸ Click to purchase")
        )));
        container.setItem(20, buy1);

        ItemStack buy64 = new ItemStack(Items.EMERALD_BLOCK);
        buy64.set(DataComponents.CUSTOM_NAME, Component.literal("§a§lBuy 64x (Stack)"));
        buy64.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Cost: §6✦ " + NF.format(price * 64) + " Coins"),
                Component.literal("§e▸ Click to purchase")
        )));
        container.setItem(29, buy64);

        // Disabled sell buttons for spawners
        ItemStack noSell = new ItemStack(Items.BARRIER);
        noSell.set(DataComponents.CUSTOM_NAME, Component.literal("§c§lCannot Sell"));
        noSell.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Spawners cannot be sold.")
        )));
        // The spawner-trade branch in clicked handles only slots 45, 20 and 29, so these barriers
        // do nothing when clicked.
        container.setItem(24, noSell);
        container.setItem(33, noSell.copy());
        container.setItem(34, noSell.copy());
        sendAllDataToRemote();
    }

    /**
     * Grid clicks are read as button presses and are not passed to super, so no item can be taken
     * from or placed into the shop grid.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Ids outside the grid, such as player inventory slots or the outside-window id, get
        // normal menu handling.
        if (slotId < 0 || slotId >= 54) {
            super.clicked(slotId, button, clickType, player);
            return;
        }

        ItemStack clickedStack = container.getItem(slotId);
        // Empty slots and border panes are ignored; the red back panes are a different item, so
        // they pass this check.
        if (clickedStack.isEmpty() || clickedStack.getItem() == Items.GRAY_STAINED_GLASS_PANE) {
            return;
        }

        // 1. Item Trade Sub-interface
        if (selectedItem != null) {
            if (slotId == 45) { // Back
                openCategoryPage(currentCategory);
            } else if (slotId == 20) { // Buy 1x
                executeBuy(selectedItem, 1);
            } else if (slotId == 29) { // Buy 64x
                executeBuy(selectedItem, 64);
            } else if (slotId == 24) { // Sell 1x
                executeSell(selectedItem, 1, false);
            } else if (slotId == 33) { // Sell 64x
                executeSell(selectedItem, 64, false);
            } else if (slotId == 34) { // Sell All
                // When sellAll is true, executeSell ignores the amount, so 0 here has no effect.
                executeSell(selectedItem, 0, true);
            }
            return;
        }

        // 2. Spawner Trade Sub-interface
        if (selectedSpawnerTier != -1 && selectedMob != null) {
            if (slotId == 45) { // Back button
                // Going back rebuilds the tier page for the same mob, which also resets the
                // selected tier to -1.
                openSpawnerTierPage(selectedMob);
            } else if (slotId == 20) { // Buy 1x
                executeSpawnerBuy(selectedMob, selectedSpawnerTier, 1);
            } else if (slotId == 29) { // Buy 64x
                executeSpawnerBuy(selectedMob, selectedSpawnerTier, 64);
            }
            return;
        }

        // 3. Mob List Page for Spawners
        if (currentCategory != null && currentCategory.equals("spawners")) {
            // No selected mob means the mob list page is showing; otherwise the tier list is
            // showing.
            if (selectedMob == null) {
                if (slotId == 45) {
                    setupMainMenu();
                } else if (slotId >= 10 && slotId < 45) {
                    // Clicked on a mob to view tiers
                    String name = clickedStack.get(DataComponents.CUSTOM_NAME).getString();
                    // Rebuilds each mob's formatted name and compares it to the clicked stack's
                    // name; when nothing matches, the click does nothing.
                    for (MobInfo mob : MOBS) {
                        if (name.equals("§6§l" + mob.displayName + " Spawner")) {
                            openSpawnerTierPage(mob);
                            return;
                        }
                    }
                }
            } else {
                // Mob tiers view
                if (slotId == 45) {
                    // Returns to the mob list, which clears selectedMob.
                    openSpawnerMobSelectionPage();
                } else if (slotId == 20) { // Select Tier 1
                    openSpawnerTradeMenu(selectedMob, 1);
                } else if (slotId == 22) { // Select Tier 2
                    openSpawnerTradeMenu(selectedMob, 2);
                } else if (slotId == 24) { // Select Tier 3
                    openSpawnerTradeMenu(selectedMob, 3);
                }
            }
            return;
        }

        // 4. Standard Category Screens
        if (currentCategory == null) {
            // Only slots 19–25 open a category; every other main-menu slot, including the balance
            // and info slots, is ignored.
            switch (slotId) {
                case 19 -> openCategoryPage("blocks");
                case 20 -> openCategoryPage("farming");
                case 21 -> openCategoryPage("ores");
                case 22 -> openCategoryPage("food");
                case 23 -> openCategoryPage("mobdrops");
                case 24 -> openCategoryPage("decoration");
                case 25 -> openCategoryPage("spawners");
            }
        } else {
            if (slotId == 45) {
                setupMainMenu();
                return;
            }
            // Interior slots on a category page hold only listed items, so the clicked stack's
            // item type identifies the item to trade.
            if (slotId >= 10 && slotId < 45) {
                // Determine selected item
                Item item = clickedStack.getItem();
                openItemTradeMenu(item);
            }
        }
    }

    /**
     * Charges buyPrice × amount, so 64 units at 5 coins cost 320. It gives the items in stacks no
     * larger than the item's default maximum, so 64 ender pearls arrive as four stacks of 16.
     */
    private void executeBuy(Item item, int amount) {
        String itemId = BuiltInRegistries.ITEM.getKey(item).toString();
        SkyBlockConfig config = SkyBlockConfig.get();
        long buyPrice = config.getShopBuyPrice(itemId);
        // A negative configured price means the item cannot be bought, and the method returns with
        // no message.
        if (buyPrice < 0) return;

        long totalCost = buyPrice * amount;
        // The affordability check happens before any items are created, so a player who cannot pay
        // gets only the message.
        if (!EconomyManager.canAfford(player.getServer(), player.getUUID(), totalCost)) {
            player.sendSystemMessage(Component.literal("§cInsufficient funds! Need "
                    + EconomyManager.format(totalCost) + " but you have "
                    + EconomyManager.format(EconomyManager.getBalance(player.getServer(), player.getUUID()))));
            return;
        }

        // Add item pieces into the player inventory
        int remaining = amount;
        while (remaining > 0) {
            int stackSize = Math.min(remaining, item.getDefaultMaxStackSize());
            ItemStack buyStack = new ItemStack(item, stackSize);
            // When the inventory add reports failure, the stack is dropped at the player instead.
            if (!player.getInventory().add(buyStack)) {
                player.drop(buyStack, false);
            }
            remaining -= stackSize;
        }

        // The coins are taken only after all the stacks have been handed out.
        EconomyManager.withdraw(player.getServer(), player.getUUID(), totalCost);
        player.sendSystemMessage(Component.literal("§a✦ Bought §e" + amount + "x " + item.getDescription().getString() + " §afor " + EconomyManager.format(totalCost)));
        // The advancement is granted only when the player is a ServerPlayer.
        if (player instanceof ServerPlayer sp) {
        	AdvancementManager.grantAdvancement(sp, "shop_buy");
        }
        // Refreshes slot 4 so the balance shown matches the new balance.
        updateBalanceSlot();
    }

    /**
     * Pays for the units actually removed, not for the amount requested. Selling 64 while holding
     * 10 at 3 coins each removes 10 and pays 30.
     */
    private void executeSell(Item item, int amount, boolean sellAll) {
        String itemId = BuiltInRegistries.ITEM.getKey(item).toString();
        SkyBlockConfig config = SkyBlockConfig.get();
        long sellPrice = config.getShopSellPrice(itemId);
        if (sellPrice < 0) return;

        int count = 0;
        // Sell-all empties every slot of the inventory's items list whose item type matches,
        // whatever the stack's components.
        if (sellAll) {
            for (int i = 0; i < player.getInventory().items.size(); i++) {
                ItemStack stack = player.getInventory().items.get(i);
                if (!stack.isEmpty() && stack.getItem() == item) {
                    count += stack.getCount();
                    player.getInventory().items.set(i, ItemStack.EMPTY);
                }
            }
        } else {
            int neededToSell = amount;
            // Takes from stacks in slot order until the requested amount is reached or the list
            // runs out.
            for (int i = 0; i < player.getInventory().items.size() && neededToSell > 0; i++) {
                ItemStack stack = player.getInventory().items.get(i);
                if (!stack.isEmpty() && stack.getItem() == item) {
                    int toTake = Math.min(neededToSell, stack.getCount());
                    count += toTake;
                    // Shrinking the live stack changes the inventory directly, so no extra write
                    // back into the list is needed.
                    stack.shrink(toTake);
                    neededToSell -= toTake;
                }
            }
        }

        // When nothing was removed, the player gets a message and no coins are paid.
        if (count == 0) {
            player.sendSystemMessage(Component.literal("§cYou don't have this item in your inventory to sell!"));
            return;
        }

        // For example, a sell price of 3 and 10 units removed pays 30.
        long totalEarnings = sellPrice * count;
        EconomyManager.deposit(player.getServer(), player.getUUID(), totalEarnings);
        player.sendSystemMessage(Component.literal("§a✦ Sold §e" + count + "x " + item.getDescription().getString() + " §afor " + EconomyManager.format(totalEarnings)));
        if (player instanceof ServerPlayer sp) {
        	AdvancementManager.grantAdvancement(sp, "shop_sell");
        }
        updateBalanceSlot();
    }

    /**
     * Charges the tier price for each spawner; a group 2, tier 2 spawner costs 5,000,000 each, so
     * 64 cost 320,000,000. It builds stacks of at most 64, each with its own block entity data.
     */
    private void executeSpawnerBuy(MobInfo mob, int tier, int amount) {
        long price = getSpawnerPrice(mob.tierGroup, tier);
        long totalCost = price * amount;

        if (!EconomyManager.canAfford(player.getServer(), player.getUUID(), totalCost)) {
            player.sendSystemMessage(Component.literal("§cInsufficient funds! Need "
                    + EconomyManager.format(totalCost) + " but you have "
                    + EconomyManager.format(EconomyManager.getBalance(player.getServer(), player.getUUID()))));
            return;
        }

        int minDelay = tier == 1 ? 400 : (tier == 2 ? 200 : 100);
        int maxDelay = tier == 1 ? 800 : (tier == 2 ? 400 : 200);
        int spawnCount = tier == 1 ? 4 : (tier == 2 ? 6 : 8);
        int maxNearby = tier == 1 ? 6 : (tier == 2 ? 10 : 16);

        int remaining = amount;
        while (remaining > 0) {
            // Spawners are split into stacks of a fixed 64, not the item's own stack limit.
            int stackSize = Math.min(remaining, 64);
            ItemStack spawnerStack = new ItemStack(Items.SPAWNER, stackSize);

            CompoundTag spawnerTag = new CompoundTag();
            // Block entity data is only applied when it names its block entity type.
            spawnerTag.putString("id", "minecraft:mob_spawner");
            CompoundTag spawnDataTag = new CompoundTag();
            CompoundTag entityTag = new CompoundTag();
            // Builds the spawned entity id from the mob id, for example "minecraft:blaze".
            entityTag.putString("id", "minecraft:" + mob.mobId);
            spawnDataTag.put("entity", entityTag);
            spawnerTag.put("SpawnData", spawnDataTag);
            // Every value in the tier tables fits in a short; the largest is 800.
            spawnerTag.putShort("MinSpawnDelay", (short) minDelay);
            spawnerTag.putShort("MaxSpawnDelay", (short) maxDelay);
            spawnerTag.putShort("SpawnCount", (short) spawnCount);
            spawnerTag.putShort("MaxNearbyEntities", (short) maxNearby);
            // The player range is the same 16 for every tier.
            spawnerTag.putShort("RequiredPlayerRange", (short) 16);

            // This data is attached to the item as block entity data, so it is carried onto the
            // spawner when it is placed.
            spawnerStack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(spawnerTag));
            // The item name matches the one shown on the tier and trade screens.
            spawnerStack.set(DataComponents.CUSTOM_NAME, Component.literal("§6§l" + mob.displayName + " Spawner Tier " + tier));

            if (!player.getInventory().add(spawnerStack)) {
                player.drop(spawnerStack, false);
            }
            remaining -= stackSize;
        }

        EconomyManager.withdraw(player.getServer(), player.getUUID(), totalCost);
        player.sendSystemMessage(Component.literal("§a✦ Bought §e" + amount + "x §6" + mob.displayName + " Spawner Tier " + tier + " §afor " + EconomyManager.format(totalCost)));
        if (player instanceof ServerPlayer sp) {
        	AdvancementManager.grantAdvancement(sp, "shop_buy");
        }
        updateBalanceSlot();
    }

    private String formatPrice(long price) {
        return NF.format(price);
    }

    /**
     * Group 1 and 2 rows are checked by value, and any other group uses the third row. Inside a
     * row, any tier other than 1 or 2 gets the tier 3 price; for example, group 3 tier 3 gives
     * 50,000,000.
     */
    private long getSpawnerPrice(int tierGroup, int tier) {
        if (tierGroup == 1) return tier == 1 ? 500_000L : (tier == 2 ? 2_000_000L : 10_000_000L);
        if (tierGroup == 2) return tier == 1 ? 1_500_000L : (tier == 2 ? 5_000_000L : 20_000_000L);
        return tier == 1 ? 5_000_000L : (tier == 2 ? 15_000_000L : 50_000_000L);
    }

    /**
     * Reads the balance from EconomyManager on each call, so every page open and every trade shows
     * the current amount in slot 4.
     */
    private void updateBalanceSlot() {
        ItemStack balanceBlock = new ItemStack(Items.GOLD_BLOCK);
        balanceBlock.set(DataComponents.CUSTOM_NAME, Component.literal("§6§l✦ YOUR BALANCE ✦"));
        long bal = EconomyManager.getBalance(player.getServer(), player.getUUID());
        balanceBlock.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§e" + EconomyManager.format(bal))
        )));
        container.setItem(4, balanceBlock);
        sendAllDataToRemote();
    }

    /**
     * These keys must match the ones passed from the main-menu switch in clicked. The ids are
     * config price keys, so an item listed in two categories, such as glass or carrot, shares one
     * price entry.
     */
    private String[] getCategoryItems(String category) {
        return switch (category) {
            case "blocks" -> new String[]{
                    "minecraft:cobblestone", "minecraft:stone", "minecraft:dirt", "minecraft:grass_block",
                    "minecraft:sand", "minecraft:gravel", "minecraft:glass", "minecraft:obsidian",
                    "minecraft:sandstone", "minecraft:red_sandstone", "minecraft:andesite", "minecraft:diorite",
                    "minecraft:granite", "minecraft:deepslate", "minecraft:tuff", "minecraft:prismarine",
                    "minecraft:netherrack", "minecraft:end_stone", "minecraft:sea_lantern", "minecraft:shroomlight"
            };
            case "farming" -> new String[]{
                    "minecraft:wheat_seeds", "minecraft:cactus", "minecraft:sugar_cane", "minecraft:pumpkin",
                    "minecraft:melon_slice", "minecraft:carrot", "minecraft:potato", "minecraft:beetroot",
                    "minecraft:nether_wart", "minecraft:oak_sapling", "minecraft:spruce_sapling",
                    "minecraft:birch_sapling", "minecraft:jungle_sapling", "minecraft:acacia_sapling",
                    "minecraft:dark_oak_sapling", "minecraft:mangrove_propagule", "minecraft:cherry_sapling",
                    "minecraft:bamboo", "minecraft:crimson_fungus", "minecraft:warped_fungus"
            };
            case "ores" -> new String[]{
                    "minecraft:coal", "minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:diamond",
                    "minecraft:emerald", "minecraft:redstone", "minecraft:lapis_lazuli", "minecraft:quartz",
                    "minecraft:glowstone_dust", "minecraft:iron_block", "minecraft:gold_block", "minecraft:diamond_block"
            };
            case "food" -> new String[]{
                    "minecraft:wheat", "minecraft:bread", "minecraft:egg", "minecraft:melon_slice",
                    "minecraft:carrot", "minecraft:potato"
            };
            case "mobdrops" -> new String[]{
                    "minecraft:string", "minecraft:bone", "minecraft:gunpowder", "minecraft:rotten_flesh",
                    "minecraft:spider_eye", "minecraft:slime_ball", "minecraft:ender_pearl", "minecraft:blaze_rod",
                    "minecraft:leather", "minecraft:feather", "minecraft:white_wool"
            };
            case "decoration" -> new String[]{
                    "minecraft:glass", "minecraft:clay_ball", "minecraft:bricks", "minecraft:ice", "minecraft:packed_ice",
                    "minecraft:oak_log", "minecraft:spruce_log", "minecraft:birch_log", "minecraft:jungle_log",
                    "minecraft:acacia_log", "minecraft:dark_oak_log", "minecraft:mangrove_log", "minecraft:cherry_log",
                    "minecraft:bamboo_block", "minecraft:crimson_stem", "minecraft:warped_stem",
                    "minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks", "minecraft:jungle_planks",
                    "minecraft:acacia_planks", "minecraft:dark_oak_planks", "minecraft:mangrove_planks",
                    "minecraft:cherry_planks", "minecraft:bamboo_planks", "minecraft:crimson_planks", "minecraft:warped_planks"
            };
            // An unknown key returns an empty array, so the category page lists no items.
            default -> new String[]{};
        };
    }

    /**
     * Always true, so the menu stays open no matter where the player stands, since no block backs
     * it.
     */
    @Override
    public boolean stillValid(Player player) { return true; }
    /**
     * Returning an empty stack makes shift-clicks from the player inventory move nothing into the
     * shop grid.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) { return ItemStack.EMPTY; }
}
