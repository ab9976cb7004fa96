/*
 * Holds one island's persistent state: owner and display names, a fixed centre, base size and
 * upgrade tiers, members and pending invites, flags, team tag, time offset, an optional visit
 * spawn and running statistics. save writes every field into a CompoundTag, and load rebuilds an
 * instance from one, falling back to defaults for keys a tag lacks. The membership methods keep
 * the owner out of the members list and cap that list, while isMember treats the owner as a member
 * anyway. The statistics counters feed recalculateLevel, which derives islandLevel from them and
 * from the upgrade tiers.
 */
package com.alberio.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.alberio.config.SkyBlockConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Holds all persistent data for a single island.
 */
public class IslandData {

    /**
     * Caps the members list only; the owner is never stored there, so an island holds the owner
     * plus up to five members.
     */
    public static final int MAX_MEMBERS = 5;

    private final UUID ownerUUID;
    private String islandName;
    private String ownerName; // Cached for display
    private final int centerX;
    private final int centerZ;
    private int baseLevel;
    private int baseWidth;
    private int baseDepth;
    private int oreTier;
    /**
     * Never contains the owner, because addMember refuses the owner's UUID.
     */
    private final List<UUID> members;
    /**
     * Kept free of duplicates by addInvite.
     */
    private final List<UUID> pendingInvites;
    private boolean deleted;
    private boolean visitsLocked;
    private String teamTag;    // Team tag/name (empty = no tag)
    private long dayTimeOffset; // Per-island time of day
    /**
     * These coordinates mean something only while hasVisitSpawn is true; until setVisitSpawn runs
     * they stay 0.
     */
    private int visitSpawnX;
    private int visitSpawnY;
    private int visitSpawnZ;
    private boolean hasVisitSpawn;

    // Statistics
    private long totalBlocksBroken;
    private long totalMobsKilled;
    private long totalPlayTimeTicks;
    /**
     * A freshly constructed island holds 0 here until load, setIslandLevel or recalculateLevel
     * assigns it.
     */
    private int islandLevel; // Calculated from stats

    public IslandData(UUID ownerUUID, String islandName, String ownerName,
                      int centerX, int centerZ, int baseLevel, int baseWidth, int baseDepth,
                      int oreTier, List<UUID> members, List<UUID> pendingInvites, boolean deleted, boolean visitsLocked,
                      String teamTag, long dayTimeOffset) {
        this.ownerUUID = ownerUUID;
        this.islandName = islandName;
        this.ownerName = ownerName;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.baseLevel = baseLevel;
        this.baseWidth = baseWidth;
        this.baseDepth = baseDepth;
        this.oreTier = oreTier;
        // Both lists are copied, so later changes to the caller's lists and to this island's lists
        // stay separate.
        this.members = new ArrayList<>(members);
        this.pendingInvites = new ArrayList<>(pendingInvites);
        this.deleted = deleted;
        this.visitsLocked = visitsLocked;
        this.teamTag = teamTag;
        this.dayTimeOffset = dayTimeOffset;
    }

    /**
     * Defaults: "<ownerName>'s Island", base level 1, an initialBaseSize square base, ore tier 1,
     * empty team tag, no time offset.
     */
    public static IslandData createNew(UUID ownerUUID, String ownerName, int centerX, int centerZ) {
        // Statistics and islandLevel are left at their zero defaults here, and no visit spawn is
        // set.
        return new IslandData(
                ownerUUID,
                ownerName + "'s Island",
                ownerName,
                centerX,
                centerZ,
                1,
                SkyBlockConfig.get().initialBaseSize,
                SkyBlockConfig.get().initialBaseSize,
                1,
                new ArrayList<>(),
                new ArrayList<>(),
                false,
                false,
                "",
                0L);
    }

    // ========== NBT Serialization ==========

    public CompoundTag save(CompoundTag tag) {
        tag.putUUID("OwnerUUID", ownerUUID);
        tag.putString("IslandName", islandName);
        tag.putString("OwnerName", ownerName);
        tag.putInt("CenterX", centerX);
        tag.putInt("CenterZ", centerZ);
        tag.putInt("BaseLevel", baseLevel);
        tag.putInt("BaseWidth", baseWidth);
        tag.putInt("BaseDepth", baseDepth);
        tag.putInt("OreTier", oreTier);
        tag.putBoolean("Deleted", deleted);
        tag.putBoolean("VisitsLocked", visitsLocked);
        // A null team tag is written as the empty string, which is also what load substitutes when
        // the key is absent.
        tag.putString("TeamTag", teamTag != null ? teamTag : "");
        tag.putLong("DayTimeOffset", dayTimeOffset);
        tag.putBoolean("HasVisitSpawn", hasVisitSpawn);
        tag.putInt("VisitSpawnX", visitSpawnX);
        tag.putInt("VisitSpawnY", visitSpawnY);
        tag.putInt("VisitSpawnZ", visitSpawnZ);

        // Statistics
        tag.putLong("TotalBlocksBroken", totalBlocksBroken);
        tag.putLong("TotalMobsKilled", totalMobsKilled);
        tag.putLong("TotalPlayTimeTicks", totalPlayTimeTicks);
        tag.putInt("IslandLevel", islandLevel);

        // Each UUID is wrapped in its own compound under "UUID"; load reads the same layout, so
        // the two loops must change together.
        ListTag membersList = new ListTag();
        for (UUID member : members) {
            CompoundTag memberTag = new CompoundTag();
            memberTag.putUUID("UUID", member);
            membersList.add(memberTag);
        }
        tag.put("Members", membersList);

        ListTag invitesList = new ListTag();
        for (UUID invite : pendingInvites) {
            CompoundTag inviteTag = new CompoundTag();
            inviteTag.putUUID("UUID", invite);
            invitesList.add(inviteTag);
        }
        tag.put("PendingInvites", invitesList);

        return tag;
    }

