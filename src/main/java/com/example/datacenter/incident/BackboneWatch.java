package com.example.datacenter.incident;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Liveness beacon for the backbone monitor. The machine reports while it runs; report times are
 * kept per server on the overworld clock, so the check is dimension-free.
 */
public final class BackboneWatch {
    /** How long the monitor may stay silent and still count as seen. */
    private static final long GRACE_TICKS = 20;

    /**
     * Weak keys let a stopped server's entry be collected without explicit cleanup.
     */
    private static final Map<MinecraftServer, Long> LAST_SEEN = new WeakHashMap<>();

    private BackboneWatch() {
    }

    /** Records that the monitor ran at the current overworld time. */
    public static void report(ServerLevel level) {
        LAST_SEEN.put(level.getServer(), level.getServer().overworld().getGameTime());
    }

    /** Whether the monitor has reported within the grace window. */
    public static boolean seenRecently(ServerLevel level) {
        Long last = LAST_SEEN.get(level.getServer());
        // Seen means a report within the last 20 ticks on the overworld clock; no report at all
        // reads as unseen.
        return last != null && level.getServer().overworld().getGameTime() - last <= GRACE_TICKS;
    }
}
