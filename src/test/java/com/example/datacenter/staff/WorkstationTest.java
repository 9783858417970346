/*
 * Runs the workstation block through a simulated server and checks how it handles its technician.
 * Each test places a station as alice facing south, advances the world with host.tick, then checks
 * the block entity, its technician, alice's wallet and the chat lines she received. The tests
 * cover hiring, wages, losing and replacing a technician, shelf refurbishing and clearing faults
 * on a nearby machine. One test turns Config.INCIDENTS_ENABLED off, and reset turns it back on
 * after each test.
 */
package com.example.datacenter.staff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.Config;
import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.example.Host;
import com.example.datacenter.incident.IncidentManager;
import com.example.datacenter.incident.IncidentType;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.wallet.Wallet;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorkstationTest {
    static final BlockPos POS = new BlockPos(80, 70, 80);
    /** Placed by a player looking south, the station faces north. */
    static final BlockPos FRONT = POS.north();

    /**
     * JUnit creates a new instance for each test by default, so each test starts its own host with
     * alice joined.
     */
    final Host host = Host.start();
    final ServerPlayer alice = host.join("alice");

    @AfterEach
    void reset() {
        // Turns incidents back on after the test that disables them, so no later test runs with
        // them off.
        Config.INCIDENTS_ENABLED.set(true);
    }

    /**
     * Places a workstation at POS as alice, facing south, and casts the block entity there; the
     * cast assumes the placement worked.
     */
    WorkstationBlockEntity station() {
        host.place(alice, POS, ModBlocks.WORKSTATION.get(), Direction.SOUTH);
        return (WorkstationBlockEntity) host.level().getBlockEntity(POS);
    }

    /**
     * Finds the station's technician through the station itself, in the host's level.
     */
    TechnicianEntity tech(WorkstationBlockEntity ws) {
        return ws.findTechnician(host.level());
    }

    /**
     * Compares rendered text, not components, against the key translated with POS's coordinates,
     * so only announcements for the station at POS count.
     */
    boolean announced(String key) {
        return alice.received.stream().anyMatch(c -> c.getString().equals(
                Component.translatable(key, POS.getX(), POS.getY(), POS.getZ()).getString()));
    }

    @Test
    void hiresInFrontOrAboveWhenTheFrontIsBlockedOrNotAtAll() {
        WorkstationBlockEntity ws = station();
        host.tick(40);
        assertEquals(FRONT, tech(ws).blockPosition());
        assertTrue(announced("staff.datacenter.hired"));

        BlockPos other = POS.offset(10, 0, 0);
        host.place(alice, other, ModBlocks.WORKSTATION.get(), Direction.SOUTH);
        // Stone in front of the second station leaves only the spot above it.
        host.level().setBlock(other.north(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        host.tick(40);
        WorkstationBlockEntity second = (WorkstationBlockEntity) host.level().getBlockEntity(other);
        assertEquals(other.above(), tech(second).blockPosition());

        BlockPos third = POS.offset(20, 0, 0);
        host.place(alice, third, ModBlocks.WORKSTATION.get(), Direction.SOUTH);
        host.level().setBlock(third.north(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        host.level().setBlock(third.above(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        host.tick(40);
        // Both spots are blocked, so no technician id is ever set.
        assertNull(((WorkstationBlockEntity) host.level().getBlockEntity(third)).getTechnicianId());
    }

    @Test
    void wagesArePaidPerFictionalDayAndUnpaidIsAnnouncedOnceAndClearsOnPayment() {
        WorkstationBlockEntity ws = station();
        host.tick(40);
        Wallet wallet = Wallet.of(alice);
        // Read after hiring, so only the day's wage is measured.
        long before = wallet.getUsdCents();
        // 480 ticks are one fictional day.
        host.tick(480);
        assertEquals(WorkstationBlockEntity.BASE_WAGE_CENTS, before - wallet.getUsdCents());

        // Empties the wallet so the next wage cannot be paid.
        wallet.trySpendUsdCents(wallet.getUsdCents());
        host.tick(120);
        assertTrue(ws.isUnpaid());
        // Counted rather than just matched, so an announcement repeated during the 120 ticks fails
        // the test.
        assertEquals(1, alice.received.stream().filter(c -> c.getString().equals(
                Component.translatable("staff.datacenter.unpaid", POS.getX(), POS.getY(), POS.getZ()).getString())).count());
        wallet.addUsdCents(10_000);
        host.tick(40);
        assertFalse(ws.isUnpaid());
        // The debt built up while unpaid was settled with this check's wage.
        assertEquals(10_000 - WorkstationBlockEntity.BASE_WAGE_CENTS * 160 / 480, wallet.getUsdCents());
    }

    @Test
    void aLostTechnicianIsAnnouncedAndReplaced() {
        WorkstationBlockEntity ws = station();
        host.tick(40);
        UUID first = ws.getTechnicianId();
        tech(ws).discard();
        // Checked before any tick, so the loss must be announced when the entity is discarded.
        assertTrue(announced("staff.datacenter.lost"));
        host.tick(40);
        assertNotNull(ws.getTechnicianId());
        // A different UUID shows that a new technician was hired, not the old one restored.
        assertNotEquals(first, ws.getTechnicianId());
    }

    @Test
    void shelfWorkRefurbishesADamagedItemOnlyWithATechnician() {
        WorkstationBlockEntity ws = station();
        // Blocking both the front and the top keeps the station from hiring during the first 80
        // ticks.
        host.level().setBlock(FRONT, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        host.level().setBlock(POS.above(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack worn = new ItemStack(ModItems.CPU.get());
        worn.setDamageValue(500);
        ws.getShelf().setStackInSlot(3, worn);
        host.tick(80);
        // Damage 500 is unchanged because there was no technician.
        assertEquals(500, ws.getShelf().getStackInSlot(3).getDamageValue());

        // Clearing the front lets a technician be hired, and the same item is then repaired to 0
        // and counted as refurbished once.
        host.level().setBlock(FRONT, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        host.tick(80);
        ItemStack repaired = ws.getShelf().getStackInSlot(3);
        assertEquals(0, repaired.getDamageValue());
        assertEquals(1, ComponentCondition.refurbishCount(repaired));
    }

    @Test
    void theTechnicianClearsANearbyMachinesFaults() {
        // With incidents off, the only incident on the rig is the one opened here.
        Config.INCIDENTS_ENABLED.set(false);
        station();
        BlockPos rig = POS.east(2);
        // The rig sits two blocks east of the station; the technician must close its PSU trip
        // within 200 ticks.
        host.place(alice, rig, ModBlocks.MINING_RIG.get(), null);
        IncidentManager incidents = IncidentManager.get(host.level());
        incidents.openIncident(host.level(), IncidentType.PSU_TRIP, rig, 1);
        assertTrue(incidents.isOpen(host.level(), rig, IncidentType.PSU_TRIP));
        host.tick(200);
        assertFalse(incidents.isOpen(host.level(), rig, IncidentType.PSU_TRIP));
    }
}
