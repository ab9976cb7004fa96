/*
 * Drives the shop's chest menu through TestServer script commands. /shop opens it, click N clicks
 * a container slot, and show prints the open menu's slots and the player's inventory. Pages lead
 * from the main page to categories, item trade pages and spawner pages, and slot 45 steps back one
 * page at a time. Trades made in the menu use the same balances and chat messages as the /shop
 * commands.
 */
package com.alberio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The "SKYBLOCK SHOP" chest screen opened by /shop, driven by slot clicks. */
class ShopMenuTest {

    /**
     * Start of the balance button's line on every page; tests append the expected amount.
     */
    private static final String BALANCE = "slot 4: 1 x ✦ YOUR BALANCE ✦ (minecraft:gold_block) | ✦ ";

    @Test
    void shopOpensTheMainPage(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            String text = s.text("join alice", "alice /shop", "alice show");
            assertTrue(text.contains("open menu: ✦ SKYBLOCK SHOP ✦"), text);
            assertTrue(text.contains(BALANCE + "0 Coins"), text);
            assertTrue(text.contains("slot 19: 1 x Blocks Category") && text.contains("slot 25: 1 x Spawners Category"), text);
            assertTrue(text.contains("slot 49: 1 x How to Trade (minecraft:book)"), text);
        }
    }

    @Test
    void tradePageBuysAndSellsThroughTheEconomy(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // One diamond sold gives 10,000, and the 150 cobblestone lie in stacks of 64, 64 and
            // 22. Clicking 19 opens the Blocks category, where slot 10 is cobblestone.
            String text = s.text("join alice", "alice give diamond 1", "alice give cobblestone 150", "alice hold 0",
                    "alice /shop sell", "alice /shop", "alice click 19", "alice show");
            assertTrue(text.contains("slot 10: 1 x Cobblestone (minecraft:cobblestone) | Buy Price: ✦ 5 Coins | Sell Price: ✦ 1 Coins"), text);
            assertTrue(text.contains("slot 45: 1 x ◀ Go Back"), text);
            // On the cobblestone trade page, 24 sells 1, 33 sells 64 and 34 sells the remaining
            // 85. Then 20 buys 1 for 5 and 29 buys 64 for 320.
            text = s.text("alice click 10", "alice click 24", "alice click 33", "alice click 34",
                    "alice click 20", "alice click 29", "alice show");
            assertTrue(text.contains("[alice] ✦ Sold 1x Cobblestone for ✦ 1 Coins"), text);
            assertTrue(text.contains("[alice] ✦ Sold 64x Cobblestone for ✦ 64 Coins"), text);
            assertTrue(text.contains("[alice] ✦ Sold 85x Cobblestone for ✦ 85 Coins"), text);
            assertTrue(text.contains("has made the advancement [Supplier]"), text);
            assertTrue(text.contains("[alice] ✦ Bought 1x Cobblestone for ✦ 5 Coins"), text);
            assertTrue(text.contains("[alice] ✦ Bought 64x Cobblestone for ✦ 320 Coins"), text);
            assertTrue(text.contains("has made the advancement [Consumerism]"), text);
            // 10,000 + 1 + 64 + 85 − 5 − 320 = 9,825.
            assertTrue(text.contains(BALANCE + "9,825 Coins"), text);
            assertTrue(text.contains("inventory 0: 64 x Cobblestone") && text.contains("inventory 1: 1 x Cobblestone"), text);
        }
    }

    @Test
    void tradeRefusalsDeadSlotsAndBackOnePageAtATime(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // With no money and no items, the script mixes clicks on empty slots with the path
            // main page → Ores & Minerals (21) → the Diamond trade page (20). There, 20 tries to
            // buy and 24 and 34 try to sell.
            String text = s.text("join alice", "alice /shop", "alice click 0", "alice click 12", "alice click 49",
                    "alice click 21", "alice click 9", "alice click 13", "alice click 20", "alice click 24",
                    "alice click 34", "alice click 0", "alice click 12", "alice show");
            assertTrue(text.contains("Insufficient funds! Need ✦ 50,000 Coins but you have ✦ 0 Coins"), text);
            // Both sell slots refuse when the item is not in the inventory; clicks on empty slots
            // add no message.
            assertEquals(2, text.split("You don't have this item in your inventory to sell!", -1).length - 1, text);
            // The newline pins the end of the line, showing the trade page's centre item carries
            // no lore.
            assertTrue(text.contains("slot 13: 1 x Diamond (minecraft:diamond)\n"), text);
            assertTrue(text.contains("slot 45: 1 x ◀ Go Back (minecraft:red_stained_glass_pane) | Click to return to category items"), text);
            // One back goes to the Ores category listing, a second to the main page, which has no
            // Go Back button.
            assertTrue(s.text("alice click 45", "alice show").contains("slot 10: 1 x Coal"));
            text = s.text("alice click 45", "alice show");
            assertTrue(text.contains("slot 21: 1 x Ores & Minerals") && !text.contains("Go Back"), text);
        }
    }

    @Test
    void spawnerPagesSellNamedSpawnersOfTheClickedMob(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // 10 diamond blocks sell for 900,000 in total, 90,000 each, as the final 400,000 after
            // a 500,000 purchase shows.
            String text = s.text("join alice", "alice give diamond_block 10", "alice hold 0", "alice /shop sell",
                    "alice /shop", "alice click 25", "alice show");
            assertTrue(text.contains("slot 20: 1 x Cave Spider Spawner (minecraft:cave_spider_spawn_egg)"), text);
            text = s.text("alice click 30", "alice show", "alice click 45", "alice click 20", "alice show");
            assertTrue(text.contains("slot 13: 1 x Wither Skeleton Spawner Options"), text);
            assertTrue(text.contains("slot 20: 1 x Wither Skeleton Spawner Tier 1 (minecraft:spawner) | Buy Price: ✦ 5,000,000 Coins"), text);
            assertTrue(text.contains("slot 13: 1 x Cave Spider Spawner Options"), text);
            assertTrue(text.contains("slot 24: 1 x Cave Spider Spawner Tier 3 (minecraft:spawner) | Buy Price: ✦ 10,000,000 Coins"
                    + " | Min Delay: 5s | Max Delay: 10s"), text);
            // The prefix "1 x " makes this distinguish a plain Spider page from the Cave Spider
            // one.
            assertFalse(text.contains("slot 13: 1 x Spider Spawner Options"), text);
            text = s.text("alice click 24", "alice click 20", "alice click 45", "alice click 20", "alice click 29",
                    "alice click 20", "alice show");
            assertTrue(text.contains("Insufficient funds! Need ✦ 10,000,000 Coins"), text);
            // 32,000,000 is 64 × 500,000, the tier-1 price.
            assertTrue(text.contains("Insufficient funds! Need ✦ 32,000,000 Coins"), text);
            assertTrue(text.contains("[alice] ✦ Bought 1x Cave Spider Spawner Tier 1 for ✦ 500,000 Coins"), text);
            assertTrue(text.contains(BALANCE + "400,000 Coins"), text);
            ItemStack spawner = s.player("alice").getInventory().items.get(0);
            assertEquals(Items.SPAWNER, spawner.getItem());
            assertEquals("§6§lCave Spider Spawner Tier 1", spawner.get(DataComponents.CUSTOM_NAME).getString());
            CompoundTag tag = spawner.get(DataComponents.BLOCK_ENTITY_DATA).copyTag();
            assertEquals("minecraft:cave_spider", tag.getCompound("SpawnData").getCompound("entity").getString("id"));
            // 400 and 800 ticks are 20 and 40 seconds at 20 ticks per second, matching tier 1's
            // 20s speed in the spawners category.
            assertEquals(400, tag.getShort("MinSpawnDelay"));
            assertEquals(800, tag.getShort("MaxSpawnDelay"));
            assertEquals("minecraft:mob_spawner", tag.getString("id"));
            // Backing out three times ends on the main page, where slot 25 holds the Spawners
            // category again.
            text = s.text("alice click 45", "alice click 45", "alice click 45", "alice show");
            assertTrue(text.contains("slot 25: 1 x Spawners Category"), text);
        }
    }
}
