/*
 * Shows a hosting rack's synced compute in bytes per tick, its hourly earnings formatted from
 * cents, and its temperature. Four buttons step the software back and forward by SoftwareSwitch
 * ids and lower or raise the overclock by HostingRackMenu ids. MachineScreen places the lines
 * below the rack's slot rows and sends each button's id to the server.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.hosting.HostingRackBlockEntity;
import com.example.datacenter.hosting.HostingRackMenu;
import com.example.datacenter.software.SoftwareSwitch;
import com.example.datacenter.util.UsdFormat;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The rack's bays, compute, income and temperature, with its software and overclock buttons. */
public class HostingRackScreen extends MachineScreen<HostingRackMenu> {
    public HostingRackScreen(HostingRackMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected List<String> lines() {
        HostingRackBlockEntity rack = menu.getBlockEntity();
        return List.of("Compute: " + rack.getClientComputePerTick() + " B/t",
                "Earning: " + UsdFormat.format(rack.getClientCentsPerHour()) + "/h",
                "Temperature: " + rack.getClientTemperatureC() + " C");
    }

    @Override
    protected List<Button> buttons() {
        // The software ids are shared SoftwareSwitch constants, used by the mining rig screen as
        // well, while the overclock ids belong to the rack menu.
        return List.of(new Button("< OS", SoftwareSwitch.SOFTWARE_PREV_BUTTON), new Button("OS >", SoftwareSwitch.SOFTWARE_NEXT_BUTTON),
                new Button("OC -", HostingRackMenu.OVERCLOCK_DOWN_BUTTON), new Button("OC +", HostingRackMenu.OVERCLOCK_UP_BUTTON));
    }
}
