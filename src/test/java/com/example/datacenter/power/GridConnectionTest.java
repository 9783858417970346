/*
 * Checks the grid connection block feeding an adjacent UPS. It covers delivery and billing one
 * tick apart, power cut while the owner's wallet is empty, and a site capacity shared by all
 * connections. It also covers draw-limit buttons during a political freeze on new load. `connect`
 * places the connection with a UPS one block along +x and turns incidents off. `reset` restores
 * incidents and the site capacity because config values are global.
 */
package com.example.datacenter.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.Config;
import com.example.datacenter.example.Host;
import com.example.datacenter.hosting.LoadCurve;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.politics.Politics;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GridConnectionTest {
    static final BlockPos GRID = new BlockPos(0, 70, 0);
    final Host host = Host.start();
    final ServerLevel level = host.level();
    final ServerPlayer alice = host.join("alice");

    GridConnectionBlockEntity connect(BlockPos grid) {
        Config.INCIDENTS_ENABLED.set(false);
        host.place(alice, grid, ModBlocks.GRID_CONNECTION.get(), null);
        host.place(alice, grid.offset(1, 0, 0), ModBlocks.UPS.get(), null);
        return (GridConnectionBlockEntity) level.getBlockEntity(grid);
    }

    int stored(BlockPos grid) {
        // Energy held by the UPS next to the given connection.
        return ((UpsBlockEntity) level.getBlockEntity(grid.offset(1, 0, 0))).getEnergyStorage().getEnergyStored();
    }

    @AfterEach
    void reset() {
        Config.INCIDENTS_ENABLED.set(true);
        Config.GRID_SITE_CAPACITY_KW.set(2000);
    }

    @Test
    void deliversAndBillsTheOwnerNextTick() {
        GridConnectionBlockEntity grid = connect(GRID);
        long before = Wallet.of(alice).getUsdCents();
        host.tick(1);
        // After the first tick the UPS holds one transfer's worth but nothing is owed yet, because
        // a tick's bill arrives on the tick after.
        assertEquals(UpsBlockEntity.TRANSFER_PER_TICK, stored(GRID));
        assertEquals(0, grid.getOwedCents());
        host.tick(1);
        // One tick's transfer is treated as watts over the tick's fictional hours, and dividing by
        // 1000 gives kWh.
        double kwh = UpsBlockEntity.TRANSFER_PER_TICK * MiningEra.fictionalHoursPerTick() / 1000;
        // The price per kWh for the current date, scaled by the load-curve tariff and the
        // political price factor.
        double centsPerTick = kwh * GridPrices.centsPerKwh(MiningEra.currentDate(level))
                * LoadCurve.tariffFactor(level) * Politics.gridPriceFactor(level);
        assertEquals(centsPerTick, grid.getOwedCents(), 1e-9);
        host.tick(9);
        // After 11 ticks, 10 have been billed, split between cents paid and cents still owed.
        assertEquals(10 * centsPerTick, grid.getLifetimeCentsPaid() + grid.getOwedCents(), 1e-9);
        // Only paid cents have left the wallet; owed cents have not.
        assertEquals(before - grid.getLifetimeCentsPaid(), Wallet.of(alice).getUsdCents());
        assertTrue(grid.getLifetimeCentsPaid() > 0);
    }

    @Test
    void goesUnpaidWithAnEmptyWalletAndRecoversWhenItCanPay() {
        GridConnectionBlockEntity grid = connect(GRID);
        Wallet wallet = Wallet.of(alice);
        wallet.trySpendUsdCents(wallet.getUsdCents());
        // Four ticks with an empty wallet are enough to mark the connection unpaid.
        host.tick(4);
        assertTrue(grid.isUnpaid());
        int stored = stored(GRID);
        host.tick(20);
        // No energy arrives while unpaid, and the block shows state 2.
        assertEquals(stored, stored(GRID));
        assertEquals(2, level.getBlockState(GRID).getValue(GridConnectionBlock.STATE));

        wallet.addUsdCents(100);
        // A hundred cents settles the bill within two ticks, and delivery resumes.
        host.tick(2);
        assertFalse(grid.isUnpaid());
        assertTrue(stored(GRID) > stored);
    }

    @Test
    void connectionsShareTheSiteCapacity() {
        Config.GRID_SITE_CAPACITY_KW.set(3);
        BlockPos second = GRID.offset(0, 0, 4);
        connect(GRID);
        connect(second);
        host.tick(2);
        // Two ticks at 3000 per tick across both UPS units make 6000 in total, and the last tick
        // used all 3000.
        assertEquals(2 * 3000, stored(GRID) + stored(second));
        assertEquals(3000, GridCapacity.usedLastTick(level));
    }

    @Test
    void drawLimitButtonsSyncAndRaisingIsRefusedWhileFrozen() {
        GridConnectionBlockEntity grid = connect(GRID);
        host.use(alice, GRID);
        // Button 1 raises the limit by 1 kW and button 0 lowers it; the client value catches up
        // after a tick.
        host.click(alice, 1);
        host.tick(1);
        assertEquals(GridConnectionBlockEntity.DEFAULT_LIMIT_KW + 1, grid.getClientLimitKw());

        // New York's moratorium on new mining load.
        level.setGameTime(480 * ChronoUnit.DAYS.between(LocalDate.of(2009, 1, 3), LocalDate.of(2023, 6, 1)));
        assertTrue(Politics.connectionsFrozen(level));
        // Raising is refused while frozen, but the two lowers that follow still go through, ending
        // one below the default.
        host.click(alice, 1);
        assertEquals(GridConnectionBlockEntity.DEFAULT_LIMIT_KW + 1, grid.getDrawLimitKw());
        host.click(alice, 0);
        host.click(alice, 0);
        host.tick(1);
        assertEquals(GridConnectionBlockEntity.DEFAULT_LIMIT_KW - 1, grid.getClientLimitKw());
        // From 1 kW down to 0 would lift the player limit: a raise, refused too.
        grid.setDrawLimitKw(1);
        host.click(alice, 0);
        assertEquals(1, grid.getDrawLimitKw());
        // From no player limit (set before the freeze), a real cap is a lowering and goes through.
        long frozen = level.getGameTime();
        // Time is moved back before the freeze only to clear the limit to 0, and then restored.
        level.setGameTime(0);
        grid.setDrawLimitKw(0);
        level.setGameTime(frozen);
        grid.setDrawLimitKw(5);
        assertEquals(5, grid.getDrawLimitKw());
    }
}
