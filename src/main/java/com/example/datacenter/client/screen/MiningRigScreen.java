/*
 * Shows a mining rig's synced hashrate, payout mode, satoshi earned per hour and temperature. Six
 * buttons, for software, payout toggle, algorithm and overclock, are sent by MachineScreen to the
 * server as menu button ids.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.mining.MiningAlgorithm;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.mining.MiningRigMenu;
import com.example.datacenter.software.SoftwareSwitch;
import com.example.datacenter.util.HashrateFormat;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The rig's bays, hashrate, payout mode, earnings and temperature, with its software, payout, algorithm and overclock buttons. */
public class MiningRigScreen extends MachineScreen<MiningRigMenu> {
    /**
     * Indexed by the synced payout mode, so only modes 0 to 2 can be shown, and any other value
     * would throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] PAYOUT = {"pool", "solo", "solo (no pools yet)"};

    public MiningRigScreen(MiningRigMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected List<String> lines() {
        MiningRigBlockEntity rig = menu.getBlockEntity();
        return List.of("Hashrate: " + HashrateFormat.format(rig.getClientHashrate()),
                "Payout: " + PAYOUT[rig.getClientPayoutMode()],
                "Earning: " + rig.getClientSatoshiPerHour() + " sat/h",
                "Temperature: " + rig.getClientTemperatureC() + " C");
    }

    @Override
    protected List<Button> buttons() {
        // The algorithm button sends MiningAlgorithm.SHA256's ordinal as its id, so that id
        // depends on the order of the enum.
        return List.of(new Button("< OS", SoftwareSwitch.SOFTWARE_PREV_BUTTON), new Button("OS >", SoftwareSwitch.SOFTWARE_NEXT_BUTTON),
                new Button("Pool/Solo", MiningRigMenu.PAYOUT_TOGGLE_BUTTON), new Button("SHA-256", MiningAlgorithm.SHA256.ordinal()),
                new Button("OC -", MiningRigMenu.OVERCLOCK_DOWN_BUTTON), new Button("OC +", MiningRigMenu.OVERCLOCK_UP_BUTTON));
    }
}
