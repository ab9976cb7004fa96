package com.alberio.island;

import com.alberio.config.SkyBlockConfig;
import com.alberio.data.IslandData;
import com.alberio.data.PlayerIslandData;
import com.alberio.data.SkyBlockSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Manages island creation, deletion, teleportation, and ownership.
 */
public class IslandManager {
    
    /**
     * Creates a new island for a player.
     * @param player The player creating the island
     * @param islandName The name for their island
     * @return true if successful, false if player already owns an island
     */
    public static boolean createIsland(ServerPlayer player, String islandName) {
        MinecraftServer server = player.getServer();
        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        
        // Check if player already owns an island
        IslandData existing = PlayerIslandData.getOwnedIsland(data, player.getUUID());
        if (existing != null) {
            player.sendSystemMessage(Component.literal("§cYou already own an island! Delete it first with /skyblock delete"));
            return false;
        }
        
        // Get the next available grid position
        int index = data.getNextIslandIndex();
        BlockPos pos = IslandGridCalculator.getPositionForIndex(index);
        
        // Create island data
        IslandData island = IslandData.createNew(
            player.getUUID(),
            player.getName().getString(),
            pos.getX(),
            pos.getZ()
        );
        island.setIslandName(islandName);
        
        // Save to data
        data.addIsland(player.getUUID(), island);
        
        // Generate the island structure
        ServerLevel level = server.overworld();
        // The island is recorded before any blocks are placed, so a failure during generation
        // still leaves the saved record.
        IslandGenerator.generateIsland(level, pos);
        
        // Teleport player to island
        player.teleportTo(level, 
            pos.getX() + 0.5, 
            pos.getY() + 1, 
            pos.getZ() + 0.5, 
            player.getYRot(), 
            player.getXRot());
        
        // Title and chat use the name exactly as given.
        sendTitle(player, "§b§l" + islandName, "§7Your island has been created!");
        player.sendSystemMessage(Component.literal("§a✦ Island '" + islandName + "' created successfully!"));
        player.sendSystemMessage(Component.literal("§7Your base size is §e" + island.getBaseWidth() + "x" + island.getBaseDepth() + "§7. Use §a/skyblock upgrade§7 to expand!"));
        
        return true;
    }
    
    /**
     * Deletes a player's island.
     * @param player The player whose island to delete
     * @return true if successful
     */
    public static boolean deleteIsland(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        SkyBlockSavedData data = SkyBlockSavedData.get(server);
        
        IslandData island = PlayerIslandData.getOwnedIsland(data, player.getUUID());
        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't own an island!"));
            return false;
        }
        
        // Remove from data
        data.removeIsland(player.getUUID());
        
        // The island was read before removal, so its name is still available here. This message
        // appears before the spawn teleport message.
        player.sendSystemMessage(Component.literal("§c✦ Your island '" + island.getIslandName() + "' has been deleted."));
        
        // Teleport to spawn
        teleportToSpawn(player);
        
