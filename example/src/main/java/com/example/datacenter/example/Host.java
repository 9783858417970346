/*
 * Loads the two mods a single time per JVM, then builds a new server on each start and drives it
 * as the players and the single client would. Each action that can send packets ends with
 * deliverPackets. That method applies the new inventory slot packets for the client's player to
 * the client inventory, and packetsSeen records how many of that player's sent packets were
 * already handled. Ticking also copies the whole inventory to the client whenever the open menu
 * shows it. Opening a menu through use creates the client menu and screen, which render, mouse and
 * scroll then require.
 */
package com.example.datacenter.example;

import com.example.datacenter.DataCenterMod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

import solar.SolarGeneratorMod;

/**
 * The host's part, for tests and the example: loads the mod once per JVM as NeoForge does, runs a
 * fresh stand-in server per start, and acts as the players and the one client would.
 */
public final class Host {
    /**
     * Shared by every Host in the JVM and read and set only inside the synchronized start, so the
     * mods register their listeners and entries once even when many hosts are started.
     */
    private static boolean loaded;
    public final MinecraftServer server;
    /**
     * For each player, the number of entries of its connection's sent list already handled. It
     * belongs to this Host, so a new Host starts counting from zero.
     */
    private final Map<ServerPlayer, Integer> packetsSeen = new HashMap<>();

    private Host(MinecraftServer server) {
        this.server = server;
    }

    public static Host start() {
        return start(true);
    }

    public static synchronized Host start(boolean voidWorld) {
        if (!loaded) {
            loadMods();
            loaded = true;
        }
        return new Host(new MinecraftServer(voidWorld));
    }

