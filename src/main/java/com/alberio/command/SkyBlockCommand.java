/*
 * Registers the /skyblock command tree and a standalone /stats command with Brigadier, and
 * implements each subcommand as a static handler that takes the command context. Most handlers
 * follow the same path. They resolve the executing player, load the shared SkyBlockSavedData from
 * the server and look up the player's island through PlayerIslandData. When a check fails they
 * send a red chat message and return 0; otherwise they change the island and call setDirty so the
 * saved data gets written. Creating, deleting, upgrading and spawn building are handed to
 * IslandManager, BaseUpgradeManager and SpawnGenerator, while this class does the permission
 * checks, chat output, teleports and biome rewriting, returning 1 on success.
 */
package com.alberio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.alberio.config.SkyBlockConfig;
import com.alberio.data.IslandData;
import com.alberio.data.PlayerIslandData;
import com.alberio.data.SkyBlockSavedData;
import com.alberio.economy.EconomyManager;
import com.alberio.event.AdvancementManager;
import com.alberio.island.IslandManager;
import com.alberio.island.SpawnGenerator;
import com.alberio.upgrade.BaseUpgradeManager;
import com.alberio.upgrade.OreChanceManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;

/**
 * Holds only static members and is used through register, which wires every literal to a private
 * handler below; no instance state exists, so handlers share data only through SkyBlockSavedData
 * and SkyBlockConfig.
 */
public class SkyBlockCommand {

    /**
     * US-locale number formatter used for coins and counters, so 1234567 prints as "1,234,567"
     * whatever the server's default locale is.
     */
    private static final NumberFormat NF = NumberFormat.getNumberInstance(Locale.US);

    /**
     * Must be called with the server's dispatcher during command registration; it registers two
     * roots, /skyblock with all subcommands and /stats as a shortcut to the same showStats
     * handler.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Under "upgrade", the bare literal also executes upgradeInfo, so "/skyblock upgrade" and
        // "/skyblock upgrade info" behave the same; under "visit", a player argument and a "kick"
        // literal sit side by side, so "/skyblock visit kick <player>" reaches kickVisitor rather
        // than visiting someone named kick; "resetspawn" is hidden from and refused to sources
        // below permission level 2.
        dispatcher.register(Commands.literal("skyblock")
            .then(Commands.literal("create")
                .then(Commands.argument("name", StringArgumentType.string())
                    .executes(ctx -> createIsland(ctx))))
            .then(Commands.literal("delete")
                .executes(ctx -> deleteIsland(ctx)))
            .then(Commands.literal("upgrade")
                .then(Commands.literal("base")
                    .executes(ctx -> upgradeBase(ctx)))
                .then(Commands.literal("ore")
                    .executes(ctx -> upgradeOre(ctx)))
                .then(Commands.literal("info")
                    .executes(ctx -> upgradeInfo(ctx)))
                .executes(ctx -> upgradeInfo(ctx)))
            .then(Commands.literal("invite")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> invitePlayer(ctx))))
            .then(Commands.literal("kick")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> kickPlayer(ctx))))
            .then(Commands.literal("accept")
                .executes(ctx -> acceptInvite(ctx)))
            .then(Commands.literal("visit")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> visitIsland(ctx)))
                .then(Commands.literal("kick")
                    .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> kickVisitor(ctx)))))
            .then(Commands.literal("togglevisit")
                .executes(ctx -> toggleVisit(ctx)))
            .then(Commands.literal("tag")
                .then(Commands.argument("name", StringArgumentType.string())
                    .executes(ctx -> setTeamTag(ctx))))
            .then(Commands.literal("biome")
                .then(Commands.argument("name", StringArgumentType.string())
                    .executes(ctx -> changeBiome(ctx))))
            .then(Commands.literal("setvisitspawn")
                .executes(ctx -> setVisitSpawn(ctx)))
            .then(Commands.literal("stats")
                .executes(ctx -> showStats(ctx)))
            .then(Commands.literal("resetspawn")
                .requires(source -> source.hasPermission(2)) // Op level 2 required
                .executes(ctx -> resetSpawn(ctx)))
            .then(Commands.literal("info")
                .executes(ctx -> showInfo(ctx))));

        // ═══ Standalone /stats always shows Stats section ═══
        dispatcher.register(
            Commands.literal("stats")
                .executes(ctx -> showStats(ctx)));
    }

    /**
     * getPlayerOrException throws CommandSyntaxException when the source is not a player, such as
     * the console, and the same applies to every handler here; the island_create advancement is
     * granted right after IslandManager.createIsland returns, and the handler returns 1 whenever
     * that call does not throw.
     */
    private static int createIsland(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        IslandManager.createIsland(player, name);
        AdvancementManager.grantAdvancement(player, "island_create");
        return 1;
    }

    /**
     * Passes the player straight to IslandManager.deleteIsland without doing any lookup or
     * ownership check here, and returns 1 once that call completes.
     */
    private static int deleteIsland(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        IslandManager.deleteIsland(player);
        return 1;
    }

