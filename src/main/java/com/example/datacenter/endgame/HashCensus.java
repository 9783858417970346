package com.example.datacenter.endgame;

import com.example.datacenter.mining.MiningAlgorithm;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.registry.ModAdvancements;
import com.example.datacenter.util.HashrateFormat;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Total SHA-256 hashrate across the server, and the milestone each sustained total
 * earns. A milestone is reached when the combined output of all SHA-256 miners
 * sustains the milestone's required hashrate (scaled by {@link ComputeCensus#scale()}).
 */
public final class HashCensus {

    /** Ticks above threshold before a milestone is awarded (5 seconds). */
    public static final int SUSTAIN_TICKS = 100;

    /**
     * One tick's SHA-256 hashrate sum; endTick moves it into lastTotal and zeroes it.
     */
    private static double thisTick;
    /**
     * Consecutive ticks the total has met the current next milestone's threshold.
     */
    private static int sustained;
    private static double lastTotal;

    private HashCensus() {}

    /**
     * Add this tick's throughput for a source of {@code algorithm}; only SHA-256
     * counts. Swept in {@link #endTick}.
     */
    public static void report(Level level, MiningAlgorithm algorithm, double hashesPerSecond) {
        // Only server-side, positive SHA-256 throughput counts; every other algorithm is ignored.
        if (level.isClientSide || algorithm != MiningAlgorithm.SHA256 || hashesPerSecond <= 0) {
            return;
        }
        thisTick += hashesPerSecond;
    }

    /** The last completed tick's total fleet hashrate, in H/s. */
    public static double lastTotalHashesPerSecond() {
        return lastTotal;
    }

    /**
     * Sweep this tick's total and check the milestone ladder, awarding the next
     * unreached milestone after {@link #SUSTAIN_TICKS} consecutive ticks at or
     * above its scaled threshold.
     */
    public static void endTick(MinecraftServer server) {
        // Swap happens before any early return, so the sum resets even with no overworld or a
        // finished ladder.
        lastTotal = thisTick;
        thisTick = 0;
        ServerLevel level = server.overworld();
        if (level == null) {
            return;
        }
        Records records = Records.get(level);
        HashMilestone next = records.next();
        if (next == null) {
            return; // the ladder is complete
        }
        // Threshold uses the same config scale as the compute ladder, read live each tick.
        if (lastTotal < next.requiredHashesPerSecond(ComputeCensus.scale())) {
            sustained = 0; // a dip resets the streak
            return;
        }
        // Awards on the 100th consecutive qualifying tick, then restarts the streak for the next
        // milestone.
        if (++sustained >= SUSTAIN_TICKS) {
            sustained = 0;
            records.mark(next);
            ModAdvancements.award(server, next.advancementPath());
            announce(server, level, next);
        }
    }

    private static void announce(MinecraftServer server, ServerLevel level, HashMilestone milestone) {
        LocalDate today = MiningEra.currentDate(level);
        // Truncated whole years by 365-day division; a negative result means the world reached it
        // before the real date.
        long years = ChronoUnit.DAYS.between(milestone.realDate, today) / 365L;
        Component comparison = years < 0
                ? Component.translatable("news.milestone.ahead", -years)
                : Component.translatable("news.milestone.behind", years);
        Component message = Component.translatable("news.prefix")
                .append(Component.translatable("news.hashmilestone",
                Component.translatable(milestone.nameKey()),
                HashrateFormat.format((long) milestone.hashesPerSecond),
                milestone.realDate.getYear(), comparison));
        server.getPlayerList().broadcastSystemMessage(message, false);
    }

    /** Which milestones this world has already reached, persisted across restarts. */
    public static class Records extends SavedData {
        private static final String ID = "datacenter_hash_records";

        private final Set<String> reached = new HashSet<>();

        public static Records get(ServerLevel level) {
            // Always the overworld's storage, shared by every dimension.
            return level.getServer().overworld().getDataStorage()
                    .computeIfAbsent(new Factory<>(Records::new, Records::load), ID);
        }

        /** The next milestone this world needs, or null if the ladder is complete. */
        public HashMilestone next() {
            // Declaration order decides which milestone comes next.
            for (HashMilestone m : HashMilestone.values()) {
                if (!reached.contains(m.key)) {
                    return m;
                }
            }
            return null;
        }

        void mark(HashMilestone milestone) {
            reached.add(milestone.key);
            setDirty();
        }

        private static Records load(CompoundTag tag, HolderLookup.Provider registries) {
            Records records = new Records();
            for (Tag t : tag.getList("reached", Tag.TAG_STRING)) {
                records.reached.add(t.getAsString());
            }
            return records;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            ListTag list = new ListTag();
            for (String key : reached) {
                list.add(StringTag.valueOf(key));
            }
            tag.put("reached", list);
            return tag;
        }
    }
}
