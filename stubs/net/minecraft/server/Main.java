// Stand-in for Minecraft's dedicated server main: a console that plays the server and its players.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Runs a text console that logs players in, ticks the server and plays their actions by posting
 * NeoForge events itself, whereas the game's Main only parses launch options and starts a
 * dedicated server.
 */
public class Main {
    private final MinecraftServer server;

    public Main(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Starts the server in args[0] (default: the current folder), with the mods on the class path
     * and any mod jars named after it, and reads actions from standard input.
     */
    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        // The first argument is taken as the server folder; the game's dedicated server takes its
        // folder from named options such as --universe instead.
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "."), out::println);
        server.start(Arrays.stream(args).skip(1).map(Path::of).toList());
        Main console = new Main(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            // one action a line
        }
        server.stop();
    }

    /** Runs one console line; false after "stop". */
    public boolean run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return true;
        try {
            return dispatch(line);
        } catch (RuntimeException e) {
            say("Error: " + e);
            return true;
        }
    }

    private void say(String text) {
        server.print("[server] " + text);
    }

    private boolean dispatch(String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "stop":
                return false;
            case "join":
                server.getPlayerList().login(w[1]);
                return true;
            case "leave":
                server.getPlayerList().logout(player(w[1]));
                return true;
            case "op":
                server.getPlayerList().op(w[1]);
                say("Made " + w[1] + " a server operator");
                return true;
            case "tick":
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) server.tick();
                return true;
            case "spawnmob":
                spawnMob(w[1], pos(w, 2));
                return true;
            case "fluid":
                fluid(pos(w, 1));
                return true;
            case "block":
                describeBlock(pos(w, 1));
                return true;
            default:
                break;
        }
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            return true;
        }
        // A line without a slash is read as a player name and an action, whereas the game's server
        // console runs every line as a command, with or without a slash.
        ServerPlayer p = player(w[0]);
        if (w[1].startsWith("/")) {
            server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), line.substring(line.indexOf('/')));
            return true;
        }
        switch (w[1]) {
            case "give" -> give(p, w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
            case "hold" -> p.getInventory().selected = Integer.parseInt(w[2]);
            case "tp" -> p.teleportTo(p.serverLevel(), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                    Double.parseDouble(w[4]), p.getYRot(), p.getXRot());
            case "click" -> click(p, Integer.parseInt(w[2]));
            case "break" -> breakBlock(p, pos(w, 2));
            case "place" -> place(p, pos(w, 2), w[5]);
            case "use" -> use(p, pos(w, 2));
            case "attack" -> attack(p, player(w[2]));
            case "kill" -> kill(p, w[2]);
            case "craft" -> craft(p, w[2], Integer.parseInt(w[3]));
            case "sleep" -> p.startSleeping();
            case "respawn" -> p.respawn();
            case "show" -> show(p);
            default -> say("Unknown action: " + line);
        }
        return true;
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("no online player " + name);
        return p;
    }

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(id));
        if (item == Items.AIR) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private void give(ServerPlayer p, String id, int count) {
        Item item = item(id);
        int left = count;
        while (left > 0) {
            ItemStack stack = new ItemStack(item, Math.min(left, item.getDefaultMaxStackSize()));
            left -= stack.getCount();
            if (!p.getInventory().add(stack)) p.drop(stack, false);
        }
        say("Gave " + count + " [" + item.getDescription().getString() + "] to " + p.getGameProfile().getName());
    }

    private void click(ServerPlayer p, int slot) {
        AbstractContainerMenu menu = p.getContainerMenu();
        if (menu == null) {
            say(p.getGameProfile().getName() + " has no open menu");
            return;
        }
        menu.clicked(slot, 0, ClickType.PICKUP, p);
    }

    private void breakBlock(ServerPlayer p, BlockPos pos) {
        ServerLevel level = p.serverLevel();
        BlockState state = level.getBlockState(pos);
        BlockEvent.BreakEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, p));
        if (event.isCanceled()) {
            say("Break cancelled; " + state + " stays at " + xyz(pos));
        } else {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            say(p.getGameProfile().getName() + " broke " + state + " at " + xyz(pos));
        }
    }

    private void place(ServerPlayer p, BlockPos pos, String id) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(id));
        if (block == Blocks.AIR) throw new IllegalArgumentException("unknown block " + id);
        ServerLevel level = p.serverLevel();
        BlockState state = block.defaultBlockState();
        BlockEvent.EntityPlaceEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, p));
        if (event.isCanceled()) {
            say("Place cancelled; " + level.getBlockState(pos) + " stays at " + xyz(pos));
        } else {
            level.setBlock(pos, state, 3);
            say(p.getGameProfile().getName() + " placed " + state + " at " + xyz(pos));
        }
    }

    private void use(ServerPlayer p, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, pos));
        say(event.isCanceled() ? "Use cancelled at " + xyz(pos) : p.getGameProfile().getName() + " used "
                + p.serverLevel().getBlockState(pos) + " at " + xyz(pos));
    }

    private void attack(ServerPlayer p, ServerPlayer target) {
        AttackEntityEvent event = NeoForge.EVENT_BUS.post(new AttackEntityEvent(p, target));
        say(event.isCanceled() ? "Attack cancelled" : p.getGameProfile().getName() + " hit " + target.getGameProfile().getName());
    }

    private void kill(ServerPlayer p, String what) {
        LivingEntity victim = server.getPlayerList().getPlayerByName(what);
        if (victim == null) {
            Optional<EntityType<?>> type = EntityType.byString(what);
            if (type.isEmpty()) throw new IllegalArgumentException("unknown entity type " + what);
            victim = new LivingEntity(type.get(), p.level());
            victim.setPos(p.getX(), p.getY(), p.getZ());
        }
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(p)));
        say(p.getGameProfile().getName() + " killed " + victim.getName().getString());
    }

    private void craft(ServerPlayer p, String id, int count) {
        Item item = item(id);
        ItemStack crafted = new ItemStack(item, count);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, crafted));
        if (!p.getInventory().add(crafted)) p.drop(crafted, false);
        say(p.getGameProfile().getName() + " crafted " + count + " [" + item.getDescription().getString() + "]");
    }

    private void spawnMob(String id, BlockPos pos) {
        EntityType<?> type = EntityType.byString(id).orElseThrow(() -> new IllegalArgumentException("unknown entity type " + id));
        LivingEntity mob = new LivingEntity(type, server.overworld());
        mob.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        FinalizeSpawnEvent event = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, server.overworld(), mob.getX(), mob.getY(), mob.getZ()));
        if (event.isSpawnCancelled()) {
            say(type + " did not spawn at " + xyz(pos));
        } else {
            server.overworld().addFreshEntity(mob);
            say(type + " spawned at " + xyz(pos));
        }
    }

    private void fluid(BlockPos pos) {
        ServerLevel level = server.overworld();
        BlockEvent.FluidPlaceBlockEvent event = NeoForge.EVENT_BUS.post(
                new BlockEvent.FluidPlaceBlockEvent(level, pos, Blocks.COBBLESTONE.defaultBlockState()));
        level.setBlock(pos, event.getNewState(), 3);
        say("Fluid placed " + event.getNewState() + " at " + xyz(pos));
    }

    private void describeBlock(BlockPos pos) {
        ServerLevel level = server.overworld();
        say("Block at " + xyz(pos) + ": " + level.getBlockState(pos) + ", biome "
                + net.minecraft.world.level.biome.Biomes.REGISTRY.getKey(level.getBiome(pos).value()));
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < chest.getContainerSize(); i++) {
                if (!chest.getItem(i).isEmpty()) say("  slot " + i + ": " + describe(chest.getItem(i)));
            }
        }
    }

    private static String xyz(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    private static String describe(ItemStack stack) {
        String text = stack.getCount() + " x " + stack.getHoverName().getString()
                + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")";
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) {
            for (var line : lore.lines()) text += " | " + line.getString();
        }
        return text;
    }

    private void show(ServerPlayer p) {
        String name = p.getGameProfile().getName();
        say(name + " at " + p.getX() + " " + p.getY() + " " + p.getZ() + ", permission " + p.getPermissionLevel()
                + ", tab-list name " + p.getTabListDisplayName().getString());
        for (int i = 0; i < p.getInventory().items.size(); i++) {
            ItemStack stack = p.getInventory().items.get(i);
            if (!stack.isEmpty()) say("  inventory " + i + ": " + describe(stack));
        }
        say("  main hand (slot " + p.getInventory().selected + "): "
                + (p.getMainHandItem().isEmpty() ? "empty" : describe(p.getMainHandItem())));
        AbstractContainerMenu menu = p.getContainerMenu();
        if (menu == null) {
            say("  no open menu");
        } else {
            say("  open menu: " + p.getMenuTitle().getString());
            int containerSlots = menu.slots.size() - 36;
            for (int i = 0; i < containerSlots; i++) {
                ItemStack stack = menu.getSlot(i).getItem();
                if (!stack.isEmpty()) say("    slot " + i + ": " + describe(stack));
            }
        }
        ClientboundSetTimePacket lastTime = null;
        int times = 0;
        for (Packet<?> packet : p.connection.takePackets()) {
            if (packet instanceof ClientboundSetTimePacket time) {
                lastTime = time;
                times++;
            } else {
                say("  packet " + packet);
            }
        }
        if (lastTime != null) say("  packet " + lastTime + " (" + times + " time packets)");
    }
}
