package com.example.datacenter.incident;

import com.example.datacenter.Config;
import com.example.datacenter.component.Reliability;
import com.example.datacenter.hosting.HostingReputation;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.power.GridCapacity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/**
 * The facade the rest of the mod talks to: roll and query in one place.
 * The queries, e.g. `Incidents.coolantLeak(level, pos)`, answer false
 * whenever there is no manager, as on the client.
 */
public final class Incidents {

    private Incidents() {}

    /** Ticks per fictional year at the current mining pace (8766 h/yr). */
    private static double ticksPerYear() {
        // Example: at 0.01 fictional hours per tick, a year is 876600 ticks.
        return 8766.0 / MiningEra.fictionalHoursPerTick();
    }

    /** Per-tick probability for an annual hazard. */
    private static double chancePerTick(IncidentType type) {
        // Spreads the annual rate across the fictional year. Doubling INCIDENT_FREQUENCY doubles
        // the chance. The result assumes one roll per tick.
        return type.annualRate() * Config.INCIDENT_FREQUENCY.get() / ticksPerYear();
    }

    private static boolean enabled() {
        return Config.INCIDENTS_ENABLED.get() && Config.INCIDENT_FREQUENCY.get() > 0;
    }

    /** Expires incidents every tick; rolls grid outages and DDoS once per second. */
    public static void tickSite(MinecraftServer server) {
        ServerLevel level = server.overworld();
        long gameTime = level.getGameTime();
        IncidentManager manager = IncidentManager.get(level);
        manager.tick(server, gameTime);

        // Expiry above runs every tick. The rolls below run only on every 20th server tick, so
        // each chance is multiplied by 20 to keep the same expected rate per second.
        if (server.getTickCount() % 20 != 0 || !enabled()) return;
        RandomSource random = level.getRandom();

        // Grid outage: only while we are actually pulling power.
        if (GridCapacity.usedLastTick(level) > 0
                && random.nextDouble() < chancePerTick(IncidentType.GRID_OUTAGE) * 20) {
            manager.openIncident(level, IncidentType.GRID_OUTAGE, null, -1);
        }

        // DDoS: only once the unlocked hosting class is above the lowest one;
        // a recently seen backbone switch cuts the attack to half its
        // minimum duration.
        boolean worthAttacking = HostingReputation.get(level).getUnlockedClass().ordinal() >= 1;
        // The conditions short-circuit in order. The switch check runs only when openIncident has
        // actually opened a new DDoS, so an attack that is already open is never shortened again.
        if (worthAttacking
                && random.nextDouble() < chancePerTick(IncidentType.DDOS) * 20
                && manager.openIncident(level, IncidentType.DDOS, null, -1)
                && hasBackboneSwitch(level)) {
            manager.shortenSiteIncident(IncidentType.DDOS,
                    level.getGameTime() + 20L * IncidentType.DDOS.minSeconds() / 2);
        }
    }

    private static boolean hasBackboneSwitch(ServerLevel level) {
        return BackboneWatch.seenRecently(level);
    }

    /**
     * Per-machine rolls for one machine. Temperature scales the hazards;
     * one of the powered bays is picked when a PSU trips.
     */
    public static void rollMachine(ServerLevel level, BlockPos pos, float tempC,
                                   boolean hasFans, boolean liquidCooled,
                                   List<Integer> poweredBays, RandomSource random) {
        // A crash rate of 0 means this overload never rolls a software crash.
        rollMachine(level, pos, tempC, hasFans, liquidCooled, poweredBays, random, 0.0);
    }

