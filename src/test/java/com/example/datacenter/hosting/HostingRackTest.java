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
import com.example.datacenter.skyblock.HubCampus;
import com.example.datacenter.wallet.Wallet;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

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
        double perTick = HostingRackBlockEntity.CENTS_PER_BAY_HOUR * MiningEra.fictionalHoursPerTick();

        double points = reputation.getPoints();
        assertEquals(200 * perTick, earn(rack, 200), 1);
        // 200 ticks of one serviced bay were reported to the reputation.
        assertEquals(200 * HostingReputation.GAIN_PER_BAY_HOUR * MiningEra.fictionalHoursPerTick(),
                reputation.getPoints() - points, 1e-9);
        assertEquals(ModItems.CPU.get().computePerTick(), ComputeCensus.lastTotalComputePerTick());

        // Startups pay more.
        reputation.recordService(host.server, 20_000, false, 0, 0);
        assertSame(CustomerClass.STARTUPS, reputation.getUnlockedClass());
        assertEquals(200 * perTick * CustomerClass.STARTUPS.incomeMultiplier, earn(rack, 200), 1);

        IncidentManager.get(host.level()).openIncident(host.level(), IncidentType.DDOS, null, -1);
        assertEquals(200 * perTick * CustomerClass.STARTUPS.incomeMultiplier / 4, earn(rack, 200), 1);
    }

    @Test
    void stagingFillsOnlyEmptyBaysAndTheDemoEarnsNothing() throws Exception {
        HostingRackBlockEntity rack = rack();
        ItemStack own = new ItemStack(ModItems.SERVER.get());
        rack.getInventory().setStackInSlot(2, own);
        Method stage = HubCampus.class.getDeclaredMethod("stageDemoCabinets", ServerLevel.class, BlockPos.class);
        stage.setAccessible(true);
        assertEquals(1, stage.invoke(null, host.level(), POS.offset(-5, -5, -5)));
        for (int bay = 0; bay < HostingRackBlockEntity.BAYS; bay++) {
            ItemStack stack = rack.getInventory().getStackInSlot(bay);
            if (bay == 2) {
                assertSame(own, stack);
            } else {
                assertSame(ModItems.CPU.get(), stack.get(DataComponents.CONTAINER).getStackInSlot(0).getItem());
            }
        }
        assertEquals(0, earn(rack, 50));
    }
}
