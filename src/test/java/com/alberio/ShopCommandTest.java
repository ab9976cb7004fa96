/*
 * Exercises the /shop chat commands end to end through TestServer scripts. Tests check the chat
 * replies, balances, inventory contents and dropped item entities the commands produce. Prices
 * come from the default config; only the first test writes config/skyblock_config.json before the
 * server starts.
 */
package com.alberio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Items;

/** The /shop commands: balance, sell, sellall, buy and category. */
class ShopCommandTest {

    @Test
    void startingBalanceIsGivenAtFirstLoginAndKept(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/skyblock_config.json"), "{\"startingBalance\": 250}");
        try (TestServer s = new TestServer(dir)) {
            assertTrue(s.text("join alice", "alice /shop balance").contains("[alice] Your balance: ✦ 250 Coins"));
            s.run("alice give cobblestone 5", "alice hold 0", "alice /shop sell", "leave alice");
            // 250 plus 5 cobblestone at 1 each is 255, which survives leaving and rejoining. Bob,
            // logging in for the first time, still gets 250.
            String text = s.text("join alice", "alice /shop balance", "join bob", "bob /shop balance");
            assertTrue(text.contains("[alice] Your balance: ✦ 255 Coins"), text);
            assertTrue(text.contains("[bob] Your balance: ✦ 250 Coins"), text);
        }
        // A fresh server on the same directory still reports 255, so the balance is persisted and
        // not granted again.
        try (TestServer s = new TestServer(dir)) {
            assertTrue(s.text("join alice", "alice /shop balance").contains("[alice] Your balance: ✦ 255 Coins"));
        }
    }

