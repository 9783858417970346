/*
 * Shows a grid connection's synced readings as seven text lines, covering draw, limit, prices,
 * billing, lifetime use, wallet and site load. Its - and + buttons send LIMIT_DOWN and LIMIT_UP to
 * the menu.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.power.GridConnectionBlockEntity;
import com.example.datacenter.power.GridConnectionMenu;
import com.example.datacenter.util.UsdFormat;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The grid panel's readings, with the draw limit's - and + buttons. */
public class GridConnectionScreen extends MachineScreen<GridConnectionMenu> {
    public GridConnectionScreen(GridConnectionMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected List<String> lines() {
        GridConnectionBlockEntity grid = menu.getBlockEntity();
        return List.of("Draw: " + grid.getClientDrawFe() + " FE/t" + (grid.isClientUnpaid() ? " - UNPAID" : ""),
                "Limit: " + (grid.getClientLimitKw() == 0 ? "none" : grid.getClientLimitKw() + " kW"),
                "Price: " + grid.getClientPriceHundredths() / 100.0 + " c/kWh, next year "
                        + grid.getClientNextYearPriceHundredths() / 100.0,
                "Owed: " + UsdFormat.format(grid.getClientOwedCents()) + ", paid " + UsdFormat.format(grid.getClientLifetimePaidCents()),
                "Used: " + grid.getClientLifetimeWh() / 1000 + " kWh",
                "Wallet: " + UsdFormat.format(grid.getClientWalletCents()),
                "Site: " + grid.getClientSiteUsedFe() / 1000.0 + " of " + grid.getClientSiteCapacityKw() + " kW");
    }

    @Override
    protected List<Button> buttons() {
        return List.of(new Button("-", GridConnectionMenu.LIMIT_DOWN), new Button("+", GridConnectionMenu.LIMIT_UP));
    }
}
