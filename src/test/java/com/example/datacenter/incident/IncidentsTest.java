/*
 * Exercises the incident system. It covers machine rolls that open each fault type once, a timed
 * site incident that closes on schedule, and faults cleared by swapping parts. It also covers a
 * powered backbone switch that shortens a DDoS and the alarm panel's lamp states. Tests share the
 * level's single `IncidentManager` and read the messages the player received. The frequency config
 * is set back to 1.0 after each test because several tests raise it.
 */
package com.example.datacenter.incident;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.Config;
import com.example.datacenter.cable.SwitchBlockEntity;
import com.example.datacenter.cable.SwitchTier;
import com.example.datacenter.example.Host;
import com.example.datacenter.hosting.HostingReputation;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IncidentsTest {
    static final BlockPos RIG = new BlockPos(0, 70, 0);
    static final BlockPos PANEL = new BlockPos(0, 70, 4);
    final Host host = Host.start();
    final ServerLevel level = host.level();
    final ServerPlayer alice = host.join("alice");
    final IncidentManager manager = IncidentManager.get(level);

    boolean heard(String text) {
        return alice.received.stream().map(Component::getString).anyMatch(s -> s.contains(text));
    }

    int lamp() {
        // The lamp state comes from the panel's block state: 0 with nothing open, 1 for an
        // unacknowledged alarm, and 2 once it is acknowledged.
        return level.getBlockState(PANEL).getValue(AlarmPanelBlock.STATE);
    }

    @AfterEach
    void reset() {
        Config.INCIDENT_FREQUENCY.set(1.0);
    }

    @Test
    void machineRollsOpenEachFaultOnceWithItsFixHint() {
        // With frequency raised to 100 and 200,000 rolls, each fault these arguments allow is all
        // but certain to come up.
        Config.INCIDENT_FREQUENCY.set(100.0);
        for (int i = 0; i < 200_000; i++) {
            Incidents.rollMachine(level, RIG, 90f, true, true, List.of(0, 1), level.getRandom(), 5.0);
        }
        EnumSet<IncidentType> opened = EnumSet.noneOf(IncidentType.class);
        manager.openIncidents().forEach(incident -> opened.add(incident.type()));
        assertEquals(EnumSet.of(IncidentType.FAN_SEIZURE, IncidentType.COOLANT_LEAK, IncidentType.PSU_TRIP,
                IncidentType.SOFTWARE_CRASH), opened);
        // Four open incidents for four types, so repeated rolls on one machine never open a second
        // incident of the same type.
        assertEquals(4, manager.openCount());
        assertTrue(heard("Coolant leak at 0, 70, 0"));
        assertTrue(heard("A technician must repair the machine."));
        assertTrue(Incidents.anyFault(level, RIG));
    }

    @Test
    void siteIncidentsExpireAndBaySwapsClearRepairableFaults() {
        manager.openIncident(level, IncidentType.GRID_OUTAGE, null, -1);
        Incident outage = manager.openIncidents().get(0);
        // Ticks up to one tick before the outage's end tick; the outage still holds there, and the
        // next tick closes it.
        host.tick((int) (outage.endsTick() - level.getGameTime()) - 1);
        assertTrue(Incidents.gridOutage(level));
        host.tick(1);
        assertFalse(Incidents.gridOutage(level));
        assertTrue(heard("Grid outage is over"));

        host.place(alice, RIG, ModBlocks.MINING_RIG.get(), null);
        MiningRigBlockEntity rig = (MiningRigBlockEntity) level.getBlockEntity(RIG);
        // A PSU trip on bay 2 and a fan seizure that names no bay.
        manager.openIncident(level, IncidentType.PSU_TRIP, RIG, 2);
        manager.openIncident(level, IncidentType.FAN_SEIZURE, RIG, -1);
        // A part in bay 1 leaves the trip on bay 2 in place. Only a part in the tripped bay itself
        // clears it, after which -1 means no bay is tripped.
        rig.getInventory().setStackInSlot(1, new ItemStack(ModItems.CPU.get()));
        assertEquals(2, Incidents.trippedBay(level, RIG));
        rig.getInventory().setStackInSlot(2, new ItemStack(ModItems.CPU.get()));
        assertEquals(-1, Incidents.trippedBay(level, RIG));
        // Putting a fan into the fan bay clears the seizure.
        rig.getFanBay().setStackInSlot(0, new ItemStack(ModItems.FAN.get()));
        assertFalse(Incidents.fanSeized(level, RIG));
    }

    @Test
    void aPoweredBackboneHalvesANewDdos() {
        Config.INCIDENT_FREQUENCY.set(100.0);
        // Raises reputation to the startup tier before waiting for an incident.
        HostingReputation.get(level).recordService(host.server, 20_000, false, 0, 0);
        host.place(alice, RIG, ModBlocks.BACKBONE_SWITCH.get(), null);
        SwitchBlockEntity backbone = (SwitchBlockEntity) level.getBlockEntity(RIG);
        // Powers the switch every tick until the first incident opens, giving up after 100,000
        // ticks.
        for (int i = 0; i < 100_000 && manager.openCount() == 0; i++) {
            backbone.getEnergyStorage().receiveEnergy(SwitchTier.BACKBONE.getPowerDrawPerTick(), false);
            host.tick(1);
        }
        Incident ddos = manager.openIncidents().get(0);
        assertEquals(IncidentType.DDOS, ddos.type());
        // The DDoS lasts half its type's minimum length, at 20 ticks a second.
        assertEquals(20L * IncidentType.DDOS.minSeconds() / 2, ddos.endsTick() - ddos.startedTick());
    }

    @Test
    void alarmPanelLightsAcknowledgesStaysLitAndRealarms() {
        host.place(alice, PANEL, ModBlocks.ALARM_PANEL.get(), null);
        AlarmPanelBlockEntity panel = (AlarmPanelBlockEntity) level.getBlockEntity(PANEL);
        // One tick lets the panel update before it is checked dark.
        host.tick(1);
        assertEquals(0, lamp());
        manager.openIncident(level, IncidentType.FAN_SEIZURE, RIG, -1);
        // The panel picks up a new incident within 10 ticks.
        host.tick(10);
        assertEquals(1, lamp());
        assertEquals(1, panel.getIncidents().size());

        host.use(alice, PANEL);
        // Button 0 on the open panel screen acknowledges the alarm.
        assertTrue(host.click(alice, 0));
        assertTrue(panel.isAcknowledged());
        // Thirty ticks later the lamp still shows acknowledged (2) rather than going dark.
        host.tick(30);
        assertEquals(2, lamp());

        // A new incident clears the acknowledgement and relights the alarm.
        manager.openIncident(level, IncidentType.PSU_TRIP, RIG, 0);
        host.tick(10);
        assertEquals(1, lamp());
        assertFalse(panel.isAcknowledged());
        assertEquals(2, panel.getIncidents().size());

        // Repairing the machine closes both of its incidents, so the lamp goes dark.
        Incidents.repairMachine(level, RIG);
        host.tick(10);
        assertEquals(0, lamp());
    }
}
