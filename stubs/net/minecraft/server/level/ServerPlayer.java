// Stand-in for Minecraft's ServerPlayer: a connected player with messages, menus, advancements and tab-list name.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final List<String> messages = new ArrayList<>();
    /**
     * Starts at 0 and changes only through setPermissionLevel, unlike Minecraft, which takes the
     * level from the server's operator list.
     */
    private int permissionLevel;
    private int containerCounter;
    private AbstractContainerMenu containerMenu;
    private Component menuTitle;
    private Component tabListDisplayName;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    /** Kept and printed as "[name] text" without the formatting codes. */
    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message.getString());
        server.print("[" + getGameProfile().getName() + "] " + message.getString());
    }

    public List<String> getMessages() {
        return messages;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // Switching level only swaps the field, with no dimension change event as Minecraft posts.
        this.level = level;
        setPos(x, y, z);
        setRot(yRot, xRot);
    }

    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    @Override
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel, this::sendSystemMessage);
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /** Builds the menu through the provider and keeps it as the open one. */
    public void openMenu(MenuProvider provider) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return;
        containerMenu = menu;
        menuTitle = provider.getDisplayName();
        menu.setRemote(this);
        // No open-screen packet is sent to the client, unlike Minecraft.
        menu.sendAllDataToRemote();
    }

    public void closeContainer() {
        if (containerMenu != null && !containerMenu.getCarried().isEmpty()) {
            if (!getInventory().add(containerMenu.getCarried())) drop(containerMenu.getCarried(), false);
        }
        // Null here means no menu is open; in Minecraft the open menu falls back to the inventory
        // menu and is never null.
        containerMenu = null;
        menuTitle = null;
    }

    /** Null when no menu is open. */
    public AbstractContainerMenu getContainerMenu() {
        return containerMenu;
    }

    public Component getMenuTitle() {
        return menuTitle;
    }

    /** NeoForge: asks TabListNameFormat for the name and sends it to every player. */
    public void refreshTabListName() {
        PlayerEvent.TabListNameFormat event = NeoForge.EVENT_BUS.post(new PlayerEvent.TabListNameFormat(this));
        tabListDisplayName = event.getDisplayName();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.connection.send(new ClientboundPlayerInfoUpdatePacket(getGameProfile().getName(), getTabListDisplayName()));
        }
    }

    public Component getTabListDisplayName() {
        return tabListDisplayName != null ? tabListDisplayName : getName();
    }

    /** Dies and comes back at the world spawn. */
    public void respawn() {
        // The same object is kept, with its inventory, unlike Minecraft, where respawning builds a
        // new player and copies over only what is kept.
        closeContainer();
        stopSleeping();
        net.minecraft.core.BlockPos spawn = server.overworld().getSharedSpawnPos();
        teleportTo(server.overworld(), spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, getYRot(), getXRot());
        tickCount = 0;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this));
    }

    /** The player's file: position, inventory, persistent data and advancements. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
        tag.putFloat("YRot", getYRot());
        tag.putFloat("XRot", getXRot());
        tag.putInt("Selected", getInventory().selected);
        tag.put("Inventory", ServerLevel.saveItems(getInventory()));
        tag.put("NeoForgeData", getPersistentData());
        tag.put("Advancements", advancements.save());
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        setRot(tag.getFloat("YRot"), tag.getFloat("XRot"));
        getInventory().selected = tag.getInt("Selected");
        ServerLevel.loadItems(tag.getList("Inventory", Tag.TAG_COMPOUND), getInventory());
        setPersistentData(tag.getCompound("NeoForgeData"));
        advancements.load(tag.getCompound("Advancements"), server.getAdvancements());
    }
}
