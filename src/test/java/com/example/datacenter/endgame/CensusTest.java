/*
 * Feeds the hash and compute censuses one report per tick and checks when a milestone is recorded.
 * A milestone only counts after the required level is held for an unbroken run of ticks, and a
 * single tick below it restarts the run. For the compute milestones that ask for it, the
 * datacenter-grade part must also be a large enough share of the total. `Records.next()` names the
 * milestone still to be reached.
 */
package com.example.datacenter.endgame;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.example.Host;
import com.example.datacenter.mining.MiningAlgorithm;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CensusTest {
    final Host host = Host.start();
    final ServerPlayer alice = host.join("alice");

    /**
     * Reports the same SHA-256 rate once before each of the given ticks.
     */
    void hash(double hashesPerSecond, int ticks) {
        for (int i = 0; i < ticks; i++) {
            HashCensus.report(host.level(), MiningAlgorithm.SHA256, hashesPerSecond);
            host.tick(1);
        }
    }

    void compute(double total, double datacenterGrade, int ticks) {
        for (int i = 0; i < ticks; i++) {
            ComputeCensus.report(host.level(), total, datacenterGrade);
            host.tick(1);
        }
    }

    @Test
    void hashMilestoneAwardsOnTheHundredthStraightTick() {
        HashCensus.Records records = HashCensus.Records.get(host.level());
        double enough = HashMilestone.GIGAHASH.requiredHashesPerSecond(ComputeCensus.scale());
        // Starts from a tick below the threshold.
        hash(0, 1);
        hash(enough, 60);
        hash(enough / 2, 1); // the dip resets the streak
        // The 99 straight ticks after the dip are one short of a hundred, so GIGAHASH is still the
        // next milestone.
        hash(enough, 99);
        assertSame(HashMilestone.GIGAHASH, records.next());
        hash(enough, 1);
        assertSame(HashMilestone.TERAHASH, records.next());
        assertTrue(alice.received.stream().map(Component::getString).anyMatch(s -> s.contains("1 GH/s network")));
    }

    @Test
    void computeMilestoneNeedsTheDatacenterMajorityWhereAsked() {
        ComputeCensus.Records records = ComputeCensus.Records.get(host.level());
        // Marks the earlier milestones as reached so TIANHE_2 is the one being tested.
        records.mark(ComputeMilestone.ROADRUNNER);
        records.mark(ComputeMilestone.JAGUAR);
        records.mark(ComputeMilestone.K_COMPUTER);
        // Twenty percent above the requirement, so only the datacenter share can hold the
        // milestone back.
        double enough = ComputeMilestone.TIANHE_2.requiredComputePerTick(ComputeCensus.scale()) * 1.2;
        compute(0, 0, 1);
        // 150 ticks with only a 40% datacenter share never count toward the milestone.
        compute(enough, enough * 0.4, 150);
        assertSame(ComputeMilestone.TIANHE_2, records.next());
        // At a 60% share the run starts again, and the milestone lands on its hundredth tick.
        compute(enough, enough * 0.6, 99);
        assertSame(ComputeMilestone.TIANHE_2, records.next());
        compute(enough, enough * 0.6, 1);
        assertSame(ComputeMilestone.SUMMIT, records.next());
    }
}