    public static IslandData load(CompoundTag tag) {
        UUID ownerUUID = tag.getUUID("OwnerUUID");
        String islandName = tag.getString("IslandName");
        String ownerName = tag.getString("OwnerName");
        int centerX = tag.getInt("CenterX");
        int centerZ = tag.getInt("CenterZ");
        int baseLevel = tag.getInt("BaseLevel");
        int baseWidth = tag.getInt("BaseWidth");
        int baseDepth = tag.getInt("BaseDepth");
        int oreTier = tag.getInt("OreTier");
        boolean deleted = tag.getBoolean("Deleted");
        // Keys guarded by contains fall back to defaults, letting tags without them still load;
        // the unguarded int keys read as 0 when absent.
        boolean visitsLocked = tag.contains("VisitsLocked") ? tag.getBoolean("VisitsLocked") : false;
        String teamTag = tag.contains("TeamTag") ? tag.getString("TeamTag") : "";
        long dayTimeOffset = tag.contains("DayTimeOffset") ? tag.getLong("DayTimeOffset") : 0L;

        List<UUID> members = new ArrayList<>();
        // getList returns an empty list when the key is missing or holds another element type, so
        // the loop then adds nothing.
        ListTag membersList = tag.getList("Members", Tag.TAG_COMPOUND);
        for (int i = 0; i < membersList.size(); i++) {
            CompoundTag memberTag = membersList.getCompound(i);
            members.add(memberTag.getUUID("UUID"));
        }

        List<UUID> pendingInvites = new ArrayList<>();
        ListTag invitesList = tag.getList("PendingInvites", Tag.TAG_COMPOUND);
        for (int i = 0; i < invitesList.size(); i++) {
            CompoundTag inviteTag = invitesList.getCompound(i);
            pendingInvites.add(inviteTag.getUUID("UUID"));
        }

        IslandData island = new IslandData(ownerUUID, islandName, ownerName, centerX, centerZ,
                baseLevel, baseWidth, baseDepth, oreTier, members, pendingInvites, deleted, visitsLocked, teamTag, dayTimeOffset);
        // The coordinates are read without a contains check; absent ones come back as 0, which
        // stays unused while hasVisitSpawn is false.
        island.hasVisitSpawn = tag.contains("HasVisitSpawn") ? tag.getBoolean("HasVisitSpawn") : false;
        island.visitSpawnX = tag.getInt("VisitSpawnX");
        island.visitSpawnY = tag.getInt("VisitSpawnY");
        island.visitSpawnZ = tag.getInt("VisitSpawnZ");
        island.totalBlocksBroken = tag.contains("TotalBlocksBroken") ? tag.getLong("TotalBlocksBroken") : 0L;
        island.totalMobsKilled = tag.contains("TotalMobsKilled") ? tag.getLong("TotalMobsKilled") : 0L;
        island.totalPlayTimeTicks = tag.contains("TotalPlayTimeTicks") ? tag.getLong("TotalPlayTimeTicks") : 0L;
        // A missing level defaults to 1, the same floor recalculateLevel applies.
        island.islandLevel = tag.contains("IslandLevel") ? tag.getInt("IslandLevel") : 1;
        return island;
    }

    // ========== Membership ==========

    public boolean isMember(UUID playerUUID) {
        // The owner counts as a member even though it is never in the members list.
        return ownerUUID.equals(playerUUID) || members.contains(playerUUID);
    }

    public boolean addMember(UUID playerUUID) {
        // Refuses a full list, a duplicate or the owner, returning false without changing
        // anything; with five members already, a sixth is refused.
        if (members.size() >= MAX_MEMBERS || members.contains(playerUUID) || ownerUUID.equals(playerUUID)) {
            return false;
        }
        members.add(playerUUID);
        return true;
    }

    public boolean removeMember(UUID playerUUID) {
        // Returns false when the UUID is not listed; the owner cannot be removed here because it
        // is never in the list.
        return members.remove(playerUUID);
    }