    /**
     * Overload with the software-crash hazard: softwareCrashRate scales the
     * crash chance, and 0 disables it. It goes through the same
     * not-already-open dedup as the other faults.
     */
    public static void rollMachine(ServerLevel level, BlockPos pos, float tempC,
                                   boolean hasFans, boolean liquidCooled,
                                   List<Integer> poweredBays, RandomSource random,
                                   double softwareCrashRate) {
        // Fan and coolant faults also need HEAT_ENABLED. PSU and software faults are rolled
        // regardless of heat settings.
        if (!enabled()) return;
        double heat = Reliability.heatFactor(tempC);
        IncidentManager manager = IncidentManager.get(level);
        boolean thermalFaults = Config.HEAT_ENABLED.get();

        // Checking isOpen first skips the random roll for a fault that is already open.
        // openIncident would also drop the duplicate.
        if (thermalFaults && hasFans && !manager.isOpen(level, pos, IncidentType.FAN_SEIZURE)
                && random.nextDouble() < chancePerTick(IncidentType.FAN_SEIZURE) * heat) {
            manager.openIncident(level, IncidentType.FAN_SEIZURE, pos, -1);
        }
        if (thermalFaults && liquidCooled && !manager.isOpen(level, pos, IncidentType.COOLANT_LEAK)
                && random.nextDouble() < chancePerTick(IncidentType.COOLANT_LEAK) * heat) {
            manager.openIncident(level, IncidentType.COOLANT_LEAK, pos, -1);
        }
        // The chance scales with the number of powered bays. Example: four bays give four times
        // the single-bay chance. One of those bays is then chosen uniformly to trip.
        if (!poweredBays.isEmpty() && !manager.isOpen(level, pos, IncidentType.PSU_TRIP)
                && random.nextDouble() < chancePerTick(IncidentType.PSU_TRIP) * heat * poweredBays.size()) {
            int bay = poweredBays.get(random.nextInt(poweredBays.size()));
            manager.openIncident(level, IncidentType.PSU_TRIP, pos, bay);
        }
        if (softwareCrashRate > 0 && !manager.isOpen(level, pos, IncidentType.SOFTWARE_CRASH)
                && random.nextDouble() < chancePerTick(IncidentType.SOFTWARE_CRASH) * softwareCrashRate) {
            manager.openIncident(level, IncidentType.SOFTWARE_CRASH, pos, -1);
        }
    }

    // --- consumers' queries ----------------------------------------------

    public static boolean softwareCrashed(Level level, BlockPos pos) {
        IncidentManager manager = IncidentManager.of(level);
        return manager != null && manager.isOpen(level, pos, IncidentType.SOFTWARE_CRASH);
    }

    public static boolean fanSeized(Level level, BlockPos pos) {
        IncidentManager manager = IncidentManager.of(level);
        return manager != null && manager.isOpen(level, pos, IncidentType.FAN_SEIZURE);
    }

    public static boolean coolantLeak(Level level, BlockPos pos) {
        IncidentManager manager = IncidentManager.of(level);
        return manager != null && manager.isOpen(level, pos, IncidentType.COOLANT_LEAK);
    }

    public static int trippedBay(Level level, BlockPos pos) {
        IncidentManager manager = IncidentManager.of(level);
        return manager == null ? -1 : manager.trippedBay(level, pos);
    }

    public static boolean gridOutage(Level level) {
        IncidentManager manager = IncidentManager.of(level);
        return manager != null && manager.isSiteOpen(IncidentType.GRID_OUTAGE);
    }

    /** Hosting factor: 0.25 while a DDoS is open, otherwise 1. */
    public static float hostingFactor(Level level) {
        IncidentManager manager = IncidentManager.of(level);
        // A DDoS anywhere reduces hosting everywhere, because site incidents have no dimension.
        return manager != null && manager.isSiteOpen(IncidentType.DDOS) ? 0.25F : 1.0F;
    }

    /** Any fan, coolant or PSU fault on this machine. */
    public static boolean anyFault(Level level, BlockPos pos) {
        IncidentManager manager = IncidentManager.of(level);
        if (manager == null) return false;
        // SOFTWARE_CRASH is not counted here.
        return manager.isOpen(level, pos, IncidentType.FAN_SEIZURE)
                || manager.isOpen(level, pos, IncidentType.COOLANT_LEAK)
                || manager.isOpen(level, pos, IncidentType.PSU_TRIP);
    }

    /** Clears every repairable fault on one machine. */
    public static int repairMachine(ServerLevel level, BlockPos pos) {
        // Self-clearing faults are left open, so the count covers only repairable ones.
        return IncidentManager.get(level).resolveAllAt(level, pos);
    }

    /** A fan bay changed: clears its fan seizure. */
    public static void onFanBayChanged(Level level, BlockPos pos) {
        if (level instanceof ServerLevel server) {
            // Fan seizures are stored with detail -1, so -1 must be passed here to match them.
            IncidentManager.get(server).resolve(server, IncidentType.FAN_SEIZURE, pos, -1);
        }
    }

    /** A bay changed: clears a PSU trip on that bay. */
    public static void onBayChanged(Level level, BlockPos pos, int bay) {
        if (level instanceof ServerLevel server) {
            // Clears only a trip stored on this exact bay. A trip on another bay stays open.
            IncidentManager.get(server).resolve(server, IncidentType.PSU_TRIP, pos, bay);
        }
    }

    /** A machine block is gone. */
    public static void forget(ServerLevel level, BlockPos pos) {
        IncidentManager.get(level).forgetMachine(level, pos);
    }
}
