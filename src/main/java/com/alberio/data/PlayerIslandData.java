package com.alberio.data;

import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Utility methods to resolve a player's island data.
 */
public final class PlayerIslandData {

    /**
     * Static helpers only; no instances.
     */
    private PlayerIslandData() {}

    /**
     * Gets the island a player belongs to (own or shared/member).
     */
    @Nullable
    public static IslandData getIslandForPlayer(SkyBlockSavedData data, UUID playerUUID) {
        // Check own island first
        IslandData own = data.getIsland(playerUUID);
        // An owned island wins over membership elsewhere; a deleted owned island falls through to
        // the member search.
        if (own != null && !own.isDeleted()) return own;

        // Check shared islands
        for (IslandData island : data.getAllIslands()) {
            if (!island.isDeleted() && island.isMember(playerUUID)) {
                return island;
            }
        }
        return null;
    }

    /**
     * Returns the island the player owns, or null if none.
     */
    @Nullable
    public static IslandData getOwnedIsland(SkyBlockSavedData data, UUID playerUUID) {
        IslandData own = data.getIsland(playerUUID);
        if (own != null && !own.isDeleted()) return own;
        return null;
    }

    /**
     * Finds which island (if any) contains a given world position.
     */
    @Nullable
    public static IslandData getIslandAtPosition(SkyBlockSavedData data, int worldX, int worldZ) {
        // If bounds overlap, the first match in hash map order wins.
        for (IslandData island : data.getAllIslands()) {
            if (!island.isDeleted() && island.isWithinBounds(worldX, worldZ)) {
                return island;
            }
        }
        return null;
    }

    /**
     * Checks if a position is within the spawn area.
     */
    public static boolean isInSpawnArea(int worldX, int worldZ, int spawnSize) {
        // The spawn square is centered on 0,0 and inclusive: size 100 covers -50 to 50 on both
        // axes.
        int half = spawnSize / 2;
        return worldX >= -half && worldX <= half && worldZ >= -half && worldZ <= half;
    }
}
