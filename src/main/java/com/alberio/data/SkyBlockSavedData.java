/*
 * World-wide persistent store for every island, keyed by owner UUID, together with per-player bank
 * balances, market listings, spawn settings and a counter that hands out island indices. get
 * fetches the single instance from the overworld's data storage, creating it on first use or
 * rebuilding it through load. Each mutator calls setDirty so the game writes the data on its next
 * save, where save mirrors load key by key. The nested MarketListing record serialises itself,
 * including its item stack, through the registry lookup it is given.
 */
package com.alberio.data;

import com.alberio.config.SkyBlockConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Global saved data for the SkyBlock mod.
 * Tracks all player islands, bank balances, and market listings.
 */
public class SkyBlockSavedData extends SavedData {
    private static final String DATA_ID = "skyblock_data";

    /**
     * Keyed by owner UUID; load rebuilds the keys from each island's getOwnerUUID, whatever key
     * addIsland was given.
     */
    private final Map<UUID, IslandData> islands = new HashMap<>();
    private final Map<UUID, Long> balances = new HashMap<>();
    private final List<MarketListing> marketListings = new ArrayList<>();
    /**
     * Persisted so indices handed out keep increasing across restarts.
     */
    private int nextIslandIndex = 0;
    /**
     * Holds 100 only for freshly created data; load replaces it with the stored value or the
     * config default.
     */
    private int spawnSize = 100;
    private boolean spawnGenerated = false;

    public static SkyBlockSavedData create() {
        return new SkyBlockSavedData();
    }

    // ========== NBT Serialization ==========

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("NextIslandIndex", nextIslandIndex);
        tag.putInt("SpawnSize", spawnSize);
        tag.putBoolean("SpawnGenerated", spawnGenerated);

        ListTag islandList = new ListTag();
        // Only the island compound is written, without its map key; order follows HashMap
        // iteration and is unspecified.
        for (Map.Entry<UUID, IslandData> entry : islands.entrySet()) {
            CompoundTag islandTag = new CompoundTag();
            entry.getValue().save(islandTag);
            islandList.add(islandTag);
        }
        tag.put("Islands", islandList);

        // Save bank balances
        ListTag balanceList = new ListTag();
        for (Map.Entry<UUID, Long> entry : balances.entrySet()) {
            CompoundTag balanceTag = new CompoundTag();
            balanceTag.putUUID("UUID", entry.getKey());
            balanceTag.putLong("Balance", entry.getValue());
            balanceList.add(balanceTag);
        }
        tag.put("Balances", balanceList);

        // Save market listings
        ListTag marketList = new ListTag();
        for (MarketListing listing : marketListings) {
            // Each listing serialises itself, using the registries to encode its item stack.
            marketList.add(listing.save(registries));
        }
        tag.put("MarketListings", marketList);

