/*
 * Tests the software lab, which researches operating systems using compute from hosting racks
 * reached through a switch. lab() lays out rack, switch and lab in a row running east, and can
 * fill every rack bay with a server holding 15 GPUs; powerAndTick refills switch and rack energy
 * before every tick so that power never runs short. Research state belongs to the level and is
 * read through SoftwareResearch.get, and the config toggles a test changes are restored after it.
 */
package com.example.datacenter.software;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.Config;
import com.example.datacenter.cable.SwitchBlockEntity;
import com.example.datacenter.example.Host;
import com.example.datacenter.hosting.HostingRackBlockEntity;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SoftwareLabTest {
    static final BlockPos RACK = new BlockPos(60, 70, 60);
    /**
     * Each position is one block east of the previous one, so the switch touches both the rack and
     * the lab.
     */
    static final BlockPos SWITCH = RACK.east();
    static final BlockPos LAB = SWITCH.east();

    final Host host = Host.start();
    final ServerPlayer alice = host.join("alice");

    @AfterEach
    void reset() {
        Config.INCIDENTS_ENABLED.set(true);
        Config.SOFTWARE_ENABLED.set(true);
    }

    SoftwareLabBlockEntity lab(boolean withCompute) {
        // Incidents are switched off for every lab setup, and reset switches them on again.
        Config.INCIDENTS_ENABLED.set(false);
        // Mid-2012: Ubuntu 12.04 is out.
        host.level().setGameTime(600_000);
        host.place(alice, LAB, ModBlocks.SOFTWARE_LAB.get(), null);
        host.place(alice, SWITCH, ModBlocks.SWITCH.get(), null);
        if (withCompute) {
            host.place(alice, RACK, ModBlocks.HOSTING_RACK.get(), null);
            ItemStack server = new ItemStack(ModItems.SERVER.get());
            server.set(DataComponents.CONTAINER,
                    ItemContainerContents.fromItems(Collections.nCopies(15, new ItemStack(ModItems.GPU.get()))));
            HostingRackBlockEntity rack = (HostingRackBlockEntity) host.level().getBlockEntity(RACK);
            for (int bay = 0; bay < HostingRackBlockEntity.BAYS; bay++) {
                // Each bay gets its own copy of the same loaded server.
                rack.getInventory().setStackInSlot(bay, server.copy());
            }
        }
        return (SoftwareLabBlockEntity) host.level().getBlockEntity(LAB);
    }

    void powerAndTick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ((SwitchBlockEntity) host.level().getBlockEntity(SWITCH)).getEnergyStorage().receiveEnergy(1000, false);
            if (host.level().getBlockEntity(RACK) instanceof HostingRackBlockEntity rack) {
                rack.getEnergyStorage().receiveEnergy(HostingRackBlockEntity.ENERGY_CAPACITY, false);
            }
            host.tick(1);
        }
    }

    @Test
    void labFedByARackThroughASwitchUnlocksTheSystemOnceAndAnnouncesIt() {
        SoftwareLabBlockEntity lab = lab(true);
        host.use(alice, LAB);
        // The button id is the system's ordinal; the client menu's block entity must then report
        // that job, so the choice reached the client.
        host.click(alice, OperatingSystem.UBUNTU_12_04.ordinal());
        assertSame(OperatingSystem.UBUNTU_12_04, ((SoftwareLabMenu) host.clientMenu()).getBlockEntity().getClientJob());

        // One hundred fully powered ticks finish the research: the system unlocks, demand drops to
        // 0, and exactly one message names it.
        powerAndTick(100);
        SoftwareResearch research = SoftwareResearch.get(host.level());
        assertTrue(research.isUnlocked(OperatingSystem.UBUNTU_12_04));
        assertEquals(0, lab.activeDemandUnits());
        assertEquals(1, alice.received.stream()
                .filter(c -> c.getString().contains(OperatingSystem.UBUNTU_12_04.displayName().getString())).count());
        // Once unlocked it can't be researched again.
        host.click(alice, OperatingSystem.UBUNTU_12_04.ordinal());
        assertEquals(0, lab.activeDemandUnits());
        assertFalse(research.unlock(host.level(), OperatingSystem.UBUNTU_12_04));
    }

    @Test
    void labWithoutComputeMakesNoProgressAndDropsAJobThatBecameUnavailable() {
        SoftwareLabBlockEntity lab = lab(false);
        // A system not yet released at this game time is not started, so demand stays 0.
        lab.startJob(OperatingSystem.CENTOS_7);
        assertEquals(0, lab.activeDemandUnits(), "CentOS 7 is not released in 2012");
        lab.startJob(OperatingSystem.UBUNTU_12_04);
        // A released job keeps one demand unit, but with no rack it makes no progress in 50 ticks.
        powerAndTick(50);
        assertFalse(SoftwareResearch.get(host.level()).isUnlocked(OperatingSystem.UBUNTU_12_04));
        assertEquals(1, lab.activeDemandUnits());

        Config.SOFTWARE_ENABLED.set(false);
        // With software disabled the job is dropped on the next tick and demand returns to 0.
        powerAndTick(1);
        assertEquals(0, lab.activeDemandUnits());
    }

    @Test
    void availableKeepsListingOrderAndReleaseDates() {
        SoftwareResearch research = SoftwareResearch.get(host.level());
        // Unlocked out of order, yet available returns systems in listing order and leaves out one
        // not yet released on the given day.
        research.unlock(host.level(), OperatingSystem.UBUNTU_20_04);
        research.unlock(host.level(), OperatingSystem.UBUNTU_12_04);
        assertEquals(List.of(OperatingSystem.UBUNTU_8_04, OperatingSystem.UBUNTU_12_04),
                research.available(OperatingSystem.Platform.SERVER, LocalDate.of(2019, 1, 1)));
        assertEquals(List.of(OperatingSystem.UBUNTU_8_04, OperatingSystem.UBUNTU_12_04, OperatingSystem.UBUNTU_20_04),
                research.available(OperatingSystem.Platform.SERVER, LocalDate.of(2021, 1, 1)));
    }
}
