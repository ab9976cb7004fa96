// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack and plain pick-up clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** The player the menu is open for; null until it is opened. */
    private ServerPlayer remote;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setRemote(ServerPlayer player) {
        remote = player;
    }

    /** Pushes every slot to the client; nothing happens before the menu is opened. */
    public void sendAllDataToRemote() {
        if (remote != null) remote.connection.send(new ClientboundContainerSetContentPacket(containerId, slots.size()));
    }

    /** Plain left-click pick-up: take a stack, put it down, merge or swap with the carried one. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId == -999 && !carried.isEmpty()) {
            player.drop(carried, true);
            carried = ItemStack.EMPTY;
        }
        if (slotId < 0 || slotId >= slots.size() || clickType != ClickType.PICKUP) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            carried = inSlot;
            slot.set(ItemStack.EMPTY);
        } else if (inSlot.isEmpty()) {
            slot.set(carried);
            carried = ItemStack.EMPTY;
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
            int moved = Math.min(inSlot.getMaxStackSize() - inSlot.getCount(), carried.getCount());
            inSlot.grow(moved);
            carried.shrink(moved);
        } else {
            slot.set(carried);
            carried = inSlot;
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);
}