    public void addInvite(UUID playerUUID) {
        // Re-inviting an already invited player changes nothing.
        if (!pendingInvites.contains(playerUUID)) {
            pendingInvites.add(playerUUID);
        }
    }

    public void removeInvite(UUID playerUUID) {
        pendingInvites.remove(playerUUID);
    }

    public boolean hasInvite(UUID playerUUID) {
        return pendingInvites.contains(playerUUID);
    }

    // ========== Bounds Check ==========

    public boolean isWithinBounds(int worldX, int worldZ) {
        // Half sizes use integer division and both ends are inclusive: centre 0 with width 11
        // gives half 5 and accepts -5 through 5, and width 10 also gives half 5, so it accepts the
        // same 11 columns.
        int halfW = baseWidth / 2;
        int halfD = baseDepth / 2;
        return worldX >= centerX - halfW
                && worldX <= centerX + halfW
                && worldZ >= centerZ - halfD
                && worldZ <= centerZ + halfD;
    }

    // ========== Getters / Setters ==========

    public UUID getOwnerUUID() { return ownerUUID; }
    public String getIslandName() { return islandName; }
    public void setIslandName(String islandName) { this.islandName = islandName; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
    public int getCenterX() { return centerX; }
    public int getCenterZ() { return centerZ; }
    public int getBaseLevel() { return baseLevel; }
    public void setBaseLevel(int baseLevel) { this.baseLevel = baseLevel; }
    public int getBaseWidth() { return baseWidth; }
    public void setBaseWidth(int baseWidth) { this.baseWidth = baseWidth; }
    public int getBaseDepth() { return baseDepth; }
    public void setBaseDepth(int baseDepth) { this.baseDepth = baseDepth; }
    public int getOreTier() { return oreTier; }
    public void setOreTier(int oreTier) { this.oreTier = oreTier; }
    /**
     * Both list getters return unmodifiable snapshots, so changes must go through the add and
     * remove methods.
     */
    public List<UUID> getMembers() { return List.copyOf(members); }
    public List<UUID> getPendingInvites() { return List.copyOf(pendingInvites); }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public boolean isVisitsLocked() { return visitsLocked; }
    public void setVisitsLocked(boolean visitsLocked) { this.visitsLocked = visitsLocked; }
    public String getTeamTag() { return teamTag; }
    public void setTeamTag(String teamTag) { this.teamTag = teamTag; }
    public long getDayTimeOffset() { return dayTimeOffset; }
    public void setDayTimeOffset(long dayTimeOffset) { this.dayTimeOffset = dayTimeOffset; }
    public boolean hasVisitSpawn() { return hasVisitSpawn; }
    public int getVisitSpawnX() { return visitSpawnX; }
    public int getVisitSpawnY() { return visitSpawnY; }
    public int getVisitSpawnZ() { return visitSpawnZ; }

    /**
     * Setting any coordinates also raises hasVisitSpawn, and no method here lowers it again.
     */
    public void setVisitSpawn(int x, int y, int z) {
        this.visitSpawnX = x;
        this.visitSpawnY = y;
        this.visitSpawnZ = z;
        this.hasVisitSpawn = true;
    }

    // ========== Statistics ==========

    public long getTotalBlocksBroken() { return totalBlocksBroken; }

    /**
     * Only adds to the running total; islandLevel reflects it only after recalculateLevel runs.
     */
    public void addBlocksBroken(long count) { this.totalBlocksBroken += count; }

    public long getTotalMobsKilled() { return totalMobsKilled; }

    public void addMobsKilled(long count) { this.totalMobsKilled += count; }

    public long getTotalPlayTimeTicks() { return totalPlayTimeTicks; }

    public void addPlayTimeTicks(long ticks) { this.totalPlayTimeTicks += ticks; }

    public int getIslandLevel() { return islandLevel; }

    public void setIslandLevel(int level) { this.islandLevel = level; }

    /**
     * Recalculate island level based on stats and upgrades.
     * Level formula: (playTimeMinutes / 10) + (blocksBroken / 500) + (mobsKilled / 50) + baseLevel*5 + oreTier*3
     */
    public void recalculateLevel() {
        // Worked example: 72000 ticks is 60 minutes, giving 6 play points; 1200 blocks give 2, 120
        // kills give 2, and base level 1 with ore tier 1 give 5 + 3, for a level of 18.
        long minutes = totalPlayTimeTicks / 1200L; // 1200 ticks per minute
        long playPoints = minutes / 10;
        long blockPoints = totalBlocksBroken / 500;
        long mobPoints = totalMobsKilled / 50;
        long upgradePoints = baseLevel * 5L + oreTier * 3L;
        // The sum is floored at 1 before being narrowed to int.
        this.islandLevel = (int) Math.max(1, playPoints + blockPoints + mobPoints + upgradePoints);
    }
}
