package com.example.datacenter.hosting;

import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.registry.ModAdvancements;

import java.util.Locale;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The provider's standing with its customers, as a saved-data singleton. The accumulated points
 * unlock {@link CustomerClass tiers}; each tier carries its own income multiplier.
 *
 * <p>Points accrue with serviced bay-hours and decay with throttling, downtime and crashes. A
 * certification level boosts the gain.
 */
public class HostingReputation extends SavedData {
    private static final String ID = "datacenter_hosting_reputation";

    public static final double MAX_POINTS = 1000.0;

    /** Points a paying bay earns per fictional hour of service. */
    public static final double GAIN_PER_BAY_HOUR = 0.05;

    /** Points a throttled bay costs per fictional hour. */
    public static final double THROTTLE_PENALTY_PER_BAY_HOUR = 0.05;

    /** Points a downed bay loses per fictional hour, per bay. */
    public static final double DOWNTIME_PENALTY_PER_BAY_HOUR = 0.025;

    /** Points lost on a crash. */
    public static final double CRASH_PENALTY = 20.0;

    /**
     * Mild hysteresis: a tier survives dipping within this many points of its threshold, so a
     * short dip does not strip a customer segment and restore it moments later.
     */
    public static final int DROP_MARGIN = 25;

    /** Reputation gain bonus per certification level while paying bays exist. */
    public static final double CERTIFICATION_GAIN_BONUS_PER_TIER = 0.25;

    private double points = 0.0;
    private CustomerClass unlocked = CustomerClass.HOBBYISTS;

    public static HostingReputation get(ServerLevel level) {
        // Stored on the overworld, so every dimension shares one reputation.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(HostingReputation::new, HostingReputation::load),
                ID);
    }

    /** Current accumulated standing, 0..{@link #MAX_POINTS}. */
    public double getPoints() {
        return this.points;
    }

    /** The best customer class this trust currently unlocks. */
    public CustomerClass getUnlockedClass() {
        return this.unlocked;
    }

    /**
     * Adjusts trust from one tick of service: {@code earningBays} serviced bays earn trust, or
     * cost it when {@code throttled}, with the gain boosted by {@code certificationLevel}. Each of
     * the {@code downBays} bleeds trust as well. Advances or drops a tier on the spot, with a
     * server announcement, when the change crosses a threshold.
     */
    public void recordService(MinecraftServer server, int earningBays, boolean throttled, int certificationLevel,
            int downBays) {
        double hours = MiningEra.fictionalHoursPerTick();
        double delta = 0.0;
        if (earningBays > 0) {
            // Throttling turns the whole gain into a loss; the certification bonus never applies
            // to it.
            delta += throttled
                    ? -THROTTLE_PENALTY_PER_BAY_HOUR * earningBays * hours
                    : GAIN_PER_BAY_HOUR * earningBays * hours * (1.0 + CERTIFICATION_GAIN_BONUS_PER_TIER * certificationLevel);
        }
        // Negative downBays count as zero, so they never add trust.
        delta -= DOWNTIME_PENALTY_PER_BAY_HOUR * Math.max(0, downBays) * hours;
        if (delta != 0.0) adjust(server, delta);
    }

    /**
     * A flat reputation hit of {@code points}.
     */
    public void penalize(MinecraftServer server, double points) {
        // The sign of the argument is ignored; this always subtracts.
        adjust(server, -Math.abs(points));
    }

    /** A crash costs trust. */
    public void recordCrash(MinecraftServer server) {
        adjust(server, -CRASH_PENALTY);
    }

    private void adjust(MinecraftServer server, double delta) {
        // Clamped to 0..MAX_POINTS, so penalties at zero and gains at the cap change nothing
        // visible but still mark the data dirty.
        this.points = Math.max(0.0, Math.min(MAX_POINTS, this.points + delta));
        this.setDirty();

        CustomerClass next = classFor(this.points, this.unlocked);
        if (next != this.unlocked) {
            boolean gained = next.ordinal() > this.unlocked.ordinal();
            this.unlocked = next;
            if (gained) {
                // Award the new tier and every customer segment beneath it; the Hobbyists tier
                // (ordinal 0) is skipped.
                for (CustomerClass c : CustomerClass.values()) {
                    // A jump of several tiers at once awards every skipped tier's advancement too.
                    if (c.ordinal() >= 1 && c.ordinal() <= next.ordinal()) {
                        ModAdvancements.award(server, "operations/customers_"
                                + c.name().toLowerCase(Locale.ROOT));
                    }
                }
            }
            Component message = Component.translatable(
                    gained ? "news.hosting.reputation_up" : "news.hosting.reputation_down",
                    Component.translatable(next.translationKey()),
                    Math.round((next.incomeMultiplier - 1.0) * 100.0));
            server.getPlayerList().broadcastSystemMessage(
                    Component.translatable("news.prefix").append(message), false);
        }
    }

    /**
     * The best class reachable at {@code points}, demoting with a dead band: a demotion only
     * lands once the points fall more than {@link #DROP_MARGIN} below the current tier's threshold.
     */
    static CustomerClass classFor(double points, CustomerClass current) {
        CustomerClass best = CustomerClass.HOBBYISTS;
        for (CustomerClass c : CustomerClass.values()) {
            // Assumes the enum lists tiers in rising threshold order, so the last tier passed is
            // the best one.
            if (points >= c.threshold) best = c;
        }
        // Dead band example: with a current tier at threshold 200, points of 176 keep that tier,
        // and 174 drop to whatever tier the points reach.
        if (best.ordinal() < current.ordinal() && points >= current.threshold - DROP_MARGIN) {
            return current;
        }
        return best;
    }

    private static HostingReputation load(CompoundTag tag, HolderLookup.Provider registries) {
        HostingReputation rep = new HostingReputation();
        rep.points = tag.getDouble("points");
        // The class is persisted by ordinal, so reordering CustomerClass changes what saved worlds
        // load as.
        rep.unlocked = CustomerClass.ofOrdinal(tag.getInt("class"));
        return rep;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putDouble("points", this.points);
        tag.putInt("class", this.unlocked.ordinal());
        return tag;
    }
}
