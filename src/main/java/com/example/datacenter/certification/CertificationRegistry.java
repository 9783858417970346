package com.example.datacenter.certification;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The tiers terminals last published, per level and room (in memory). */
public final class CertificationRegistry {

    /** A room's air bounds; its walls and the machines in them are one block further out. */
    public record Room(BlockPos min, BlockPos max) {
        /**
         * Widened by one block on every side so the walls, and the machines in them, count as
         * inside.
         */
        boolean contains(BlockPos p) {
            return p.getX() >= min.getX() - 1 && p.getX() <= max.getX() + 1
                    && p.getY() >= min.getY() - 1 && p.getY() <= max.getY() + 1
                    && p.getZ() >= min.getZ() - 1 && p.getZ() <= max.getZ() + 1;
        }

        /**
         * Compares air bounds only. Two rooms sharing just a wall do not overlap, so both stay
         * published.
         */
        boolean overlaps(Room o) {
            return min.getX() <= o.max.getX() && o.min.getX() <= max.getX()
                    && min.getY() <= o.max.getY() && o.min.getY() <= max.getY()
                    && min.getZ() <= o.max.getZ() && o.min.getZ() <= max.getZ();
        }
    }

    /**
     * Weak keys let an unloaded level's entry be collected. Nothing here is saved.
     */
    private static final Map<Level, Map<Room, CertificationTier>> ROOMS = new WeakHashMap<>();

    private CertificationRegistry() {}

    /** A rebuilt room replaces whatever was published for the air it overlaps. */
    public static void publish(ServerLevel level, Room room, CertificationTier tier) {
        Map<Room, CertificationTier> rooms = ROOMS.computeIfAbsent(level, l -> new HashMap<>());
        // Clears every room whose air touches the new one before storing it. A rebuilt or enlarged
        // room therefore drops older results.
        rooms.keySet().removeIf(room::overlaps);
        // NONE only clears, so an uncertified or open room leaves no entry.
        if (tier.level > 0) rooms.put(room, tier);
    }

    /** The best tier level of a published room holding {@code pos}, else 0. */
    public static int levelAt(Level level, BlockPos pos) {
        int best = 0;
        for (Map.Entry<Room, CertificationTier> e : ROOMS.getOrDefault(level, Map.of()).entrySet()) {
            // A wall shared by two rooms takes the higher of their tiers.
            if (e.getKey().contains(pos)) best = Math.max(best, e.getValue().level);
        }
        return best;
    }
}
