/*
 * Drives the mod's block screens through the test host the way a player would. Each test places a
 * block and uses it to open its screen. It then finds buttons by their drawn text, clicks them,
 * and checks the block entity's state or which screen is now open. The helpers all work on the
 * host's one current screen, so `open` must come before `press` or `shows`, and each later `open`
 * replaces the screen before it.
 */
package com.example.datacenter.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.example.Host;
import com.example.datacenter.incident.AlarmPanelBlockEntity;
import com.example.datacenter.incident.IncidentManager;
import com.example.datacenter.incident.IncidentType;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.power.GridConnectionBlockEntity;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.software.OperatingSystem;
import com.example.datacenter.software.SoftwareLabBlockEntity;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

class ScreensTest {
    final Host host = Host.start();
    final ServerLevel level = host.level();
    final ServerPlayer alice = host.join("alice");

    /** Places the block, uses it and returns its block entity; its screen is open. */
    BlockEntity open(int x, Block block) {
        // Callers pass even x values, so each block opened in a test gets its own spot at one
        // fixed height and z.
        BlockPos pos = new BlockPos(x, 65, 2);
        host.place(alice, pos, block, null);
        host.use(alice, pos);
        return level.getBlockEntity(pos);
    }

    /** Clicks the first button or tab drawn with this label, as a player does. */
    void press(String label) {
        // Each drawn entry is read as "x,y: text", and the first entry whose text ends with the
        // label wins; the call throws if none matches. The colon and space in front keep a short
        // label such as "+" from matching "OC +".
        String at = host.render(0, 0).drawn().stream().filter(s -> s.endsWith(": " + label)).findFirst().orElseThrow();
        String[] xy = at.substring(0, at.indexOf(':')).split(",");
        // Clicks one pixel right of and below the entry's drawn position so the point falls inside
        // the widget. The assertion fails if the screen did not take the click.
        assertTrue(host.mouse(Integer.parseInt(xy[0]) + 1, Integer.parseInt(xy[1]) + 1));
    }

    /**
     * Redraws the current screen and reports whether any entry's text after its coordinates is
     * exactly this line.
     */
    boolean shows(String line) {
        return host.render(0, 0).drawn().stream().anyMatch(s -> s.endsWith(": " + line));
    }

    @Test
    void machineScreensShowTheirReadingsAndTheirButtonsWork() {
        level.setGameTime(600_000); // mid-2012: Ubuntu 12.04 is out
        MiningRigBlockEntity rig = (MiningRigBlockEntity) open(0, ModBlocks.MINING_RIG.get());
        press("OC +");
        assertEquals(1, rig.getOverclockStep());

        GridConnectionBlockEntity grid = (GridConnectionBlockEntity) open(2, ModBlocks.GRID_CONNECTION.get());
        press("+");
        // The screen shows the synced value, so a tick passes before the check. 11 kW is one step
        // above the limit the connection starts with.
        host.tick(1);
        assertTrue(shows("Limit: 11 kW"));
        assertEquals(11, grid.getDrawLimitKw());

        SoftwareLabBlockEntity lab = (SoftwareLabBlockEntity) open(4, ModBlocks.SOFTWARE_LAB.get());
        press(OperatingSystem.UBUNTU_12_04.displayName().getString());
        assertEquals(1, lab.activeDemandUnits());

        // These blocks only need to open a screen of the right type.
        open(6, ModBlocks.CERTIFICATION_TERMINAL.get());
        assertInstanceOf(CertificationTerminalScreen.class, host.screen());
        open(8, ModBlocks.HOSTING_RACK.get());
        assertInstanceOf(HostingRackScreen.class, host.screen());
        open(10, ModBlocks.WORKSTATION.get());
        assertInstanceOf(MachineScreen.class, host.screen());

        // A grid outage is opened with no position and no bay, so the panel has something to list
        // once it updates.
        IncidentManager.get(level).openIncident(level, IncidentType.GRID_OUTAGE, null, -1);
        AlarmPanelBlockEntity panel = (AlarmPanelBlockEntity) open(12, ModBlocks.ALARM_PANEL.get());
        host.tick(1);
        assertTrue(shows("Grid outage"));
        press("Acknowledge");
        assertTrue(panel.isAcknowledged());
    }

    @Test
    void shopTabsBuyAndSellMinedCoins() {
        // Game time is counted as 480 ticks per fictional day from the chain's first day.
        level.setGameTime(480 * ChronoUnit.DAYS.between(LocalDate.of(2009, 1, 3), LocalDate.of(2013, 5, 1))); // $230 a bitcoin
        open(0, ModBlocks.SHOP.get());
        assertInstanceOf(SellScreen.class, host.screen());
        // The shop opens on its sell screen, and the tab buttons move to the vendor screen before
        // Buy is pressed.
        press("Vendor");
        press("Buy");
        assertTrue(alice.getInventory().items.stream().anyMatch(s -> s.is(ModItems.MINING_RIG.get())));
        // The purchase message is read from the client player's chat, newest first.
        assertTrue(Minecraft.getInstance().player.chat.get(0).getString().startsWith("Bought 1 x Mining Rig for"));

        Wallet wallet = Wallet.of(alice);
        long usd = wallet.getUsdCents();
        // Adds half a coin (50,000,000 satoshi). At the price noted above, 0.5 × $230 is $115,
        // which is the 11,500 cents expected after Sell all.
        wallet.addBtcSatoshi(50_000_000);
        host.tick(1);
        press("Coins");
        press("Sell all");
        assertEquals(usd + 11_500, wallet.getUsdCents());
        // The Sell tab leads back to the sell screen.
        press("Sell");
        assertInstanceOf(SellScreen.class, host.screen());
    }
}
