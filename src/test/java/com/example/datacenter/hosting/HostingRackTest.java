/*
 * Measures what a powered hosting rack pays its owner each tick. It checks how that pay scales
 * with the unlocked customer class and that it drops to a quarter while a DDoS incident is open.
 * The `rack` helper turns random incidents off so they cannot change earnings, and `reset` turns
 * them back on because config values outlive a test.
 */
package com.example.datacenter.hosting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.datacenter.Config;
import com.example.datacenter.StarterKit;
import com.example.datacenter.endgame.ComputeCensus;
import com.example.datacenter.example.Host;
import com.example.datacenter.incident.IncidentManager;
import com.example.datacenter.incident.IncidentType;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.wallet.Wallet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HostingRackTest {
    static final BlockPos POS = new BlockPos(40, 70, 40);
    final Host host = Host.start();
    final ServerPlayer alice = host.join("alice");

    HostingRackBlockEntity rack() {
        Config.INCIDENTS_ENABLED.set(false);
        alice.setPermissionLevel(2);
        host.place(alice, POS, ModBlocks.HOSTING_RACK.get(), null);
        return (HostingRackBlockEntity) host.level().getBlockEntity(POS);
    }

    /** USD cents the owner earns over {@code ticks} powered ticks. */
    long earn(HostingRackBlockEntity rack, int ticks) {
        long before = Wallet.of(alice).getUsdCents();
        for (int i = 0; i < ticks; i++) {
            // Fills the buffer to capacity before every tick so power never limits earnings.
            rack.getEnergyStorage().receiveEnergy(HostingRackBlockEntity.ENERGY_CAPACITY, false);
            host.tick(1);
        }
        return Wallet.of(alice).getUsdCents() - before;
    }

    @AfterEach
    void reset() {
        Config.INCIDENTS_ENABLED.set(true);
    }

    @Test
    void rackEarnsByCustomerClassAndAQuarterDuringADdos() {
        HostingRackBlockEntity rack = rack();
        rack.getInventory().setStackInSlot(0, StarterKit.assembledStarterServer());
        HostingReputation reputation = HostingReputation.get(host.level());
        // Expected cents per tick for one serviced bay: the hourly bay rate times the fictional
        // hours one tick stands for.
        double perTick = HostingRackBlockEntity.CENTS_PER_BAY_HOUR * MiningEra.fictionalHoursPerTick();

        double points = reputation.getPoints();
        // A one-cent tolerance absorbs rounding into whole wallet cents.
        assertEquals(200 * perTick, earn(rack, 200), 1);
        // 200 ticks of one serviced bay were reported to the reputation.
        assertEquals(200 * HostingReputation.GAIN_PER_BAY_HOUR * MiningEra.fictionalHoursPerTick(),
                reputation.getPoints() - points, 1e-9);
        // The starter server's CPU is the only compute reported to the census.
        assertEquals(ModItems.CPU.get().computePerTick(), ComputeCensus.lastTotalComputePerTick());

        // Startups pay more.
        reputation.recordService(host.server, 20_000, false, 0, 0);
        assertSame(CustomerClass.STARTUPS, reputation.getUnlockedClass());
        assertEquals(200 * perTick * CustomerClass.STARTUPS.incomeMultiplier, earn(rack, 200), 1);

        IncidentManager.get(host.level()).openIncident(host.level(), IncidentType.DDOS, null, -1);
        // The same 200 ticks pay a quarter as much while the DDoS is open.
        assertEquals(200 * perTick * CustomerClass.STARTUPS.incomeMultiplier / 4, earn(rack, 200), 1);
    }
}
