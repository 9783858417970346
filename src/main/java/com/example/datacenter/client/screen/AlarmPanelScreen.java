/*
 * Shows an alarm panel's open incidents below a status line, with one button that sends
 * AlarmPanelMenu.ACKNOWLEDGE to the server through MachineScreen's click handling.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.incident.AlarmPanelBlockEntity;
import com.example.datacenter.incident.AlarmPanelMenu;
import com.example.datacenter.incident.Incident;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The panel's digest of open incidents, with the acknowledge button. */
public class AlarmPanelScreen extends MachineScreen<AlarmPanelMenu> {
    public AlarmPanelScreen(AlarmPanelMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected List<String> lines() {
        AlarmPanelBlockEntity panel = menu.getBlockEntity();
        List<String> lines = new ArrayList<>();
        // An empty list takes precedence over the acknowledged flag, so a panel with no incidents
        // reads "No open incidents" even if it was acknowledged.
        lines.add(panel.getIncidents().isEmpty() ? "No open incidents" : panel.isAcknowledged() ? "Acknowledged" : "ALARM");
        for (Incident incident : panel.getIncidents()) {
            // An incident with no position gets only its translated type name.
            lines.add(Component.translatable(incident.type().translationKey()).getString()
                    + (incident.pos() == null ? "" : " at " + incident.pos().toShortString()));
        }
        return lines;
    }

    @Override
    protected List<Button> buttons() {
        return List.of(new Button("Acknowledge", AlarmPanelMenu.ACKNOWLEDGE));
    }
}
