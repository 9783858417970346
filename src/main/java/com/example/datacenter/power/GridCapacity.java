package com.example.datacenter.power;

import com.example.datacenter.Config;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Per-server ledger of FE drawn against the configured site grid capacity
 * ({@code GRID_SITE_CAPACITY_KW}; zero or less means unlimited), tracked per overworld tick.
 */
public final class GridCapacity {

    private static final class Ledger {
        long tick = Long.MIN_VALUE;
        long usedThisTick;
        long usedLastTick;
    }

    /**
     * The map holds the server weakly, so an integrated server that has shut down can release its
     * ledger.
     */
    private static final Map<MinecraftServer, Ledger> LEDGERS = new WeakHashMap<>();

    private GridCapacity() {}

    public static boolean isUnlimited() {
        return Config.GRID_SITE_CAPACITY_KW.get() <= 0;
    }

    public static long siteCapacityFe() {
        // 1 kW is counted as 1,000 FE per tick. For example, a 50 kW site allows 50,000 FE per
        // tick.
        return isUnlimited() ? Long.MAX_VALUE : Config.GRID_SITE_CAPACITY_KW.get() * 1000L;
    }

    private static Ledger ledger(ServerLevel level) {
        MinecraftServer server = level.getServer();
        Ledger l = LEDGERS.computeIfAbsent(server, s -> new Ledger());
        // Every dimension is timed on the overworld clock, so all levels on one server share the
        // same per-tick budget.
        long now = server.overworld().getGameTime();
        if (l.tick != now) {
            // If one or more ticks were skipped, last tick's usage resets to 0 instead of carrying
            // over an older total.
            l.usedLastTick = l.tick == now - 1 ? l.usedThisTick : 0;
            l.usedThisTick = 0;
            l.tick = now;
        }
        return l;
    }

    /** FE of capacity left this tick. */
    public static long remaining(ServerLevel level) {
        if (isUnlimited()) return Long.MAX_VALUE;
        return Math.max(0, siteCapacityFe() - ledger(level).usedThisTick);
    }

    /** Records FE drawn this tick; non-positive amounts are ignored. */
    public static void consume(ServerLevel level, long fe) {
        // Negative amounts are ignored, so a caller cannot give capacity back.
        if (fe <= 0) return;
        ledger(level).usedThisTick += fe;
    }

    /** FE recorded during the previous tick. */
    public static long usedLastTick(ServerLevel level) {
        return ledger(level).usedLastTick;
    }
}