    @Test
    void sellPaysForTheHeldStackAndSellAllForEveryMatchingStack(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            String text = s.text("join alice", "alice give diamond 2", "alice give cobblestone 100",
                    "alice hold 0", "alice /shop sell", "alice hold 1", "alice /shop sellall", "alice /shop balance");
            // 2 diamonds at 10,000 each. The 20,000 crosses the first wealth threshold, so the
            // Novice Earner advancement fires.
            assertTrue(text.contains("[alice] ✦ Sold 2x Diamond for ✦ 20,000 Coins"), text);
            assertTrue(text.contains("has made the advancement [Novice Earner]"), text);
            // The 100 cobblestone fill two slots, 64 and 36. Sellall takes every matching stack,
            // not just the held one, for 100 coins.
            assertTrue(text.contains("[alice] ✦ Sold ALL 100x Cobblestone for ✦ 100 Coins!"), text);
            assertTrue(text.contains("[alice] Your balance: ✦ 20,100 Coins"), text);
            // Both sales leave no items behind, so the whole inventory is empty.
            assertTrue(s.player("alice").getInventory().items.stream().allMatch(st -> st.isEmpty()));
        }
    }

    @Test
    void sellRefusalsAndTheWealthThreshold(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            String text = s.text("join alice", "alice /shop sell", "alice /shop sellall",
                    "alice give bedrock 3", "alice hold 0", "alice /shop sell", "alice /shop sellall");
            // With an empty hand both sell and sellall refuse, and unpriced bedrock is refused by
            // both. The three bedrock stay untouched.
            assertEquals(2, count(text, "[alice] You must hold an item to sell!"), text);
            assertEquals(2, count(text, "[alice] The shop doesn't buy Bedrock!"), text);
            assertEquals(3, s.player("alice").getInventory().items.get(0).getCount());
            // cobblestone sells at 1: 999 coins is under wealth_1k, the 1,000th coin reaches it
            text = s.text("alice give cobblestone 999", "alice hold 1", "alice /shop sellall");
            assertFalse(text.contains("Novice Earner"), text);
            // The single cobblestone sold with sell brings the balance to exactly 1,000.
            text = s.text("alice give cobblestone 1", "alice /shop sell", "alice /shop balance");
            assertTrue(text.contains("has made the advancement [Novice Earner]"), text);
            assertTrue(text.contains("[alice] Your balance: ✦ 1,000 Coins"), text);
        }
    }

    @Test
    void buyHandsOutStacksOfTheItemsMaxSize(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // 10 diamonds at 10,000 give 100,000, exactly the price of 20 ender pearls at 5,000
            // each, leaving 0.
            String text = s.text("join alice", "alice give diamond 10", "alice hold 0", "alice /shop sell",
                    "alice /shop buy ender_pearl 20", "alice /shop balance");
            assertTrue(text.contains("[alice] ✦ Bought 20x Ender Pearl for ✦ 100,000 Coins"), text);
            assertTrue(text.contains("[alice] Your balance: ✦ 0 Coins"), text);
            Inventory inv = s.player("alice").getInventory();
            // Ender pearls stack to 16, so 20 are handed out as 16 plus 4 in the first two slots.
            assertEquals(16, inv.items.get(0).getCount());
            assertEquals(4, inv.items.get(1).getCount());
        }
    }

    @Test
    void buyRefusalsAmountBoundsNamespacesAndDropsWhenFull(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // Buy with no amount buys one dirt for 3, which fails at 0 coins. Selling one diamond
            // then gives 10,000. Bedrock is not sold, amounts must lie in 1..2304, and a diamond
            // costs 50,000.
            String text = s.text("join alice", "alice /shop buy dirt", "alice give diamond 1", "alice hold 0",
                    "alice /shop sell", "alice /shop buy bedrock", "alice /shop buy dirt 0",
                    "alice /shop buy dirt 2305", "alice /shop buy diamond");
            assertTrue(text.contains("[alice] Insufficient funds! Need ✦ 3 Coins but you have ✦ 0 Coins"), text);
            assertTrue(text.contains("[alice] That item is not available in the shop!"), text);
            assertTrue(text.contains("Integer must not be less than 1, found 0"), text);
            assertTrue(text.contains("Integer must not be more than 2304, found 2305"), text);
            assertTrue(text.contains("Need ✦ 50,000 Coins but you have ✦ 10,000 Coins"), text);
            text = s.text("alice /shop buy dirt 2304", "alice /shop buy \"minecraft:stone\" 70", "alice /shop balance");
            // 2304 dirt at 3 each is 6,912 and exactly fills the 36 main slots with 64 each. A
            // quoted namespaced id also works: 70 stone at 8 costs 560, leaving 10,000 − 6,912 −
            // 560 = 2,528.
            assertTrue(text.contains("[alice] ✦ Bought 2304x Dirt for ✦ 6,912 Coins"), text);
            assertTrue(text.contains("[alice] ✦ Bought 70x Stone for ✦ 560 Coins"), text);
            assertTrue(text.contains("[alice] Your balance: ✦ 2,528 Coins"), text);
            assertTrue(s.player("alice").getInventory().items.stream().allMatch(st -> st.getItem() == Items.DIRT));
            // With no free slot, the 70 stone are dropped into the world as item entities of 64
            // and 6.
            List<Integer> dropped = s.server.overworld().getEntities().stream()
                    .filter(e -> e instanceof ItemEntity i && i.getItem().getItem() == Items.STONE)
                    .map(e -> ((ItemEntity) e).getItem().getCount()).toList();
            assertEquals(List.of(64, 6), dropped);
        }
    }

    @Test
    void categoriesListPricesSpawnerTiersAndRefuseUnknownNames(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            s.run("join alice");
            String[][] firsts = {{"blocks", "Cobblestone - Buy: ✦ 5 | Sell: ✦ 1 | /shop buy cobblestone"},
                    {"farming", "Wheat Seeds - Buy: ✦ 5 | Sell: ✦ 1"}, {"ores", "Diamond - Buy: ✦ 50,000 | Sell: ✦ 10,000"},
                    {"food", "Bread - Buy: ✦ 30 | Sell: ✦ 6"}, {"mobdrops", "Ender Pearl - Buy: ✦ 5,000 | Sell: ✦ 1,000"},
                    {"decoration", "Clay Ball - Buy: ✦ 25 | Sell: ✦ 5"}};
            // Each category page must show its upper-case header and one expected entry line with
            // buy and sell prices.
            for (String[] c : firsts) {
                String text = s.text("alice /shop category " + c[0]);
                assertTrue(text.contains("SHOP — " + c[0].toUpperCase()) && text.contains(c[1]), text);
            }
            String text = s.text("alice /shop category spawners");
            assertTrue(text.contains("Spawner Tier 1 - Buy: ✦ 500,000 | Speed: 20s | Max: 4"), text);
            assertTrue(text.contains("Spawner Tier 3 - Buy: ✦ 10,000,000 | Speed: 5s | Max: 10"), text);
            assertTrue(s.text("alice /shop category weapons").contains("[alice] Unknown category!"));
        }
    }

    private static int count(String text, String part) {
        // The quoted pattern matches the message literally, brackets included. The -1 limit keeps
        // trailing empty parts, so an occurrence at the very end is still counted.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
