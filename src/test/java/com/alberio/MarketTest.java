/*
 * Runs the player market end to end on a scripted server: selling the held stack at a per-unit
 * price, buying by listing number, cancelling, and the chest screen with buy, cancel and page
 * clicks. Listings live in SkyBlockSavedData and coin balances come from EconomyManager, and both
 * are read directly to confirm that money and items moved together and that nothing moved on a
 * refusal. Several tests insert listings straight into the saved data to set up large stacks or
 * many pages without selling first.
 */
package com.alberio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.alberio.config.SkyBlockConfig;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.data.SkyBlockSavedData.MarketListing;
import com.alberio.economy.EconomyManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

class MarketTest {

    /**
     * The live listing list, in which index 0 is listing number 1 for the commands.
     */
    private static List<MarketListing> listings(TestServer s) {
        return SkyBlockSavedData.get(s.server).getMarketListings();
    }

    private static long balance(TestServer s, UUID id) {
        return EconomyManager.getBalance(s.server, id);
    }

    private static UUID id(TestServer s, String name) {
        return s.player(name).getUUID();
    }

    /**
     * Builds a stack through SkyBlockConfig's item resolver, with an optional display name so that
     * the tests can check the name survives listing and return.
     */
    private static ItemStack stack(String id, int count, String name) {
        ItemStack stack = new ItemStack(SkyBlockConfig.resolveItem(id), count);
        if (name != null) stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    @Test
    void sellListsTheHeldStack(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            s.run("join alice", "alice give diamond 64");
            s.player("alice").getMainHandItem().set(DataComponents.CUSTOM_NAME, Component.literal("Shiny"));
            String out = s.text("alice /market sell 5");
            // 64 diamonds at 5 each total 320; the whole held stack is taken, and the first sale
            // grants an advancement.
            assertTrue(out.contains("Listed 64x Diamond on the market for ✦ 5 each (✦ 320 total)"), out);
            assertTrue(out.contains("alice has made the advancement [Entrepreneur]"), out);
            assertTrue(s.player("alice").getMainHandItem().isEmpty());
            // timestamp and stack are taken from the stored record because they cannot be
            // predicted; equality then checks seller, name, item id, count and price.
            assertEquals(new MarketListing(id(s, "alice"), "alice", "minecraft:diamond", 64, 5,
                    listings(s).get(0).timestamp(), listings(s).get(0).stack()), listings(s).get(0));
            assertEquals("Shiny", listings(s).get(0).stack().getHoverName().getString());
        }
    }

