/*
 * Reads console commands from standard input one line at a time and runs each as the current
 * player against a Host. It stops at end of input or at "quit". Between lines it keeps the current
 * player and the last mouse position, so "join" must come first, and "screen" renders with the
 * point set by the latest "mouse". After every line, failed or not, it prints the chat, title and
 * client lines that arrived since the previous line, and per-list offsets keep each entry from
 * printing twice.
 */
package com.example.datacenter.example;

import com.example.datacenter.Config;
import com.example.datacenter.util.UsdFormat;
import com.example.datacenter.wallet.Wallet;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.common.ModConfigSpec;

/** The console: one line per action of the current player (see README). */
public final class ExampleHost {
    private final Host host = Host.start();
    /**
     * Holds how many entries of each received-message list are already printed. The map is keyed
     * by list identity because List equals and hashCode follow the contents: two empty lists would
     * share one entry, and a growing list would change its hash and be lost from an ordinary
     * HashMap.
     */
    private final Map<List<Component>, Integer> printed = new IdentityHashMap<>();
    private ServerPlayer player;
    private int mouseX;
    private int mouseY;

    public static void main(String[] args) throws Exception {
        ExampleHost example = new ExampleHost();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                example.handle(line.trim());
            } catch (RuntimeException e) {
                // A missing argument or a bad number ends up here as
                // ArrayIndexOutOfBoundsException or NumberFormatException; it is printed with a "!
                // " prefix and the loop goes on.
                System.out.println("! " + e);
            }
            // This runs after every line, including failed ones, because a command may have sent
            // messages before it threw.
            example.printReceived();
        }
    }

    private void handle(String line) {
        String[] a = line.split("\\s+");
        if (line.isEmpty()) {
            return;
        }
        // Until a player has joined, every command except "join" is refused, since most of them
        // act through the player field.
        if (player == null && !a[0].equals("join")) {
            System.out.println("! join <name> first");
            return;
        }
        switch (a[0]) {
            case "join" -> player = host.join(a[1]);
            case "as" -> {
                player = host.server.getPlayerList().getPlayerByName(a[1]);
                host.connect(player);
            }
            case "tick" -> host.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            // "setblock x y z id [facing]": the facing is matched upper-cased, so "east" gives
            // EAST. An unknown name throws IllegalArgumentException. Without a facing, null is
            // passed and Host.place applies its own default.
            case "setblock" -> System.out.println(host.place(player, pos(a, 1), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(a[4])),
                    a.length > 5 ? Direction.valueOf(a[5].toUpperCase(Locale.ROOT)) : null) ? "placed" : "refused");
            // "give id [count] [damage] [parts]": each optional argument needs all the earlier
            // ones, so parts can only be given together with a count and a damage.
            case "give" -> {
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[1])),
                        a.length > 2 ? Integer.parseInt(a[2]) : 1);
                // Like the game's /give with a damage component: a worn part.
                if (a.length > 3) stack.setDamageValue(Integer.parseInt(a[3]));
                // ...and with a container component: parts as id or id*count, comma-separated.
                if (a.length > 4) {
                    List<ItemStack> parts = new ArrayList<>();
                    // For example, "minecraft:stone*2,minecraft:dirt" gives the part list stone,
                    // stone, dirt. A part without "*" counts once.
                    for (String part : a[4].split(",")) {
                        String[] idCount = part.split("\\*");
                        parts.addAll(Collections.nCopies(idCount.length > 1 ? Integer.parseInt(idCount[1]) : 1,
                                new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(idCount[0])))));
                    }
                    stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(parts));
                }
                player.getInventory().add(stack);
            }
            case "use" -> {
                AbstractContainerMenu menu = host.use(player, pos(a, 1));
                // Host.use returns the player's own inventory menu when the block opened nothing,
                // so identity with inventoryMenu means no new menu.
                System.out.println(menu == player.inventoryMenu ? "nothing opened" : "opened " + menu.getClass().getSimpleName());
            }
            case "click" -> System.out.println(host.click(player, Integer.parseInt(a[1])) ? "ok" : "no effect");
            case "shift" -> shiftClick(Integer.parseInt(a[1]));
            case "screen" -> {
                if (host.screen() == null) {
                    System.out.println("no screen");
                } else {
                    host.render(mouseX, mouseY).drawn().forEach(System.out::println);
                }
            }
            case "mouse" -> {
                // The position is kept so later "screen" renders show the hover state at this
                // point; before any "mouse" it is 0,0.
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                System.out.println(host.mouse(mouseX, mouseY) ? "clicked" : "nothing there");
            }
            case "scroll" -> host.scroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "inv" -> inventory();
            case "look" -> {
                BlockPos pos = pos(a, 1);
                System.out.println(host.level().getBlockState(pos));
                BlockEntity be = host.level().getBlockEntity(pos);
                if (be != null) {
                    System.out.println(be.saveWithoutMetadata(host.server.registryAccess()));
                }
            }
            case "party" -> System.out.println("party " + FTBTeamsAPI.api().getManager().createParty(player, a[1]).getName().getString());
            case "config" -> config(a[1], a[2]);
            case "op" -> player.setPermissionLevel(2);
            default -> {
                // The line is passed with its slash; the dispatcher's prefixed entry accepts it.
                if (line.startsWith("/")) {
                    host.run(player, line);
                } else {
                    System.out.println("! unknown: " + line);
                }
            }
        }
    }

    /**
     * Reads three integer coordinates starting at a[i], so "look 1 64 -3" with i = 1 gives (1, 64,
     * -3).
     */
    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    /** A shift-click: quick-move until the slot is empty or holds another item, as the game repeats it. */
    private void shiftClick(int index) {
        AbstractContainerMenu menu = player.containerMenu;
        Slot slot = menu.slots.get(index);
        ItemStack moved = menu.quickMoveStack(player, index);
        // Each pass moves what it can. The loop stops when a pass moved nothing (an empty result)
        // or the slot now holds a different item from the one just moved, so a stack that needs
        // several passes is moved completely.
        while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
            moved = menu.quickMoveStack(player, index);
        }
        menu.broadcastChanges();
    }

    private void inventory() {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty()) {
                System.out.println(i + ": " + stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                        + (stack.isDamaged() ? " (damage " + stack.getDamageValue() + ")" : ""));
            }
        }
        Wallet w = Wallet.of(player);
        System.out.println("wallet: " + UsdFormat.format(w.getUsdCents()) + ", BTC sat " + w.getBtcSatoshi() + ", ETH " + w.getEthUnits()
                + ", KAS " + w.getKasSompi() + ", XCH " + w.getXchMojo() + ", XMR " + w.getXmrAtomicUnits()
                + ", LTC " + w.getLtcLitoshi() + ", DOGE " + w.getDogeKoinu());
    }

    /** A live edit of the server config, as editing the config file does. */
    @SuppressWarnings("unchecked")
    private void config(String key, String value) {
        try {
            // The key is the Java field name in Config, such as POOL_FEE_PERCENT, not the key in
            // the config file. An unknown name throws NoSuchFieldException, which is reported
            // below.
            ModConfigSpec.ConfigValue<Object> v = (ModConfigSpec.ConfigValue<Object>) Config.class.getField(key).get(null);
            Object def = v.getDefault();
            // The value is parsed by the type of the default. Boolean.valueOf yields false for
            // anything but "true" in any case. "config POOL_FEE_PERCENT 5" becomes 5.0 because
            // that default is a Double. A non-number throws NumberFormatException, which main
            // reports.
            v.set(def instanceof Boolean ? Boolean.valueOf(value) : def instanceof Integer ? (Object) Integer.valueOf(value) : Double.valueOf(value));
            System.out.println(key + " = " + v.get());
        } catch (ReflectiveOperationException e) {
            System.out.println("! no config key " + key);
        }
    }

    /** Every chat line, title and broadcast each player got since the last line, and the client's own chat. */
    private void printReceived() {
        for (ServerPlayer p : host.server.getPlayerList().getPlayers()) {
            String name = p.getGameProfile().getName();
            print(name, "", p.received);
            print(name, "title: ", p.titles);
        }
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null) {
            print(local.getGameProfile().getName(), "client: ", local.chat);
        }
    }

    private void print(String name, String kind, List<Component> lines) {
        // Printing resumes after the entries already printed for this exact list. If the list was
        // cleared, the offset exceeds its size, nothing prints, and the put below resets the
        // offset.
        int from = printed.getOrDefault(lines, 0);
        for (int i = from; i < lines.size(); i++) {
            System.out.println("[" + name + "] " + kind + lines.get(i).getString());
        }
        printed.put(lines, lines.size());
    }
}