    /** Each mod is constructed with its own mod bus; then each registration event goes to every mod bus. */
    private static void loadMods() {
        IEventBus modBus = BusBuilder.builder().build();
        IEventBus solarBus = BusBuilder.builder().build();
        new DataCenterMod(modBus, new ModContainer(DataCenterMod.MODID));
        new SolarGeneratorMod(solarBus);
        List<Event> events = List.of(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK),
                new RegisterEvent(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE),
                new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM),
                new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE),
                new RegisterEvent(Registries.MENU, BuiltInRegistries.MENU),
                new RegisterCapabilitiesEvent(), new RegisterPayloadHandlersEvent(),
                new RegisterMenuScreensEvent(MenuScreens.SCREENS), new EntityRenderersEvent.RegisterRenderers());
        // Events reach the buses in list order: every registry event first, then capabilities,
        // payload handlers, menu screens and renderers. Each event goes to the data center bus
        // before the solar one.
        for (Event event : events) {
            modBus.post(event);
            solarBus.post(event);
        }
    }

    public ServerLevel level() {
        return server.overworld();
    }

    /** Logs a player in; the client now plays as them. */
    public ServerPlayer join(String name) {
        return server.getPlayerList().login(name);
    }

    /** The client switches to this logged-in player. */
    public void connect(ServerPlayer player) {
        server.connectClient(player);
    }

    /**
     * Each of the n ticks runs the server tick, copies the inventory to the client, then handles
     * the packets sent during that tick. An n of zero or less does nothing.
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            syncInventory();
            deliverPackets();
        }
    }

    /** Runs a command as the player; the dispatcher's result (0 when it failed). */
    public int run(ServerPlayer player, String command) {
        int result = server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        deliverPackets();
        return result;
    }

    /** Places the block as the player would, facing {@code facing} (null: north); false when refused. */
    public boolean place(ServerPlayer player, BlockPos pos, Block block, @Nullable Direction facing) {
        ServerLevel level = level();
        // A null state means the block can't be placed in this context, and it is refused like a
        // cancelled placement event.
        BlockState state = block.getStateForPlacement(new BlockPlaceContext(level, player, pos, facing));
        if (state == null || NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        // The state is set before setPlacedBy, so placement code finds the block, and any block
        // entity it creates, already in the world.
        level.setBlock(pos, state, Block.UPDATE_ALL);
        block.setPlacedBy(level, pos, state, player, new ItemStack(block));
        deliverPackets();
        return true;
    }

    /** Breaks the block as the player would; false when refused. */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, state, player)).isCanceled()) {
            return false;
        }
        // setBlock reports false when nothing changed, so breaking a position that is already air
        // also returns false.
        boolean removed = level().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        deliverPackets();
        return removed;
    }

    /** Uses the block; a menu opened for the client's player gets its client copy and screen, as the open-screen packet does. */
    public AbstractContainerMenu use(ServerPlayer player, BlockPos pos) {
        AbstractContainerMenu before = player.containerMenu;
        level().getBlockState(pos).useWithoutItem(level(), player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        AbstractContainerMenu menu = player.containerMenu;
        Minecraft mc = Minecraft.getInstance();
        // The client side is set up only for a menu newly opened by this use, other than the
        // inventory, and only for the player the client plays as. Other players' menus get no
        // client copy.
        if (menu != before && menu != player.inventoryMenu && isClient(player)) {
            // The client menu reuses the server menu's container id and the data stored in
            // lastMenuData, as the open-screen packet would carry them; a type with no registered
            // screen leaves the client with none.
            AbstractContainerMenu client = menu.getType().create(menu.containerId, mc.player.getInventory(), player.lastMenuData);
            menu.clientCopy = client;
            mc.player.containerMenu = client;
            @SuppressWarnings("unchecked")
            MenuScreens.ScreenConstructor<AbstractContainerMenu, ?> screen =
                    (MenuScreens.ScreenConstructor<AbstractContainerMenu, ?>) MenuScreens.SCREENS.get(menu.getType());
            mc.setScreen(screen == null ? null : screen.create(client, mc.player.getInventory(), player.lastMenuTitle));
            // The initial contents are sent right after opening, so the new client menu and
            // inventory are filled before the next tick.
            menu.broadcastChanges();
            syncInventory();
        }
        deliverPackets();
        return menu;
    }

    public AbstractContainerMenu clientMenu() {
        return Minecraft.getInstance().player.containerMenu;
    }

    /** Presses a menu button, as the button-click packet does. */
    public boolean click(ServerPlayer player, int buttonId) {
        boolean done = player.containerMenu.clickMenuButton(player, buttonId);
        player.containerMenu.broadcastChanges();
        deliverPackets();
        return done;
    }

    @Nullable
    public Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /**
     * Needs an open screen. Each call draws into a fresh GuiGraphics with partial tick 0 and
     * returns it for inspection.
     */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        screen().render(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    /** A left click on the open screen. */
    public boolean mouse(double x, double y) {
        boolean handled = screen().mouseClicked(x, y, 0);
        deliverPackets();
        return handled;
    }

    public boolean scroll(double x, double y, double notches) {
        // Scrolling delivers no packets, so anything it sends waits for the next call that
        // delivers.
        return screen().mouseScrolled(x, y, 0, notches);
    }

    private boolean isClient(ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.player.getUUID().equals(player.getUUID());
    }

    @Nullable
    private ServerPlayer clientPlayer() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? null : server.getPlayerList().getPlayer(mc.player.getUUID());
    }

    /** The client handles the inventory slot packets sent to its player (container -2: by inventory index). */
    private void deliverPackets() {
        ServerPlayer player = clientPlayer();
        if (player == null) {
            return;
        }
        List<Packet<?>> sent = player.connection.sent;
        for (int i = packetsSeen.getOrDefault(player, 0); i < sent.size(); i++) {
            // Only set-slot packets for container id -2 are applied, and they address the client
            // inventory by index. Every other packet is skipped but still counted as seen, and
            // each applied stack is copied.
            if (sent.get(i) instanceof ClientboundContainerSetSlotPacket p && p.getContainerId() == -2) {
                Minecraft.getInstance().player.getInventory().setItem(p.getSlot(), p.getItem().copy());
            }
        }
        packetsSeen.put(player, sent.size());
    }

    /** The per-tick slot sync: the client gets the inventory unless the open menu shows no player slots. */
    private void syncInventory() {
        ServerPlayer player = clientPlayer();
        if (player == null) {
            return;
        }
        Inventory inventory = player.getInventory();
        // The copy happens when no other menu is open, or when the open menu has a slot backed by
        // the player's inventory. Every slot is copied, empty ones included.
        if (player.containerMenu == player.inventoryMenu || player.containerMenu.slots.stream().anyMatch(s -> s.container == inventory)) {
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                Minecraft.getInstance().player.getInventory().setItem(i, inventory.getItem(i).copy());
            }
        }
    }
}
