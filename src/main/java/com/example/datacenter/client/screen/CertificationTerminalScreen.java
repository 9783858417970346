/*
 * Renders a terminal's client-side readings as text lines: the tier level, the names of the
 * criteria bits set in the synced mask, uptime in seconds, room temperature and the machine,
 * cooling, refrigeration and UPS counts. It defines no buttons, so every click goes to the base
 * screen.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.certification.CertificationAudit;
import com.example.datacenter.certification.CertificationTerminalBlockEntity;
import com.example.datacenter.certification.CertificationTerminalMenu;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The terminal's tier, the criteria the room meets, its uptime, temperature and unit counts. */
public class CertificationTerminalScreen extends MachineScreen<CertificationTerminalMenu> {
    /** Names of criteria bits 0x1 to 0x20, in bit order. */
    private static final String[] CRITERIA = {"enclosed", "machines", "cooled", "temperature", "UPS", "refrigeration"};

    public CertificationTerminalScreen(CertificationTerminalMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected List<String> lines() {
        CertificationTerminalBlockEntity terminal = menu.getBlockEntity();
        int mask = terminal.getClientCriteriaMask();
        StringBuilder met = new StringBuilder("Met:");
        for (int i = 0; i < CRITERIA.length; i++) {
            // Bit i of the mask maps to CRITERIA[i], so mask 0x0D prints "Met: enclosed cooled
            // temperature".
            if ((mask & 1 << i) != 0) met.append(' ').append(CRITERIA[i]);
        }
        // UPTIME is bit 0x8000, outside the array's six bits, so it is checked on its own and
        // listed last.
        if ((mask & CertificationAudit.UPTIME) != 0) met.append(" uptime");
        return List.of("Tier: " + terminal.getClientTierLevel(), met.toString(),
                "Uptime: " + terminal.getClientUptimeSeconds() + " s",
                "Room: " + terminal.getClientRoomTempC() + " C",
                "Machines: " + terminal.getClientMachines() + ", cooling: " + terminal.getClientCoolingUnits(),
                "Refrigeration: " + terminal.getClientRefrigerationUnits() + ", UPS: " + terminal.getClientUpsUnits());
    }
}
