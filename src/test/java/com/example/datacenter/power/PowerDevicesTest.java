/*
 * Exercises the power blocks on a freshly started host: a UPS feeding a mining rig, green meters
 * claiming and paying for a solar panel, a meter passing buffered energy to a sink, and switches
 * that run short of power. Each test instance builds its own Host in the field initializers, so
 * the level and player belong to that instance and blocks placed in one test do not appear in
 * another. Time moves only through host.tick, and each assertion reads state after a chosen number
 * of ticks.
 */
package com.example.datacenter.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.cable.SwitchBlockEntity;
import com.example.datacenter.cable.SwitchTier;
import com.example.datacenter.example.Host;
import com.example.datacenter.incident.BackboneWatch;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.EnergyStorage;

import org.junit.jupiter.api.Test;

import solar.SolarGeneratorMod;

class PowerDevicesTest {
    /**
     * Anchor for every placement; the other blocks sit at offsets from it.
     */
    static final BlockPos POS = new BlockPos(0, 70, 0);
    final Host host = Host.start();
    final ServerLevel level = host.level();
    final ServerPlayer alice = host.join("alice");

    @Test
    void upsPushesAtMostItsRateAndShowsItsCharge() {
        host.place(alice, POS, ModBlocks.UPS.get(), null);
        host.place(alice, POS.offset(1, 0, 0), ModBlocks.MINING_RIG.get(), null);
        UpsBlockEntity ups = (UpsBlockEntity) level.getBlockEntity(POS);
        // Fills the UPS by offering TRANSFER_PER_TICK repeatedly until a call accepts nothing, so
        // the store ends full without the test knowing its capacity; the loop has no body because
        // the receive call does the work.
        while (ups.getEnergyStorage().receiveEnergy(UpsBlockEntity.TRANSFER_PER_TICK, false) > 0) { }
        host.tick(1);
        MiningRigBlockEntity rig = (MiningRigBlockEntity) level.getBlockEntity(POS.offset(1, 0, 0));
        // The UPS holds far more than this, so a rig holding exactly TRANSFER_PER_TICK after one
        // tick shows the push is capped at that rate per tick.
        assertEquals(UpsBlockEntity.TRANSFER_PER_TICK, rig.getEnergyStorage().getEnergyStored());
        host.tick(19);
        // Twenty ticks in all have passed; with the store still this full, the CHARGE property
        // reads 4, and the advancement checked next must be granted by then.
        assertEquals(4, level.getBlockState(POS).getValue(UpsBlock.CHARGE));
        var advancement = host.server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("datacenter", "operations/ups_charged"));
        assertTrue(alice.getAdvancements().getOrStartProgress(advancement).isDone());
    }

    @Test
    void theNearerMeterClaimsAGeneratorReportsItAndPaysTheSubsidy() {
        // Inflation Reduction Act credit: 275 hundredths of a cent per kWh.
        level.setGameTime(480 * ChronoUnit.DAYS.between(LocalDate.of(2009, 1, 3), LocalDate.of(2023, 6, 1)));
        // The game time set above is the day count from the calendar start times 480, so the
        // subsidy is priced for that day during the ticks below.
        host.place(alice, POS, SolarGeneratorMod.SOLAR_PANEL.get(), null);
        host.place(alice, POS.offset(2, 0, 0), ModBlocks.GREEN_METER.get(), Direction.EAST);
        // The second meter is five blocks west and the first two blocks east, so distance is the
        // only difference; only the nearer one may claim the panel.
        host.place(alice, POS.offset(-5, 0, 0), ModBlocks.GREEN_METER.get(), Direction.WEST);
        GreenMeterBlockEntity near = (GreenMeterBlockEntity) level.getBlockEntity(POS.offset(2, 0, 0));
        GreenMeterBlockEntity far = (GreenMeterBlockEntity) level.getBlockEntity(POS.offset(-5, 0, 0));
        long before = Wallet.of(alice).getUsdCents();
        host.tick(2);
        assertEquals(1, near.getClaimCount());
        assertEquals(0, far.getClaimCount());
        // One tick of panel output is metered, so the last reading equals FE_PER_TICK.
        assertEquals(SolarGeneratorMod.FE_PER_TICK, near.getLastMeteredFe());

        // 40 FE/tick is 0.002 kWh/tick: 0.0055 cents/tick, paid only in whole cents.
        host.tick(400);
        // Worked example: 402 ticks at 0.0055 cents is about 2.21 cents, and because only whole
        // cents are paid both the lifetime total and the wallet gain are 2.
        assertEquals(2, near.getLifetimeSubsidyCents());
        assertEquals(before + 2, Wallet.of(alice).getUsdCents());
    }

    @Test
    void aMeterOutOfScanHeightDoesNotBlockOneInRange() {
        host.place(alice, POS, SolarGeneratorMod.SOLAR_PANEL.get(), null);
        // This meter sits one block above the scan height, so it cannot see the panel; the one
        // eight blocks east at panel height must still take the claim.
        host.place(alice, POS.offset(0, GreenMeterBlockEntity.HEIGHT + 1, 0), ModBlocks.GREEN_METER.get(), Direction.EAST);
        host.place(alice, POS.offset(8, 0, 0), ModBlocks.GREEN_METER.get(), Direction.EAST);
        host.tick(2);
        assertEquals(1, ((GreenMeterBlockEntity) level.getBlockEntity(POS.offset(8, 0, 0))).getClaimCount());
    }

    @Test
    void aMeterGivesASinkNoMoreThanItDrains() {
        int cap = GreenMeterBlockEntity.THROUGHPUT_FE_PER_TICK;
        // Capacity and receive limit are both four times the meter's throughput and extraction is
        // 0, so the cell can absorb anything the meter sends in one tick.
        EnergyStorage cell = new EnergyStorage(cap * 4, cap * 4, 0);
        // The UPS block answers as a large cell that takes all it is offered (the next Host.start resets it).
        new RegisterCapabilitiesEvent().registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.UPS.get(), (be, side) -> cell);
        // Facing west puts the meter's output on the east side, which is where the UPS goes next.
        host.place(alice, POS, ModBlocks.GREEN_METER.get(), Direction.WEST); // output east
        host.place(alice, POS.offset(1, 0, 0), ModBlocks.UPS.get(), null);
        GreenMeterBlockEntity meter = (GreenMeterBlockEntity) level.getBlockEntity(POS);
        // Two deposits of cap put 2 × cap into the buffer, twice what the meter may move per tick.
        meter.getBuffer().receiveEnergy(cap, false);
        meter.getBuffer().receiveEnergy(cap, false);
        host.tick(1);
        // Buffer plus cell must still total 2 × cap, so the meter hands on no more energy than it
        // takes from its buffer.
        assertEquals(cap * 2, cell.getEnergyStored() + meter.getBuffer().getEnergyStored());
    }

    @Test
    void aSwitchShortOfPowerScalesItsBackplaneAndAPoweredBackboneIsSeen() {
        host.place(alice, POS, ModBlocks.SWITCH.get(), null);
        SwitchBlockEntity basic = (SwitchBlockEntity) level.getBlockEntity(POS);
        // Integer arithmetic gives three fifths of one tick's draw, so after one tick the
        // backplane runs at round(capacity × 0.6); on the next tick, with nothing left, it drops
        // to 0.
        basic.getEnergyStorage().receiveEnergy(SwitchTier.BASIC.getPowerDrawPerTick() * 3 / 5, false);
        host.tick(1);
        assertEquals(Math.round(SwitchTier.BASIC.getBackplaneCapacityPerTick() * 0.6f),
                basic.getEffectiveBackplaneCapacity());
        host.tick(1);
        assertEquals(0, basic.getEffectiveBackplaneCapacity());

        // The backbone switch goes above the basic one and gets exactly one tick's draw.
        host.place(alice, POS.above(), ModBlocks.BACKBONE_SWITCH.get(), null);
        SwitchBlockEntity backbone = (SwitchBlockEntity) level.getBlockEntity(POS.above());
        backbone.getEnergyStorage().receiveEnergy(SwitchTier.BACKBONE.getPowerDrawPerTick(), false);
        host.tick(1);
        // The powered tick marks a backbone as seen; 25 more ticks without power clear it.
        assertTrue(BackboneWatch.seenRecently(level));
        host.tick(25);
        assertFalse(BackboneWatch.seenRecently(level));
    }
}
