/*
 * Keeps, per server, running totals of green FE reported and FE drawn during the current overworld
 * game tick. The first report in a new tick resets both totals. Every dimension reads the
 * overworld's clock, so reports from all levels add into one ledger for that tick. Amounts of zero
 * or less and client-side levels are ignored.
 */
package com.example.datacenter.power;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Per-server, per-tick ledger of green FE fed in and FE drawn by site equipment. */
public final class SitePower {

    private static final class Ledger {
        /**
         * Starting at Long.MIN_VALUE makes the first access always reset and stamp the ledger.
         */
        long tick = Long.MIN_VALUE;
        long green, drawn;
    }

    /**
     * Weak keys let the ledger of a stopped server be dropped together with the server.
     */
    private static final Map<MinecraftServer, Ledger> LEDGERS = new WeakHashMap<>();

    private SitePower() {}

    private static Ledger ledger(ServerLevel level) {
        MinecraftServer server = level.getServer();
        Ledger l = LEDGERS.computeIfAbsent(server, s -> new Ledger());
        long now = server.overworld().getGameTime();
        if (l.tick != now) {
            l.green = l.drawn = 0;
            l.tick = now;
        }
        return l;
    }

    public static void reportGreen(Level level, int fe) {
        if (fe > 0 && level instanceof ServerLevel sl) ledger(sl).green += fe;
    }

    public static void reportDrawn(Level level, int fe) {
        if (fe > 0 && level instanceof ServerLevel sl) ledger(sl).drawn += fe;
    }
}