        return true;
    }
    
    /**
     * Teleports a player to their home island.
     */
    public static void teleportHome(ServerPlayer player) {
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
        
        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island! Create one with /skyblock create <name>"));
            return;
        }
        
        ServerLevel level = player.getServer().overworld();
        // One block above the configured island Y, as createIsland uses pos.getY() + 1.
        player.teleportTo(level,
            island.getCenterX() + 0.5,
            SkyBlockConfig.get().islandY + 1, // Y position above island
            island.getCenterZ() + 0.5,
            player.getYRot(),
            player.getXRot());
        
        player.sendSystemMessage(Component.literal("§a✦ Teleported to your island!"));
    }
    
    /**
     * Teleports a player to another player's island in read-only mode.
     */
    public static void visitIsland(ServerPlayer player, ServerPlayer target) {
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, target.getUUID());
        
        if (island == null) {
            player.sendSystemMessage(Component.literal("§cThat player doesn't have an island!"));
            return;
        }
        
        ServerLevel level = player.getServer().overworld();
        // Same height above the configured island Y as teleportHome.
        player.teleportTo(level,
            island.getCenterX() + 0.5,
            SkyBlockConfig.get().islandY + 1,
            island.getCenterZ() + 0.5,
            player.getYRot(),
            player.getXRot());
        
        player.sendSystemMessage(Component.literal("§a✦ Visiting §e" + target.getName().getString() + 
            "§a's island: §b" + island.getIslandName()));
        player.sendSystemMessage(Component.literal("§7(You cannot break blocks or open chests here)"));
    }
    
    /**
     * Invites a player to join the owner's island.
     */
    public static void invitePlayer(ServerPlayer owner, ServerPlayer target) {
        SkyBlockSavedData data = SkyBlockSavedData.get(owner.getServer());
        IslandData island = PlayerIslandData.getOwnedIsland(data, owner.getUUID());
        
        if (island == null) {
            owner.sendSystemMessage(Component.literal("§cYou don't own an island!"));
            return;
        }
        
        // Check member limit
        int maxMembers = SkyBlockConfig.get().maxMembers;
        // The member list excludes the owner. With maxMembers 4, invites are refused once there
        // are 3 members. Capacity is checked first, so a full island reports full even for an
        // existing member or invitee.
        if (island.getMembers().size() >= maxMembers - 1) { // -1 because owner counts
            owner.sendSystemMessage(Component.literal("§cYour island is full! (Max " + maxMembers + " members including owner)"));
            return;
        }
        
        // Check if already a member or invited
        if (island.isMember(target.getUUID())) {
            owner.sendSystemMessage(Component.literal("§cThat player is already a member of your island!"));
            return;
        }
        
        if (island.hasInvite(target.getUUID())) {
            owner.sendSystemMessage(Component.literal("§cThat player already has a pending invite!"));
            return;
        }
        
        // The invite is checked against the owner's island only. Whether the target owns an island
        // is checked when accepting.
        island.addInvite(target.getUUID());
        // The island is changed in place, so the saved data must be marked dirty to be written.
        data.setDirty();
        
        owner.sendSystemMessage(Component.literal("§a✦ Invite sent to §e" + target.getName().getString() + "§a!"));
        target.sendSystemMessage(Component.literal("§b✦ You've been invited to join §e" + owner.getName().getString() + 
            "§b's island: §a" + island.getIslandName()));
        target.sendSystemMessage(Component.literal("§7Type §a/skyblock accept§7 to join!"));
    }
    
    /**
     * Accepts an invite to join a player's island.
     */
    public static void acceptInvite(ServerPlayer player) {
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        
        // Find the first island this player is invited to
        for (IslandData island : data.getAllIslands()) {
            // Only the first island in getAllIslands order holding an invite is joined. Invites
            // from other islands stay pending.
            if (island.hasInvite(player.getUUID())) {
                // Check if player already owns an island
                if (PlayerIslandData.getOwnedIsland(data, player.getUUID()) != null) {
                    // Ownership is checked only once an invite is found, so a player with no
                    // invites gets the no-invitation message instead. The invite remains after
                    // this refusal.
                    player.sendSystemMessage(Component.literal("§cYou own an island! Delete it first before joining another."));
                    return;
                }
                
                // The invite is consumed before membership is added.
                island.removeInvite(player.getUUID());
                island.addMember(player.getUUID());
                data.setDirty();
                
                player.sendSystemMessage(Component.literal("§a✦ You joined §e" + island.getOwnerName() + 
                    "§a's island: §b" + island.getIslandName()));
                
                // Notify owner
                ServerPlayer owner = player.getServer().getPlayerList().getPlayer(island.getOwnerUUID());
                // getPlayer returns null when the owner is offline, and the notice is then
                // dropped.
                if (owner != null) {
                    owner.sendSystemMessage(Component.literal("§a✦ §e" + player.getName().getString() + 
                        "§a joined your island!"));
                }
                return;
            }
        }
        
        player.sendSystemMessage(Component.literal("§cYou have no pending island invitations!"));
    }
    
    /**
     * Kicks a player from the owner's island.
     */
    public static void kickMember(ServerPlayer owner, ServerPlayer target) {
        SkyBlockSavedData data = SkyBlockSavedData.get(owner.getServer());
        IslandData island = PlayerIslandData.getOwnedIsland(data, owner.getUUID());
        
        if (island == null) {
            owner.sendSystemMessage(Component.literal("§cYou don't own an island!"));
            return;
        }
        
        // The owner is not in the member list, so an owner naming themselves gets the not-a-member
        // message.
        if (!island.getMembers().contains(target.getUUID())) {
            owner.sendSystemMessage(Component.literal("§cThat player is not a member of your island!"));
            return;
        }
        
        // As in invitePlayer, the change is in place and needs setDirty.
        island.removeMember(target.getUUID());
        data.setDirty();
        
        owner.sendSystemMessage(Component.literal("§a✦ §e" + target.getName().getString() + 
            "§a has been removed from your island."));
        target.sendSystemMessage(Component.literal("§c✦ You have been removed from §e" + 
            owner.getName().getString() + "§c's island."));
        
        // Teleport kicked player to spawn
        teleportToSpawn(target);
    }
    
    /**
     * Teleports a player to the spawn area.
     */
    public static void teleportToSpawn(ServerPlayer player) {
        ServerLevel level = player.getServer().overworld();
        // The 0.5 offsets center the player on block (0, 0) at the fixed height 65. This method
        // sends its own message, so callers' messages appear before it.
        player.teleportTo(level, 0.5, 65, 0.5, player.getYRot(), player.getXRot());
        player.sendSystemMessage(Component.literal("§a✦ Teleported to spawn!"));
    }
    
    /**
     * Sends a title to the player.
     */
    public static void sendTitle(ServerPlayer player, String title, String subtitle) {
        // Timings are in ticks: 0.5 s fade-in, 3.5 s stay, 1 s fade-out. Timing and subtitle go
        // first because the client shows the title, with the stored subtitle, when the title
        // packet arrives.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
        player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal(subtitle)));
        player.connection.send(new ClientboundSetTitleTextPacket(Component.literal(title)));
    }
    
    private IslandManager() {
        // Utility class
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }
}