    /**
     * Only confirms the player has an island; whatever cost and size checks the upgrade needs are
     * left to BaseUpgradeManager.performBaseUpgrade, and this handler returns 1 once it is called.
     */
    private static int upgradeBase(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island!"));
            return 0;
        }

        BaseUpgradeManager.performBaseUpgrade(player, island, data);
        return 1;
    }

    /**
     * Same flow as upgradeBase, but the island and saved data go to
     * BaseUpgradeManager.performOreUpgrade for the ore tier instead.
     */
    private static int upgradeOre(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island!"));
            return 0;
        }

        BaseUpgradeManager.performOreUpgrade(player, island, data);
        return 1;
    }

    /**
     * Read-only report that prints the current base level and ore tier next to the following entry
     * in SkyBlockConfig, including its cost; it changes nothing and never marks data dirty.
     */
    private static int upgradeInfo(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island!"));
            return 0;
        }

        SkyBlockConfig config = SkyBlockConfig.get();

        player.sendSystemMessage(Component.literal(""));
        player.sendSystemMessage(Component.literal("§b§l✦ UPGRADE INFO ✦"));
        player.sendSystemMessage(Component.literal("§7━━━━━━━━━━━━━━━━━━━━━━━━━━"));

        // ─── Base Level Info
        int baseLevel = island.getBaseLevel();
        // The size of config.baseLevels is shown as the maximum level, so a list of 5 entries
        // prints "Base Level: 2/5" for an island at level 2.
        player.sendSystemMessage(Component.literal("§e▸ Base Level: §f" + baseLevel + "/" + config.baseLevels.size()));
        player.sendSystemMessage(Component.literal("§7  Size: §f" + island.getBaseWidth() + "x" + island.getBaseDepth()));

        // The list index equal to the current level is the next level's entry: with baseLevel 2
        // and 5 entries, get(2) is the third entry; at baseLevel 5 the check fails and MAX LEVEL
        // is shown instead.
        if (baseLevel < config.baseLevels.size()) {
            var next = config.baseLevels.get(baseLevel);
            player.sendSystemMessage(Component.literal("§7  Next: §f" + next.width + "x" + next.depth));
            player.sendSystemMessage(Component.literal("§7  Cost:"));
            for (var entry : next.cost.entrySet()) {
                // Drops the "minecraft:" namespace for display, so "minecraft:cobblestone" prints
                // as "cobblestone"; keys in any other namespace keep their prefix.
                String name = entry.getKey().replace("minecraft:", "");
                player.sendSystemMessage(Component.literal("§7    - §f" + entry.getValue() + "x " + name));
            }
            player.sendSystemMessage(Component.literal("§a  /skyblock upgrade base"));
        } else {
            player.sendSystemMessage(Component.literal("§a  ✔ MAX LEVEL!"));
        }

        player.sendSystemMessage(Component.literal(""));

        // ─── Ore Tier Info
        int oreTier = island.getOreTier();
        player.sendSystemMessage(Component.literal("§e▸ Ore Tier: §f" + oreTier + "/" + config.oreLevels.size()));
        // The display name of the tier comes from OreChanceManager, so this text stays consistent
        // with other screens that show the same tier.
        player.sendSystemMessage(Component.literal("§7  " + OreChanceManager.getTierDisplayName(oreTier)));

        // Show current ore rates if not tier 1
        if (oreTier >= 2 && oreTier - 1 < config.oreLevels.size()) {
            // A tier's own rates sit one index below it, so tier 3 reads get(2); the guard above
            // keeps the index in range, and a stored tier past the list size prints no rate lines.
            var currentOre = config.oreLevels.get(oreTier - 1);
            player.sendSystemMessage(Component.literal("§7  Current ore rates:"));
            for (var entry : currentOre.oreRates.entrySet()) {
                String oreName = formatOreName(entry.getKey());
                String color = getOreColor(entry.getKey());
                // Rates are printed with two decimals followed by a percent sign, so a configured
                // 1.5 shows as "1.50%".
                player.sendSystemMessage(Component.literal("§7    " + color + oreName + ": §f" + String.format("%.2f", entry.getValue()) + "%"));
            }
        } else if (oreTier == 1) {
            // Tier 1 gets a fixed message instead of reading its config entry; a tier of 0 or
            // below matches neither branch and prints no current-rate line.
            player.sendSystemMessage(Component.literal("§7  Current: §8No ores (Cobblestone only)"));
        }

        if (oreTier < config.oreLevels.size()) {
            // As with base levels, index oreTier holds the next tier: at tier 2 with 4 entries,
            // get(2) is tier 3, and its rates and cost are listed before the upgrade hint.
            var next = config.oreLevels.get(oreTier);
            player.sendSystemMessage(Component.literal(""));
            player.sendSystemMessage(Component.literal("§7  Next: " + OreChanceManager.getTierDisplayName(oreTier + 1)));
            player.sendSystemMessage(Component.literal("§7  Next tier ore rates:"));
            for (var entry : next.oreRates.entrySet()) {
                String oreName = formatOreName(entry.getKey());
                String color = getOreColor(entry.getKey());
                player.sendSystemMessage(Component.literal("§7    " + color + oreName + ": §f" + String.format("%.2f", entry.getValue()) + "%"));
            }
            player.sendSystemMessage(Component.literal("§7  Cost:"));
            for (var entry : next.cost.entrySet()) {
                String name = entry.getKey().replace("minecraft:", "");
                player.sendSystemMessage(Component.literal("§7    - §f" + entry.getValue() + "x " + name));
            }
            player.sendSystemMessage(Component.literal("§a  /skyblock upgrade ore"));
        } else {
            player.sendSystemMessage(Component.literal("§a  ✔ MAX TIER!"));
        }

        player.sendSystemMessage(Component.literal("§7━━━━━━━━━━━━━━━━━━━━━━━━━━"));
        return 1;
    }

    /**
     * Maps bare ore keys, without a namespace, to title-cased names for chat; any other key is
     * returned unchanged, so new ores in config still display, just in their raw form.
     */
    private static String formatOreName(String key) {
        return switch (key) {
            case "coal_ore" -> "Coal Ore";
            case "iron_ore" -> "Iron Ore";
            case "gold_ore" -> "Gold Ore";
            case "redstone_ore" -> "Redstone Ore";
            case "lapis_ore" -> "Lapis Ore";
            case "emerald_ore" -> "Emerald Ore";
            case "diamond_ore" -> "Diamond Ore";
            default -> key;
        };
    }

    /**
     * Chooses a chat color code per ore key to match getOreColor's callers' names; unknown keys
     * fall back to gray so the line still renders.
     */
    private static String getOreColor(String key) {
        return switch (key) {
            case "coal_ore" -> "§8";
            case "iron_ore" -> "§f";
            case "gold_ore" -> "§6";
            case "redstone_ore" -> "§c";
            case "lapis_ore" -> "§9";
            case "emerald_ore" -> "§a";
            case "diamond_ore" -> "§b";
            default -> "§7";
        };
    }

    /**
     * Owner-only invite that records a pending invite on the island instead of adding the member
     * directly; acceptInvite later turns it into membership. EntityArgument.getPlayer only
     * resolves online players, so the target always receives the chat notice.
     */
    private static int invitePlayer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island!"));
            return 0;
        }

        // Members who are not the owner reach this point, since getIslandForPlayer returned their
        // island, and are turned away here.
        if (!island.getOwnerUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cOnly the island owner can invite players!"));
            return 0;
        }

        if (target.getUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cYou can't invite yourself!"));
            return 0;
        }

        // Check if target already has an island
        IslandData targetIsland = PlayerIslandData.getIslandForPlayer(data, target.getUUID());
        // A target for whom getIslandForPlayer finds any island cannot be invited, which keeps
        // each player tied to one island at a time.
        if (targetIsland != null) {
            player.sendSystemMessage(Component.literal("§c" + target.getName().getString() + " already belongs to an island!"));
            return 0;
        }

        // Check capacity
        int maxMembers = SkyBlockConfig.get().maxMembers;
        // members.size() + 1 counts the owner too; with maxMembers 4 and 3 members the total 4
        // meets the limit and the invite is refused, while 2 members give 3 and the invite goes
        // through.
        if (island.getMembers().size() + 1 >= maxMembers) {
            player.sendSystemMessage(Component.literal("§cYour island is full! (Max " + maxMembers + " members)"));
            return 0;
        }

        // Repeated invites to the same player are refused so the island never holds duplicate
        // entries for one UUID.
        if (island.hasInvite(target.getUUID())) {
            player.sendSystemMessage(Component.literal("§c" + target.getName().getString() + " already has a pending invite!"));
            return 0;
        }

        island.addInvite(target.getUUID());
        // Marks the saved data dirty after changing the island so the new invite persists across
        // restarts.
        data.setDirty();

        player.sendSystemMessage(Component.literal("§aInvite sent to §e" + target.getName().getString() + "§a!"));
        // The invite advancement goes to the inviter, only after the invite is stored; the target
        // is notified afterwards with the accept command.
        AdvancementManager.grantAdvancement(player, "island_invite");
        target.sendSystemMessage(Component.literal("§b§l✦ §eYou've been invited to §6" +
            player.getName().getString() + "§e's island!"));
        target.sendSystemMessage(Component.literal("§7Use §a/skyblock accept§7 to join."));
        return 1;
    }

    /**
     * Owner-only removal of a team member; it updates membership, notifies both sides and then
     * sends the kicked player to spawn.
     */
    private static int kickPlayer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island!"));
            return 0;
        }

        if (!island.getOwnerUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cOnly the island owner can kick players!"));
            return 0;
        }

        if (target.getUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cYou can't kick yourself! Use §e/skyblock delete§c to remove your island."));
            return 0;
        }

        // Only UUIDs in getMembers can be kicked; the owner is not in that list, as the size() + 1
        // counts elsewhere show, and is blocked by the self-kick check above.
        if (!island.getMembers().contains(target.getUUID())) {
            player.sendSystemMessage(Component.literal("§c" + target.getName().getString() + " is not a member of your island!"));
            return 0;
        }

        // Membership is removed and saved before the teleport, so the player is no longer a member
        // by the time they land at spawn.
        island.removeMember(target.getUUID());
        data.setDirty();

        player.sendSystemMessage(Component.literal("§a" + target.getName().getString() + " has been kicked from your island."));
        target.sendSystemMessage(Component.literal("§cYou have been kicked from §e" +
            player.getName().getString() + "§c's island."));

        // Teleport kicked player to spawn
        IslandManager.teleportToSpawn(target);

        return 1;
    }

    /**
     * Turns a pending invite into membership for a player with no island, then notifies the owner
     * if online and teleports the new member to the island center, one block above the configured
     * island Y in the overworld.
     */
    private static int acceptInvite(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());

        // Check if player already has an island
        IslandData existingIsland = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
        // Players who already resolve to an island must leave or delete it first, which keeps one
        // island per player.
        if (existingIsland != null) {
            player.sendSystemMessage(Component.literal("§cYou already belong to an island! Leave or delete it first."));
            return 0;
        }

        // Find which island has invited this player
        IslandData invitingIsland = null;
        // The first island in getAllIslands order that holds an invite wins; if several islands
        // invited the player, the rest keep their invites untouched.
        for (IslandData island : data.getAllIslands()) {
            if (island.hasInvite(player.getUUID())) {
                invitingIsland = island;
                break;
            }
        }

        if (invitingIsland == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have any pending invites!"));
            return 0;
        }

        // Check capacity
        int maxMembers = SkyBlockConfig.get().maxMembers;
        // Uses the same capacity rule as invitePlayer, since the island may have filled up after
        // the invite was sent; in that case the invite is also removed, so accepting again reports
        // no pending invites.
        if (invitingIsland.getMembers().size() + 1 >= maxMembers) {
            player.sendSystemMessage(Component.literal("§cThe island is now full! (Max " + maxMembers + " members)"));
            invitingIsland.removeInvite(player.getUUID());
            data.setDirty();
            return 0;
        }

        // The invite is consumed before the member is added, and both changes are saved together
        // with a single setDirty.
        invitingIsland.removeInvite(player.getUUID());
        invitingIsland.addMember(player.getUUID());
        data.setDirty();

        player.sendSystemMessage(Component.literal("§a§l✦ §aYou joined §e" + invitingIsland.getIslandName() + "§a!"));
        // The join advancement is granted only after membership is stored and the confirmation is
        // sent.
        AdvancementManager.grantAdvancement(player, "island_join");

        // Notify island owner
        ServerPlayer owner = player.getServer().getPlayerList().getPlayer(invitingIsland.getOwnerUUID());
        // getPlayer returns null for an offline owner, who then gets no notice; the join itself is
        // already saved.
        if (owner != null) {
            owner.sendSystemMessage(Component.literal("§a" + player.getName().getString() + " has joined your island!"));
        }

        // Teleport to the island
        player.teleportTo(player.getServer().overworld(),
            invitingIsland.getCenterX() + 0.5, SkyBlockConfig.get().islandY + 1, invitingIsland.getCenterZ() + 0.5,
            player.getYRot(), player.getXRot());

        return 1;
    }

    /**
     * Teleports the caller to another online player's island, respecting the visit lock for
     * non-members and preferring the owner-set visit spawn over the island center.
     */
    private static int visitIsland(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());

        // Cannot visit own island (they should use /home)
        if (target.getUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cUse §e/home§c to go to your own island!"));
            return 0;
        }

        // The target may be an owner or a member; the island getIslandForPlayer finds for them is
        // the one visited.
        IslandData targetIsland = PlayerIslandData.getIslandForPlayer(data, target.getUUID());
        if (targetIsland == null) {
            player.sendSystemMessage(Component.literal("§c" + target.getName().getString() + " doesn't have an island!"));
            return 0;
        }

        // Check if visits are locked
        if (targetIsland.isVisitsLocked() && !targetIsland.isMember(player.getUUID())) {
            // Members of a locked island can still use visit to reach it; everyone else is
            // refused.
            player.sendSystemMessage(Component.literal("§cThis island is currently locked to visitors!"));
            return 0;
        }

        // Determine teleport destination
        double teleX, teleY, teleZ;
        // Without a visit spawn, visitors land at the island center one block above the island Y.
        if (targetIsland.hasVisitSpawn()) {
            // The visit spawn is stored as whole block coordinates, so adding 0.5 to X and Z
            // centers the player on the block, while Y is used as stored.
            teleX = targetIsland.getVisitSpawnX() + 0.5;
            teleY = targetIsland.getVisitSpawnY();
            teleZ = targetIsland.getVisitSpawnZ() + 0.5;
        } else {
            teleX = targetIsland.getCenterX() + 0.5;
            teleY = SkyBlockConfig.get().islandY + 1;
            teleZ = targetIsland.getCenterZ() + 0.5;
        }

        // The destination is always the overworld, whatever dimension the caller is in, and the
        // caller's facing direction is kept.
        player.teleportTo(player.getServer().overworld(), teleX, teleY, teleZ,
            player.getYRot(), player.getXRot());
        player.sendSystemMessage(Component.literal("§aTeleported to §e" + target.getName().getString() + "§a's island!"));

        // The target is told about each visit, whether or not they are on the island at that
        // moment.
        target.sendSystemMessage(Component.literal("§e" + player.getName().getString() + "§a is visiting your island!"));
        return 1;
    }

    /**
     * Flips the visit lock; unlike the tag, biome and visit-spawn commands it has no owner check,
     * so anyone getIslandForPlayer resolves to the island can toggle it.
     */
    private static int toggleVisit(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island!"));
            return 0;
        }

        // Reads the current flag and stores its negation, so each call alternates between locked
        // and open.
        boolean locked = !island.isVisitsLocked();
        island.setVisitsLocked(locked);
        data.setDirty();

        if (locked) {
            player.sendSystemMessage(Component.literal("§aIsland visits are now §clocked§a."));
        } else {
            player.sendSystemMessage(Component.literal("§aIsland visits are now §eopen§a."));
        }
        return 1;
    }

    /**
     * Removes a non-member who is standing on the caller's island, sending them to their own
     * island if they have one and to spawn if not.
     */
    private static int kickVisitor(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island!"));
            return 0;
        }

        // An extra membership check on the island just looked up; the calls that follow rely on
        // the caller belonging to it.
        if (!island.isMember(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cYou are not a member of this island!"));
            return 0;
        }

        if (target.getUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cYou cannot kick yourself!"));
            return 0;
        }

        // Team members can never be removed this way; kickPlayer is the path for them.
        if (island.isMember(target.getUUID())) {
            player.sendSystemMessage(Component.literal("§cYou cannot kick a team member!"));
            return 0;
        }

        // Check if target is inside the island boundaries
        boolean onIsland = target.serverLevel().dimension().equals(player.serverLevel().dimension()) &&
            island.isWithinBounds((int)target.getX(), (int)target.getZ());

        // The target counts as on the island only if they are in the caller's dimension and their
        // X and Z, cast to int, fall inside the island bounds; height is not checked.
        if (!onIsland) {
            player.sendSystemMessage(Component.literal("§c" + target.getName().getString() + " is not on your island!"));
            return 0;
        }

        // Teleport the target out
        IslandData targetIsland = PlayerIslandData.getIslandForPlayer(data, target.getUUID());
        // A visitor who has an island is sent to its center one block above the configured island
        // Y in the overworld; everyone else goes through IslandManager.teleportToSpawn.
        if (targetIsland != null) {
            target.teleportTo(target.getServer().overworld(), targetIsland.getCenterX() + 0.5, SkyBlockConfig.get().islandY + 1, targetIsland.getCenterZ() + 0.5, target.getYRot(), target.getXRot());
        } else {
            IslandManager.teleportToSpawn(target);
        }

        target.sendSystemMessage(Component.literal("§cYou have been kicked from the island you were visiting!"));
        player.sendSystemMessage(Component.literal("§aKicked §e" + target.getName().getString() + " §afrom your island!"));
        return 1;
    }

    /**
     * Owner-only setter for the short team tag shown next to members' names, followed by a
     * tab-list refresh for the owner and each online member so the change shows at once.
     */
    private static int setTeamTag(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String tag = StringArgumentType.getString(ctx, "name");
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island!"));
            return 0;
        }

        if (!island.getOwnerUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cOnly the island owner can set the team tag!"));
            return 0;
        }

        // "clear" and "none", in any case, or an empty quoted argument all clear the tag, which is
        // stored as an empty string and not null.
        if (tag.equalsIgnoreCase("clear") || tag.equalsIgnoreCase("none") || tag.isEmpty()) {
            island.setTeamTag("");
            data.setDirty();
            player.sendSystemMessage(Component.literal("§aTeam tag cleared."));
        } else {
            // The length check runs before the character check, so "ABCDEFG" is rejected for
            // length even though it is alphanumeric.
            if (tag.length() > 6) {
                player.sendSystemMessage(Component.literal("§cTeam tag cannot be longer than 6 characters!"));
                return 0;
            }
            // Only ASCII letters and digits pass, so tags such as "ab_1" or ones with accented
            // letters are rejected.
            if (!tag.matches("^[a-zA-Z0-9]+$")) {
                player.sendSystemMessage(Component.literal("§cTeam tag must be alphanumeric!"));
                return 0;
            }
            island.setTeamTag(tag);
            data.setDirty();
            player.sendSystemMessage(Component.literal("§aTeam tag set to §b" + tag + "§a."));
        }

        // Refresh tab display for all members
        player.refreshTabListName();
        // The caller was already refreshed above and, having passed the owner check, is not in
        // getMembers; offline members are skipped and pick up the tag whenever their name is next
        // refreshed.
        for (UUID memberUUID : island.getMembers()) {
            ServerPlayer memberPlayer = player.getServer().getPlayerList().getPlayer(memberUUID);
            if (memberPlayer != null) {
                memberPlayer.refreshTabListName();
            }
        }
        return 1;
    }

    /**
     * Owner-only biome change that rewrites the biome data of every chunk the island's base
     * rectangle touches, then resends those chunks to the players tracking them.
     */
    private static int changeBiome(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The name is lowercased and always placed in the minecraft namespace, so "Desert" becomes
        // "minecraft:desert" and biomes from other namespaces cannot be chosen.
        String biomeName = StringArgumentType.getString(ctx, "name").toLowerCase();
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island!"));
            return 0;
        }

        if (!island.getOwnerUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cOnly the island owner can change the biome!"));
            return 0;
        }

        ServerLevel level = player.serverLevel();
        Registry<Biome> biomeRegistry = level.registryAccess().registryOrThrow(Registries.BIOME);

        // tryParse returns null when the path has characters ResourceLocation rejects, such as a
        // space in a quoted "snowy plains".
        ResourceLocation biomeLoc = ResourceLocation.tryParse("minecraft:" + biomeName);
        if (biomeLoc == null) {
            player.sendSystemMessage(Component.literal("§cInvalid biome name!"));
            return 0;
        }

        ResourceKey<Biome> biomeKey = ResourceKey.create(Registries.BIOME, biomeLoc);
        // A name that parses but is not registered yields an empty Optional, which is turned into
        // null and handled as unknown.
        var biomeHolder = biomeRegistry.getHolder(biomeKey).orElse(null);

        if (biomeHolder == null) {
            player.sendSystemMessage(Component.literal("§cUnknown biome: §e" + biomeName));
            // This list of suggestions is fixed text and is not built from the registry, so it can
            // differ from what the registry really accepts.
            player.sendSystemMessage(Component.literal("§7Available: plains, desert, jungle, snowy_plains, swamp, badlands, flower_forest, mushroom_fields, dark_forest, savanna, taiga, cherry_grove"));
            return 0;
        }

        // Integer division rounds down, so a width of 15 gives a half-width of 7 and the rectangle
        // spans center - 7 to center + 7.
        int halfWidth = island.getBaseWidth() / 2;
        int halfDepth = island.getBaseDepth() / 2;

        // Shifting right by 4 divides by 16 and rounds toward negative infinity, so with centerX
        // -8 and half-width 10 the block range -18 to 2 maps to chunks -2 to 0.
        int minChunkX = (island.getCenterX() - halfWidth) >> 4;
        int maxChunkX = (island.getCenterX() + halfWidth) >> 4;
        int minChunkZ = (island.getCenterZ() - halfDepth) >> 4;
        int maxChunkZ = (island.getCenterZ() + halfDepth) >> 4;

        List<LevelChunk> modifiedChunks = new ArrayList<>();

        // Both loops are inclusive, so a rectangle that spans from chunk -2 to 0 on each axis
        // visits 3 by 3, or 9, chunks.
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                // ServerLevel.getChunk by chunk coordinates returns a fully loaded chunk, loading
                // it if needed, and the null check covers any case where none comes back.
                LevelChunk chunk = level.getChunk(cx, cz);
                if (chunk == null) continue;

                // Every section of the chunk column gets its whole 4x4x4 biome grid replaced, so
                // the new biome covers every height and any part of the chunk outside the island
                // bounds.
                for (LevelChunkSection section : chunk.getSections()) {
                    if (section == null) continue;

                    PalettedContainer<Holder<Biome>> biomeContainer = (PalettedContainer<Holder<Biome>>) section.getBiomes();

                    // Biome resolution is 4x4x4 per section (1 biome per 4x4x4 block cube)
                    for (int bx = 0; bx < 4; bx++) {
                        for (int by = 0; by < 4; by++) {
                            for (int bz = 0; bz < 4; bz++) {
                                biomeContainer.set(bx, by, bz, biomeHolder);
                            }
                        }
                    }
                }
                // Marking the chunk unsaved makes the server write the new biome data to disk
                // instead of keeping it only in memory.
                chunk.setUnsaved(true);
                modifiedChunks.add(chunk);
            }
        }

        // Resend each modified chunk to the players tracking it
        for (LevelChunk chunk : modifiedChunks) {
            // Each packet is built after all sections of its chunk have been rewritten, so it
            // carries the new biome data together with the chunk's current light.
            ClientboundLevelChunkWithLightPacket chunkPacket = new ClientboundLevelChunkWithLightPacket(chunk, level.getLightEngine(), null, null);
            // Only players the chunk map lists for that chunk position get the packet; others load
            // the new biome data the next time the chunk is sent to them.
            for (ServerPlayer p : level.getChunkSource().chunkMap.getPlayers(chunk.getPos(), false)) {
                p.connection.send(chunkPacket);
            }
        }

        // The count is the number of chunks rewritten, e.g. 9 for the 3 by 3 case above, and not
        // the number of players who were updated.
        player.sendSystemMessage(Component.literal("§a§l✦ §aBiome changed to §e" + biomeName + " §7(" + modifiedChunks.size() + " chunks updated)"));
        player.sendSystemMessage(Component.literal("§7You may need to re-log to see the change fully."));
        return 1;
    }

    /**
     * Owner-only command that stores the owner's current block position as the landing point that
     * visitIsland uses for visitors.
     */
    private static int setVisitSpawn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island!"));
            return 0;
        }

        if (!island.getOwnerUUID().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cOnly the island owner can set the visit spawn!"));
            return 0;
        }

        // blockPosition rounds the player's coordinates down to the block they stand in, so the
        // stored spawn is a whole block.
        BlockPos pos = player.blockPosition();

        // Verify spawn point is on the island
        if (!island.isWithinBounds(pos.getX(), pos.getZ())) {
            // Only X and Z are checked against the island bounds, so a spawn high above or below
            // the island is still accepted.
            player.sendSystemMessage(Component.literal("§cYou must be within your island boundary to set visit spawn!"));
            return 0;
        }

        // After this, visitIsland finds hasVisitSpawn true and uses these coordinates in place of
        // the island center.
        island.setVisitSpawn(pos.getX(), pos.getY(), pos.getZ());
        data.setDirty();
        player.sendSystemMessage(Component.literal("§a§l✦ §aVisitor spawn point set to §e(" +
            pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + ")"));
        return 1;
    }

    /**
     * Reachable both as /skyblock stats and as /stats, and works without an island: coins always
     * print, and the island block prints only when one is found.
     */
    private static int showStats(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());
        // The balance is read before the island lookup is checked, so players without an island
        // still see their coins.
        long coins = EconomyManager.getBalance(player.getServer(), player.getUUID());

        player.sendSystemMessage(Component.literal(""));
        player.sendSystemMessage(Component.literal("§b§l✦ PLAYER STATS ✦"));
        player.sendSystemMessage(Component.literal("§7━━━━━━━━━━━━━━━━━━━━━━━━━━"));

        player.sendSystemMessage(Component.literal("§f Player: §a" + player.getName().getString()));
        player.sendSystemMessage(Component.literal("§f Coins: §6✦ " + NF.format(coins)));

        if (island != null) {
            // Trigger immediate recalculation of dynamically calculated island level
            island.recalculateLevel();
            // recalculateLevel can change the stored island level, so the data is marked dirty to
            // keep the new value on disk.
            data.setDirty();

            // Calculate play time
            long totalSeconds = island.getTotalPlayTimeTicks() / 20;
            // Play time is kept in ticks at 20 per second, so 90,000 ticks give 4,500 seconds,
            // that is 1 hour and 15 minutes.
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            // Hours are left out when zero, so 1,200 ticks print as "1m" and the 90,000-tick
            // example prints as "1h 15m".
            String playTimeStr = hours > 0 ? (hours + "h " + minutes + "m") : (minutes + "m");

            player.sendSystemMessage(Component.literal("§f Island Level: §6" + island.getIslandLevel() + " ⭐"));
            player.sendSystemMessage(Component.literal("§f Play Time: §e" + playTimeStr));
            player.sendSystemMessage(Component.literal("§f Blocks Broken: §c" + NF.format(island.getTotalBlocksBroken())));
            player.sendSystemMessage(Component.literal("§f Mobs Killed: §d" + NF.format(island.getTotalMobsKilled())));

            player.sendSystemMessage(Component.literal("§7─────────────────────────"));
            player.sendSystemMessage(Component.literal("§f Island: §e" + island.getIslandName()));
            player.sendSystemMessage(Component.literal("§f Owner: §a" + island.getOwnerName()));
            player.sendSystemMessage(Component.literal("§f Base Level: §6Lv." + island.getBaseLevel() + " §7(" + island.getBaseWidth() + "x" + island.getBaseDepth() + ")"));
            player.sendSystemMessage(Component.literal("§f Ore Tier: " + OreChanceManager.getTierDisplayName(island.getOreTier())));
            // The count adds 1 for the owner, as in the capacity checks of invitePlayer and
            // acceptInvite.
            player.sendSystemMessage(Component.literal("§f Members: §b" + (island.getMembers().size() + 1) + "/" + SkyBlockConfig.get().maxMembers));
            // Both null and empty tags are hidden; setTeamTag stores an empty string when a tag is
            // cleared.
            if (island.getTeamTag() != null && !island.getTeamTag().isEmpty()) {
                player.sendSystemMessage(Component.literal("§f Team Tag: §b[" + island.getTeamTag() + "]"));
            }
            String visitStatus = island.isVisitsLocked() ? "§cLocked" : "§aOpen";
            player.sendSystemMessage(Component.literal("§f Visits: " + visitStatus));
        } else {
            player.sendSystemMessage(Component.literal("§7─────────────────────────"));
            player.sendSystemMessage(Component.literal("§cNo island — Use §a/skyblock create <name>"));
        }

        player.sendSystemMessage(Component.literal("§7━━━━━━━━━━━━━━━━━━━━━━━━━━"));
        return 1;
    }

    /**
     * Island overview for any player who resolves to an island; unlike showStats it shows the
     * stored island level without recalculating it first.
     */
    private static int showInfo(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        IslandData island = PlayerIslandData.getIslandForPlayer(data, player.getUUID());

        if (island == null) {
            player.sendSystemMessage(Component.literal("§cYou don't have an island!"));
            player.sendSystemMessage(Component.literal("§7Use §a/skyblock create <name>§7 to create one."));
            return 0;
        }

        player.sendSystemMessage(Component.literal("§b§l✦ Island Information ✦"));
        player.sendSystemMessage(Component.literal("§7─────────────────────────"));
        player.sendSystemMessage(Component.literal("§f Island Name: §e" + island.getIslandName()));
        // Names are resolved through getPlayerName, so owners and members show correctly even
        // while they are offline.
        player.sendSystemMessage(Component.literal("§f Owner: §a" + getPlayerName(player, island.getOwnerUUID())));
        player.sendSystemMessage(Component.literal("§f Base Level: §6" + island.getBaseLevel()));
        player.sendSystemMessage(Component.literal("§f Base Size: §c" + island.getBaseWidth() + "x" + island.getBaseDepth()));
        // Next-level data comes from SkyBlockConfig.baseLevels, as in upgradeInfo.
        if (island.getBaseLevel() < SkyBlockConfig.get().baseLevels.size()) {
            // Same index rule as upgradeInfo: at level 2, get(2) is the entry for the level after
            // it, and its own level field is what gets printed.
            SkyBlockConfig.UpgradeConfig nextLevel = SkyBlockConfig.get().baseLevels.get(island.getBaseLevel());
            player.sendSystemMessage(Component.literal("§f Next Upgrade: §dLevel " + nextLevel.level + " (" + nextLevel.width + "x" + nextLevel.depth + ")"));
        } else {
            player.sendSystemMessage(Component.literal("§f Next Upgrade: §6§lMAX LEVEL"));
        }

        // Show ore tier
        player.sendSystemMessage(Component.literal("§f Ore Tier: " + OreChanceManager.getTierDisplayName(island.getOreTier())));
        player.sendSystemMessage(Component.literal("§f Island Level: §6" + island.getIslandLevel() + " ⭐"));

        // Only the center's X and Z are shown; the island's height comes from config and is not
        // stored per island.
        player.sendSystemMessage(Component.literal("§f Position: §7(" + island.getCenterX() + ", " + island.getCenterZ() + ")"));
        List<UUID> members = island.getMembers();
        // Uses the same owner-inclusive count as showStats, so a list of 2 members shows "3/"
        // followed by the limit.
        player.sendSystemMessage(Component.literal("§f Members: §b" + (members.size() + 1) + "/" + SkyBlockConfig.get().maxMembers));
        // Owner first
        player.sendSystemMessage(Component.literal("  §a⬥ " + getPlayerName(player, island.getOwnerUUID()) + " §7(Owner)"));
        // Members print in getMembers order after the owner line, each resolved to a name on its
        // own.
        for (UUID memberUUID : members) {
            player.sendSystemMessage(Component.literal("  §7⬥ " + getPlayerName(player, memberUUID)));
        }
        player.sendSystemMessage(Component.literal("§7─────────────────────────"));
        return 1;
    }

    /**
     * Rebuilds the overworld spawn platform at a fixed size of 100 and records this in the saved
     * data; the permission-level-2 check on the literal in register is its only guard.
     */
    private static int resetSpawn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The platform is built in the overworld, wherever the executing player is.
        ServerLevel overworld = player.getServer().overworld();

        // The notice goes out before SpawnGenerator.generateSpawn runs, so the player sees it even
        // when the build takes time.
        player.sendSystemMessage(Component.literal("§eRebuilding spawn platform to 100x100..."));
        
        // Generate 100x100 spawn platform
        SpawnGenerator.generateSpawn(overworld, 100);
        
        // Update stored configuration
        SkyBlockSavedData data = SkyBlockSavedData.get(player.getServer());
        // Recording the size and the generated flag alongside the platform keeps the saved data in
        // step with what was just built.
        data.setSpawnSize(100);
        data.setSpawnGenerated(true);
        data.setDirty();
        
        player.sendSystemMessage(Component.literal("§aSpawn platform successfully rebuilt!"));
        return 1;
    }

    /**
     * Resolves a UUID to a display name, first from online players, then from the server's profile
     * cache, which holds players who joined at some point; a UUID found in neither gives the fixed
     * fallback text.
     */
    private static String getPlayerName(ServerPlayer contextPlayer, UUID uuid) {
        // Try online player first
        ServerPlayer target = contextPlayer.getServer().getPlayerList().getPlayer(uuid);
        if (target != null) {
            return target.getName().getString();
        }
        // Fall back to name cache — works for offline players who have joined before
        var profileCache = contextPlayer.getServer().getProfileCache();
        // getProfileCache can return null on a server without a cache, so the lookup is skipped
        // then and the fallback text is used.
        if (profileCache != null) {
            var profile = profileCache.get(uuid);
            if (profile.isPresent()) {
                return profile.get().getName();
            }
        }
        // Returned both when no cache exists and when the cache has no profile for this UUID.
        return "Unknown";
    }
}