        return tag;
    }

    public static SkyBlockSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SkyBlockSavedData data = new SkyBlockSavedData();
        // Absent keys read as 0 or false, so a tag without the index starts counting again from 0.
        data.nextIslandIndex = tag.getInt("NextIslandIndex");
        data.spawnSize = tag.getInt("SpawnSize");
        data.spawnGenerated = tag.getBoolean("SpawnGenerated");

        // Use default if spawn size not set
        if (data.spawnSize <= 0) {
            // Any non-positive stored size, including the 0 read for a missing key, takes the
            // config default.
            data.spawnSize = SkyBlockConfig.get().defaultSpawnSize;
        }

        ListTag islandList = tag.getList("Islands", Tag.TAG_COMPOUND);
        for (int i = 0; i < islandList.size(); i++) {
            CompoundTag islandTag = islandList.getCompound(i);
            IslandData island = IslandData.load(islandTag);
            data.islands.put(island.getOwnerUUID(), island);
        }

        // Load bank balances
        ListTag balanceList = tag.getList("Balances", Tag.TAG_COMPOUND);
        for (int i = 0; i < balanceList.size(); i++) {
            CompoundTag balanceTag = balanceList.getCompound(i);
            UUID uuid = balanceTag.getUUID("UUID");
            long balance = balanceTag.getLong("Balance");
            // If the same UUID appears twice, the later entry overwrites the earlier one.
            data.balances.put(uuid, balance);
        }

        // Load market listings
        ListTag marketList = tag.getList("MarketListings", Tag.TAG_COMPOUND);
        for (int i = 0; i < marketList.size(); i++) {
            CompoundTag listingTag = marketList.getCompound(i);
            MarketListing listing = MarketListing.load(listingTag, registries);
            // Listings that fail to parse are dropped here and are therefore missing from the next
            // save.
            if (listing != null) data.marketListings.add(listing);
        }

        return data;
    }

    // ========== Island Management ==========

    public void addIsland(UUID playerUUID, IslandData island) {
        islands.put(playerUUID, island);
        setDirty();
    }

    public void removeIsland(UUID playerUUID) {
        // Marks the data dirty even when no island was stored under that UUID.
        islands.remove(playerUUID);
        setDirty();
    }

    @Nullable
    public IslandData getIsland(UUID playerUUID) {
        return islands.get(playerUUID);
    }

    public Collection<IslandData> getAllIslands() {
        // Returns the map's live values view, so islands added or removed later show up in it.
        return islands.values();
    }

    public int getNextIslandIndex() {
        // Post-increment: on fresh data the first call returns 0 and leaves the counter at 1.
        int index = nextIslandIndex;
        nextIslandIndex++;
        setDirty();
        return index;
    }

    // ========== Spawn Data ==========

    public int getSpawnSize() { return spawnSize; }

    public void setSpawnSize(int spawnSize) {
        this.spawnSize = spawnSize;
        setDirty();
    }

    public boolean isSpawnGenerated() { return spawnGenerated; }

    public void setSpawnGenerated(boolean generated) {
        this.spawnGenerated = generated;
        setDirty();
    }

    // ========== Utility ==========

    public static SkyBlockSavedData get(MinecraftServer server) {
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        if (level == null) throw new IllegalStateException("Overworld not available!");
        // Returns the cached instance if present; otherwise it loads one stored under DATA_ID, or
        // creates an empty one, and throws if the overworld is not loaded.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SkyBlockSavedData::create, SkyBlockSavedData::load, null),
                DATA_ID);
    }

    // ========== Bank Management ==========

    public long getBalance(UUID playerUUID) {
        // Players with no entry read as 0.
        return balances.getOrDefault(playerUUID, 0L);
    }

    public void setBalance(UUID playerUUID, long amount) {
        balances.put(playerUUID, amount);
        setDirty();
    }

    /**
     * Distinguishes a player with no entry from one whose stored balance is 0.
     */
    public boolean hasBalance(UUID playerUUID) {
        return balances.containsKey(playerUUID);
    }

    // ========== Market Management ==========

    public List<MarketListing> getMarketListings() {
        // Returns the backing list itself, so changes made through it skip setDirty.
        return marketListings;
    }

    public void addMarketListing(MarketListing listing) {
        marketListings.add(listing);
        setDirty();
    }

    public boolean removeMarketListing(MarketListing listing) {
        // Record equality compares every field and the item stack by identity, so this removes the
        // listing that holds that very stack.
        boolean removed = marketListings.remove(listing);
        // Only an actual removal marks the data dirty.
        if (removed) setDirty();
        return removed;
    }

    /**
     * Builds a new list in listing order; changing it leaves the stored listings untouched.
     */
    public List<MarketListing> getListingsBySeller(UUID sellerUUID) {
        List<MarketListing> result = new ArrayList<>();
        for (MarketListing l : marketListings) {
            if (l.sellerUUID().equals(sellerUUID)) result.add(l);
        }
        return result;
    }

    // ========== Market Listing Record ==========

    public record MarketListing(
            UUID sellerUUID,
            String sellerName,
            String itemId,
            int quantity,
            long pricePerUnit,
            long timestamp,
            ItemStack stack
    ) {
        /**
         * A full stack is saved alongside the plain item id and quantity.
         */
        public CompoundTag save(HolderLookup.Provider registries) {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("Seller", sellerUUID);
            tag.putString("SellerName", sellerName);
            tag.putString("ItemId", itemId);
            tag.putInt("Quantity", quantity);
            tag.putLong("Price", pricePerUnit);
            tag.putLong("Timestamp", timestamp);
            tag.put("Stack", stack.save(registries));
            return tag;
        }

        @Nullable
        public static MarketListing load(CompoundTag tag, HolderLookup.Provider registries) {
            // Any exception while reading, such as a malformed UUID or an unresolvable item,
            // yields null instead of failing the whole load.
            try {
                return new MarketListing(
                    tag.getUUID("Seller"),
                    tag.getString("SellerName"),
                    tag.getString("ItemId"),
                    tag.getInt("Quantity"),
                    tag.getLong("Price"),
                    tag.getLong("Timestamp"),
                    // A listing saved with only its id gets a plain stack of that item.
                    tag.contains("Stack") ? ItemStack.parseOptional(registries, tag.getCompound("Stack"))
                        : new ItemStack(SkyBlockConfig.resolveItem(tag.getString("ItemId")), tag.getInt("Quantity"))
                );
            } catch (Exception e) { return null; }
        }
    }
}
