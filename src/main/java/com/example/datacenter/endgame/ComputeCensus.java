package com.example.datacenter.endgame;

import com.example.datacenter.Config;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.registry.ModAdvancements;
import com.example.datacenter.wallet.MachineOwner;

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
 * Total compute on the server. A {@link ComputeMilestone} is reached when that total
 * sustains the milestone's required compute (scaled by {@link Config#MILESTONE_SCALE}),
 * and, for milestones that ask for it, at least half of it comes from datacenter-grade
 * machines.
 *
 * The running total is fed via {@link #report}, then swept and announced at
 * {@link #endTick} with the same 100-tick sustained logic and world broadcast as the
 * hashrate ladder in {@link HashCensus}.
 */
public final class ComputeCensus {

    /** Real FLOPS one compute byte/tick stands for. */
    public static final double FLOPS_PER_COMPUTE_BYTE_TICK = 8.628571428571428E08;

    /** Ticks above threshold before a compute milestone is awarded (as hashrate's ladder). */
    public static final int SUSTAIN_TICKS = 100;

    /**
     * Running sum of every report since the last sweep; endTick moves it into lastTotal and zeroes
     * it, so it only ever holds one tick's load.
     */
    private static double thisTick;
    /** This tick's datacenter-grade load. */
    private static double thisTickDatacenter;
    /**
     * Datacenter-grade load from the last sweep, kept alongside lastTotal so lastDatacenterShare
     * reads a matching pair.
     */
    private static double lastDatacenter;
    /**
     * Consecutive qualifying ticks for the current next milestone; any failing tick resets it to
     * zero.
     */
    private static int sustained;
    private static double lastTotal;

    private ComputeCensus() {}

    /**
     * Add compute load to this tick's total, swept in {@link #endTick}.
     */
    public static void report(Level level, double computePerTick) {
        // Passing zero grade means this load counts toward the total but never toward the
        // datacenter share.
        report(level, computePerTick, 0);
    }

    /**
     * As {@link #report(Level, double, double)}, credited to the machine's owner on the
     * leaderboard as well.
     */
    public static void report(Level level, MachineOwner owner,
                              double computePerTick, double datacenterGradePerTick) {
        report(level, computePerTick, datacenterGradePerTick);
        // Leaderboard credit is server-side only and skips non-positive load, matching the guard
        // in the three-argument overload.
        if (level instanceof ServerLevel server && computePerTick > 0) {
            Leaderboard.compute(owner.key(server), computePerTick);
        }
    }

    /** As {@link #report(Level, double)}, also crediting the datacenter-weighted grade. */
    public static void report(Level level, double computePerTick, double datacenterGradePerTick) {
        // Client-side levels and zero or negative load are dropped, so the total can never go down
        // within a tick.
        if (level.isClientSide || computePerTick <= 0) {
            return;
        }
        thisTick += computePerTick;
        // Negative grade is clamped to zero; grade is not capped at the compute value, so the
        // share can exceed 1.
        thisTickDatacenter += Math.max(0, datacenterGradePerTick);
    }

    /**
     * The share of last sweep's compute that came from datacenter-grade machines.
     */
    public static double lastDatacenterShare() {
        // With no load the share is 0 rather than NaN from 0/0, so a majority milestone fails on
        // an idle server.
        return lastTotal <= 0 ? 0 : lastDatacenter / lastTotal;
    }

    /** The last sweep's total grid compute, in compute bytes per tick. */
    public static double lastTotalComputePerTick() {
        return lastTotal;
    }

    /** The live milestone target scale from the config. */
    public static double scale() {
        return Config.MILESTONE_SCALE.get();
    }

    /**
     * Sweep this tick's total and check the milestone ladder, awarding the next
     * unreached milestone after {@link #SUSTAIN_TICKS} consecutive ticks at or
     * above its scaled threshold.
     */
    public static void endTick(MinecraftServer server) {
        // Swap happens before any early return, so the per-tick sums reset even when there is no
        // overworld or the ladder is done.
        lastTotal = thisTick;
        lastDatacenter = thisTickDatacenter;
        thisTick = 0;
        thisTickDatacenter = 0;
        ServerLevel level = server.overworld();
        if (level == null) {
            return;
        }
        Records records = Records.get(level);
        ComputeMilestone next = records.next();
        if (next == null) {
            return; // the ladder is complete
        }
        // Milestones without the majority flag pass regardless of grade; others need at least
        // half, e.g. 60 of 100 passes, 49 of 100 fails.
        boolean gradeOk = !next.requiresDatacenterMajority || lastDatacenterShare() >= 0.5;
        // Falling short on either total or grade breaks the streak, so the 100 ticks must be
        // consecutive.
        if (lastTotal < next.requiredComputePerTick(scale()) || !gradeOk) {
            sustained = 0;
            return;
        }
        // Awards on the 100th qualifying tick; the streak restarts so the following milestone
        // needs its own 100 ticks.
        if (++sustained >= SUSTAIN_TICKS) {
            sustained = 0;
            records.mark(next);
            ModAdvancements.award(server, next.advancementPath());
            announce(server, level, next);
        }
    }

    private static void announce(MinecraftServer server, ServerLevel level, ComputeMilestone milestone) {
        LocalDate today = MiningEra.currentDate(level);
        // Whole years by 365-day division, truncated toward zero; e.g. 400 days gives 1, -400
        // gives -1, which is shown as 1 year ahead.
        long years = ChronoUnit.DAYS.between(milestone.realDate, today) / 365L;
        Component comparison = years < 0
                ? Component.translatable("news.milestone.ahead", -years)
                : Component.translatable("news.milestone.behind", years);
        Component message = Component.translatable("news.prefix")
                .append(Component.translatable("news.milestone",
                Component.translatable(milestone.nameKey()),
                ComputeMilestone.formatFlops(milestone.flops),
                milestone.realDate.getYear(), comparison));
        server.getPlayerList().broadcastSystemMessage(message, false);
    }

    /** Which compute milestones this world has reached, persisted alongside hashrate's. */
    public static class Records extends SavedData {
        private static final String ID = "datacenter_compute_records";

        private final Set<String> reached = new HashSet<>();

        /**
         * Always stored on the overworld whichever level is passed, so all dimensions share one
         * record set.
         */
        public static Records get(ServerLevel level) {
            return level.getServer().overworld().getDataStorage()
                    .computeIfAbsent(new Factory<>(Records::new, Records::load), ID);
        }

        public boolean isReached(ComputeMilestone milestone) {
            return reached.contains(milestone.key);
        }

        /** The next milestone this world needs, or null if the ladder is complete. */
        public ComputeMilestone next() {
            // Milestones are checked in declaration order, so they are awarded strictly one after
            // another.
            for (ComputeMilestone m : ComputeMilestone.values()) {
                if (!reached.contains(m.key)) {
                    return m;
                }
            }
            return null;
        }

        void mark(ComputeMilestone milestone) {
            reached.add(milestone.key);
            setDirty();
        }

        private static Records load(CompoundTag tag, HolderLookup.Provider registries) {
            Records records = new Records();
            // Entries that are not string tags are skipped by the typed list read.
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
