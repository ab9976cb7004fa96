/*
 * Checks that skyblock state survives a server restart, and that the config and saved-data loaders
 * cope with edited, partial, empty and malformed input. Each test gets its own JUnit temporary
 * directory. A second TestServer opened on that directory reads what the first one wrote when it
 * was closed. Players are driven by script strings passed to run and text, and the assertions then
 * read SkyBlockSavedData, SkyBlockConfig or the returned output.
 */
package com.alberio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.alberio.config.SkyBlockConfig;
import com.alberio.data.IslandData;
import com.alberio.data.SkyBlockSavedData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class PersistenceTest {

    /**
     * Builds the name-based UUID from "OfflinePlayer:" plus the name, so assertions can look up a
     * player's island or balance without a live player object. These lookups only match because
     * joined test players carry the same UUIDs, as the seller and balance checks below rely on.
     */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void savedDataIsWrittenAtStopAndReadAtNextStart(@TempDir Path dir) {
        TestServer s = new TestServer(dir);
        // Alice breaks a spawn-platform block, creates Sky, and gets bob as a member while carl's
        // invite stays pending. She locks visits, sets a tag and a visit spawn, breaks one island
        // block and kills one mob. She then runs 20 ticks, sells ten cobblestone and holds the two
        // diamonds.
        s.run("join alice", "join bob", "join carl", "op alice", "alice break 0 67 0",
                "alice /skyblock create Sky", "alice /skyblock invite bob", "bob /skyblock accept",
                "alice /skyblock invite carl", "alice /skyblock togglevisit", "alice /skyblock tag Sky",
                "alice tp 5003 65 5004", "alice /skyblock setvisitspawn", "alice break 5000 64 5000",
                "alice kill zombie", "tick 20", "alice give cobblestone 10", "alice /shop sellall",
                "alice give diamond 2", "alice hold 0");
        // The held diamonds get a custom name so the listing's stack must keep its components
        // through save and load, checked by the hover name below.
        s.player("alice").getMainHandItem().set(DataComponents.CUSTOM_NAME, Component.literal("Shiny"));
        s.run("alice /market sell 7");
        // These fields are set directly rather than by command, so the round trip also covers
        // values no script step here changes.
        SkyBlockSavedData data = SkyBlockSavedData.get(s.server);
        IslandData island = data.getIsland(uuid("alice"));
        island.setBaseLevel(3);
        island.setBaseWidth(100);
        island.setBaseDepth(90);
        island.setOreTier(4);
        island.setDayTimeOffset(12345);
        // Closing writes the data file. The tag taken afterwards from the same in-memory object is
        // the reference that the reloaded data must equal.
        s.close();
        CompoundTag before = data.save(new CompoundTag(), null);
        assertTrue(Files.exists(dir.resolve("world/data/skyblock_data.dat")));
        try (TestServer t = new TestServer(dir)) {
            data = SkyBlockSavedData.get(t.server);
            // Whole-tag equality covers every saved field, not only those spelled out in the
            // string below.
            assertEquals(before, data.save(new CompoundTag(), null));
            island = data.getIsland(uuid("alice"));
            // The order is name, owner, centre X 5000, base level 3, size 100x90, ore tier 4, day
            // offset 12345, and team tag. Then come visits locked (true after one togglevisit),
            // visit spawn Z 5004 from the tp, one block broken and one mob killed. Last is 40 play
            // ticks, which is 20 ticks times the two online members, alice and bob.
            assertEquals("Sky|alice|5000|3|100x90|4|12345|Sky|true|5004|1|1|40",
                    island.getIslandName() + "|" + island.getOwnerName() + "|" + island.getCenterX() + "|"
                    + island.getBaseLevel() + "|" + island.getBaseWidth() + "x" + island.getBaseDepth() + "|"
                    + island.getOreTier() + "|" + island.getDayTimeOffset() + "|" + island.getTeamTag() + "|"
                    + island.isVisitsLocked() + "|" + island.getVisitSpawnZ() + "|" + island.getTotalBlocksBroken()
                    + "|" + island.getTotalMobsKilled() + "|" + island.getTotalPlayTimeTicks());
            // Ten cobblestone at 1 coin each.
            assertEquals(10, data.getBalance(uuid("alice")));
            assertEquals(7, data.getMarketListings().get(0).pricePerUnit());
            assertEquals("Shiny", data.getMarketListings().get(0).stack().getHoverName().getString());
            // Carl's invite was made before the restart and is still accepted afterwards, so
            // pending invites are part of the saved state.
            t.run("join bob", "join carl");
            assertTrue(t.text("carl /skyblock accept").contains("You joined Sky!"));
            assertEquals(2, island.getMembers().size());
            // The platform block alice broke at 0 67 0 before the restart still reads as air on
            // the new server.
            assertTrue(t.text("block 0 67 0").contains("minecraft:air"), "spawn platform rebuilt");
        }
    }

    @Test
    void loadDropsBadListingsAndDefaultsSpawnSize(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir);
        // SkyBlockConfig.load is pointed straight at dir here, so the file sits at the top level
        // rather than under config/ as TestServer uses it.
        Files.writeString(dir.resolve("skyblock_config.json"), "{\"defaultSpawnSize\": 150}");
        SkyBlockConfig.load(dir);
        var good = new SkyBlockSavedData.MarketListing(uuid("alice"), "alice", "minecraft:dirt", 3, 5, 9,
                new ItemStack(Items.DIRT, 3)).save(null);
        // The bad listing is identical except for the missing Seller key, so dropping it can only
        // be due to that key.
        CompoundTag bad = good.copy();
        bad.remove("Seller");
        ListTag listings = new ListTag();
        listings.add(bad);
        listings.add(good);
        CompoundTag tag = new CompoundTag();
        tag.put("MarketListings", listings);
        // Load keeps the good listing and discards the one without a seller, instead of failing
        // the whole load.
        SkyBlockSavedData data = SkyBlockSavedData.load(tag, null);
        assertEquals(1, data.getMarketListings().size());
        assertEquals(uuid("alice"), data.getMarketListings().get(0).sellerUUID());
        // With no SpawnSize key in the tag, the spawn size comes from the loaded config's 150. An
        // explicit SpawnSize of 120 wins over the config.
        assertEquals(150, data.getSpawnSize());
        tag.putInt("SpawnSize", 120);
        assertEquals(120, SkyBlockSavedData.load(tag, null).getSpawnSize());
    }

    @Test
    void editedConfigIsUsedAfterRestartAndMissingFieldsWrittenBack(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("config/skyblock_config.json");
        // Starting and closing a server once writes the default config file that the test then
        // edits.
        new TestServer(dir).close();
        String text = Files.readString(file, StandardCharsets.UTF_8);
        assertTrue(text.contains("\"currencySymbol\": \"\u00a76\u2726\""), text);
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        // The edits are 2 max members, 500 starting coins, and cobblestone prices [9, 3] (3 is the
        // sell price, as 10 sold pay 30). They also drop marketExpiryHours, set a 50-wide base,
        // and list starter items that include an unknown id and an id with no namespace.
        json.addProperty("maxMembers", 2);
        json.addProperty("startingBalance", 500);
        json.getAsJsonObject("shopPrices").add("minecraft:cobblestone", JsonParser.parseString("[9, 3]"));
        json.remove("marketExpiryHours");
        json.addProperty("initialBaseSize", 50);
        json.add("starterItems", JsonParser.parseString("[{\"item\": \"minecraft:diamond\", \"count\": 3},"
                + " {\"item\": \"minecraft:nothing\", \"count\": 1}, {\"item\": \"oak_sapling\", \"count\": 2}]"));
        Files.writeString(file, json.toString(), StandardCharsets.UTF_8);
        try (TestServer s = new TestServer(dir)) {
            s.run("join alice", "join bob", "join carl");
            assertTrue(s.text("alice /skyblock create Sky").contains("Your base size is 50x50."));
            s.run("alice /skyblock invite bob", "bob /skyblock accept", "alice give cobblestone 10");
            // Alice plus bob already reach the limit of 2, so the third invite is refused.
            assertTrue(s.text("alice /skyblock invite carl").contains("Your island is full! (Max 2 members)"));
            assertTrue(s.text("alice /shop sellall").contains("for \u2726 30 Coins"));
            // 500 starting coins plus the 30 from selling.
            assertTrue(s.text("alice /shop balance").contains("\u2726 530 Coins"));
            // The removed field has been written back to the file with its default of 24.
            assertTrue(Files.readString(file).contains("\"marketExpiryHours\": 24"));
            // The block near the island centre lists the starter items. The unknown item leaves no
            // slot 2, and oak_sapling resolves without its namespace. Placing dirt 20 blocks east
            // of the 5000 centre succeeds under the 50x50 base.
            String out = s.text("block 4999 65 4999", "alice place 5020 65 5000 dirt");
            assertTrue(out.contains("slot 0: 3 x Diamond") && out.contains("slot 1: 2 x Oak Sapling")
                    && !out.contains("slot 2") && out.contains("alice placed minecraft:dirt at 5020 65 5000"), out);
        }
    }

    @Test
    void emptyOrUnreadableConfigFallsBackToDefaultsAndIsOverwritten(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("skyblock_config.json");
        // Both the empty file and the malformed JSON must fall back to full defaults and be
        // overwritten with a readable complete config, including all 10 baseLevels entries.
        for (String content : new String[] {"", "{\"maxMembers\": \"lots\", oops"}) {
            Files.writeString(file, content);
            SkyBlockConfig config = SkyBlockConfig.load(dir);
            assertEquals(5, config.maxMembers);
            assertEquals(100, config.defaultSpawnSize);
            assertEquals(5, config.getShopBuyPrice("minecraft:cobblestone"));
            JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            assertEquals(5, written.get("maxMembers").getAsInt());
            assertEquals(10, written.getAsJsonArray("baseLevels").size());
        }
    }
}
