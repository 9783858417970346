/*
 * Supplies MachineScreen with two status lines read from the lab's client-synced values, plus a
 * research button for each operating system not yet unlocked and a final Cancel button. Research
 * button ids are enum ordinals, and Cancel uses SoftwareLabMenu.CANCEL_BUTTON.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.software.OperatingSystem;
import com.example.datacenter.software.SoftwareLabBlockEntity;
import com.example.datacenter.software.SoftwareLabMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The lab's job and progress, a research button for each system still locked, and cancel. */
public class SoftwareLabScreen extends MachineScreen<SoftwareLabMenu> {
    public SoftwareLabScreen(SoftwareLabMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected List<String> lines() {
        SoftwareLabBlockEntity lab = menu.getBlockEntity();
        OperatingSystem job = lab.getClientJob();
        // Progress is shown as raw bytes done against the job's byte cost.
        return List.of("Job: " + (job == null ? "none" : job.displayName().getString()),
                "Progress: " + lab.getClientProgressBytes() + " of " + lab.getClientJobCost() + " B");
    }

    @Override
    protected List<Button> buttons() {
        List<Button> buttons = new ArrayList<>();
        for (OperatingSystem os : OperatingSystem.values()) {
            // The id is the ordinal, so reordering OperatingSystem changes which system the menu
            // receives for a click.
            if (!menu.getBlockEntity().isUnlockedClient(os)) buttons.add(new Button(os.displayName().getString(), os.ordinal()));
        }
        buttons.add(new Button("Cancel", SoftwareLabMenu.CANCEL_BUTTON));
        return buttons;
    }
}