    @Test
    void sellRefusesEmptyHandTooManyListingsAndOverflow(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            s.run("join alice");
            assertTrue(s.text("alice /market sell 5").contains("You must hold an item to sell!"));
            s.run("alice give ender_pearl 2");
            // A price of Long.MAX_VALUE per unit times 2 pearls does not fit in a long, so the
            // sale is refused and both pearls stay held.
            assertTrue(s.text("alice /market sell " + Long.MAX_VALUE).contains("price is too high"));
            assertEquals(2, s.player("alice").getMainHandItem().getCount());
            for (String item : new String[] {"dirt", "sand", "gravel", "stone", "cobblestone"}) {
                // Each given item fills slot 1, beside the pearls in slot 0, and hold 1 selects it
                // for the sale.
                s.run("alice give " + item, "alice hold 1", "alice /market sell 1");
            }
            assertEquals(5, listings(s).size());
            assertTrue(s.text("alice hold 0", "alice /market sell 1").contains("You can only have 5 active listings!"));
            assertEquals(5, listings(s).size());
            assertEquals(2, s.player("alice").getMainHandItem().getCount());
        }
    }

    @Test
    void buyPaysTheOfflineSellerAndRemovesTheListing(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            s.run("join alice", "join bob", "alice give diamond 64", "alice /market sell 5");
            UUID alice = id(s, "alice");
            EconomyManager.setBalance(s.server, id(s, "bob"), 1000);
            // The seller is offline when bob buys yet is still paid: bob goes from 1000 to 680 and
            // alice from 0 to 320.
            s.run("leave alice");
            String out = s.text("bob /market buy 1");
            assertTrue(out.contains("Bought 64x Diamond from alice for ✦ 320 Coins"), out);
            assertTrue(out.contains("bob has made the advancement [Customer]"), out);
            assertEquals(680, balance(s, id(s, "bob")));
            assertEquals(320, balance(s, alice));
            assertEquals(64, s.player("bob").getInventory().getItem(0).getCount());
            assertTrue(listings(s).isEmpty());
        }
    }

    @Test
    void buyRefusesBadIndexOwnListingAndTooLittleMoney(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            s.run("join alice", "join bob", "alice give diamond 2", "alice /market sell 50");
            EconomyManager.setBalance(s.server, id(s, "bob"), 99);
            // Only one listing exists, so number 2 is invalid, and 0 fails the argument's minimum
            // of 1 before the command runs; bob's 99 coins fall short of 2 x 50 = 100.
            assertTrue(s.text("bob /market buy 2").contains("Invalid listing number!"));
            assertTrue(s.text("bob /market buy 0").contains("Integer must not be less than 1"));
            assertTrue(s.text("alice /market buy 1").contains("You can't buy your own listing!"));
            assertTrue(s.text("bob /market buy 1").contains("Insufficient funds! Need ✦ 100 Coins"));
            assertEquals(99, balance(s, id(s, "bob")));
            assertEquals(1, listings(s).size());
            assertTrue(s.player("bob").getInventory().getItem(0).isEmpty());
        }
    }

    /** 40 named ender pearls (max stack 16) come out as 16, 16 and 8, name kept, by command and screen buy and cancel. */
    @Test
    void listedItemsComeBackInStacksOfTheirMaxSize(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            s.run("join alice", "join bob", "join carol", "join dave", "join eve");
            EconomyManager.setBalance(s.server, id(s, "bob"), 1000);
            EconomyManager.setBalance(s.server, id(s, "eve"), 1000);
            // Each row is receiver, seller, then the steps to run: a command buy, a command
            // cancel, a screen click on one's own listing and a screen click on alice's listing.
            for (String[] c : new String[][] {{"bob", "alice", "bob /market buy 1"},
                    {"carol", "carol", "carol /market cancel"}, {"dave", "dave", "dave /market", "dave click 10"},
                    {"eve", "alice", "eve /market", "eve click 10"}}) {
                // A fresh 40-pearl listing at 1 coin each is added for every row.
                SkyBlockSavedData.get(s.server).addMarketListing(new MarketListing(id(s, c[1]), c[1],
                        "minecraft:ender_pearl", 40, 1, 0, stack("minecraft:ender_pearl", 40, "Pearl")));
                s.run(List.of(c).subList(2, c.length).toArray(new String[0]));
                var inv = s.player(c[0]).getInventory();
                assertEquals(List.of(16, 16, 8), List.of(inv.getItem(0).getCount(), inv.getItem(1).getCount(),
                        inv.getItem(2).getCount()), c[2]);
                assertEquals("Pearl", inv.getItem(2).getHoverName().getString(), c[2]);
                assertTrue(listings(s).isEmpty());
            }
        }
    }

    @Test
    void cancelReturnsEveryListingOfTheCaller(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            s.run("join alice", "join bob", "alice give dirt 3", "alice give sand 7", "alice /market sell 1",
                    "alice hold 1", "alice /market sell 2", "bob give stone", "bob /market sell 1");
            // alice sold 3 dirt from slot 0, then 7 sand from slot 1; cancel returns both to those
            // slots and leaves bob's stone listed.
            assertTrue(s.text("alice /market cancel").contains("Cancelled 2 listing(s)"));
            String show = s.text("alice show");
            assertTrue(show.contains("inventory 0: 3 x Dirt") && show.contains("inventory 1: 7 x Sand"), show);
            assertEquals(1, listings(s).size());
            assertEquals("bob", listings(s).get(0).sellerName());
            assertTrue(s.text("alice /market cancel").contains("You have no active market listings."));
        }
    }

    @Test
    void screenShowsListingsAndClicksBuyOrCancel(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            s.run("join alice", "join bob", "alice give diamond 2", "alice /market sell 50", "alice give dirt 4",
                    "alice /market sell 3");
            EconomyManager.setBalance(s.server, id(s, "bob"), 500);
            // Listings fill slots from 10 in listing order, so alice's second listing, the dirt,
            // sits at 11, and the click hint depends on whether the viewer is the seller.
            String show = s.text("bob /market", "bob show");
            assertTrue(show.contains("open menu: ✦ PLAYER MARKET ✦"), show);
            assertTrue(show.contains("slot 4: 1 x ✦ YOUR BALANCE ✦ (minecraft:gold_block) | ✦ 500 Coins"), show);
            assertTrue(show.contains("slot 49: 1 x Player Market Guide"), show);
            assertTrue(show.contains("slot 10: 2 x Diamond (minecraft:diamond) | Seller: alice | Price per unit: "
                    + "✦ 50 Coins | Total price: ✦ 100 Coins | ━━━━━━━━━━━━━━━━━━━ | ▸ Click to Buy"), show);
            assertTrue(s.text("alice /market", "alice show").contains("slot 11: 4 x Dirt (minecraft:dirt) | Seller: "
                    + "alice | Price per unit: ✦ 3 Coins | Total price: ✦ 12 Coins | ━━━━━━━━━━━━━━━━━━━ | ▸ Click "
                    + "to Cancel (Claim back)"));
            // The click buys at 2 x 50 = 100 coins: bob drops from 500 to 400 and alice gains 100.
            String out = s.text("bob click 10");
            assertTrue(out.contains("Bought 2x Diamond from alice for ✦ 100 Coins"), out);
            assertEquals(400, balance(s, id(s, "bob")));
            assertEquals(100, balance(s, id(s, "alice")));
            assertTrue(s.text("bob show").contains("inventory 0: 2 x Diamond"));
            // Alice's screen still shows the diamond at 10: the changed listing only redraws.
            assertTrue(s.text("alice click 10").isEmpty());
            // After the redraw the dirt has moved up to slot 10, and the next click cancels it,
            // returning all 4 dirt.
            assertTrue(s.text("alice show").contains("slot 10: 4 x Dirt"));
            assertTrue(s.text("alice click 10").contains("Cancelled listing."));
            assertTrue(listings(s).isEmpty());
            assertEquals(4, s.player("alice").getInventory().getItem(0).getCount());
        }
    }

    @Test
    void screenRefusesTooLittleMoneyAndPagesThroughListings(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            s.run("join bob");
            UUID seller = UUID.randomUUID();
            // Listing i costs i coins; listings 1 to 28 are dirt and 29 and 30 are stone, so page
            // 1 ends with dirt at slot 43 and page 2 holds the two stones.
            for (int i = 1; i <= 30; i++) {
                String item = i > 28 ? "minecraft:stone" : "minecraft:dirt";
                SkyBlockSavedData.get(s.server).addMarketListing(new MarketListing(seller, "carl", item, 1, i, 0,
                        stack(item, 1, null)));
            }
            String page2 = s.text("bob /market page 2", "bob show");
            assertTrue(page2.contains("slot 10: 1 x Stone") && page2.contains("slot 11: 1 x Stone"), page2);
            assertTrue(page2.contains("slot 45: 1 x ◀ Previous Page") && !page2.contains("Next Page"), page2);
            // Asking for page 9 shows the last page, page 2.
            assertTrue(s.text("bob /market page 9", "bob show").contains("slot 10: 1 x Stone"));
            String page1 = s.text("bob click 45", "bob show");
            assertTrue(page1.contains("slot 43: 1 x Dirt") && page1.contains("slot 53: 1 x Next Page"), page1);
            assertFalse(page1.contains("Previous Page"), page1);
            assertTrue(s.text("bob click 53", "bob show").contains("slot 10: 1 x Stone"));
            // bob has no coins, and tile 10 on page 2 is listing 29 at 29 coins, so the click is
            // refused and all 30 listings stay.
            assertTrue(s.text("bob click 10").contains("Insufficient funds! Need ✦ 29 Coins"));
            assertEquals(30, listings(s).size());
            // Another player buys listing 1: the stone at 30 coins moves under bob's tile and only redraws.
            s.run("join dave");
            EconomyManager.setBalance(s.server, id(s, "dave"), 1);
            // With 29 listings left, page 2 starts at the former listing 30, so bob's second click
            // asks for 30 coins.
            s.run("dave /market buy 1");
            assertTrue(s.text("bob click 10").isEmpty());
            assertTrue(s.text("bob click 10").contains("Insufficient funds! Need ✦ 30 Coins"));
        }
    }
}
