/*
 * Boots a test host and checks that loading registered the island command, a screen for the shop
 * menu and a renderer for the technician entity.
 */
package com.example.datacenter;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.example.Host;
import com.example.datacenter.registry.ModEntityTypes;
import com.example.datacenter.registry.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import org.junit.jupiter.api.Test;

class DataCenterModTest {
    @Test
    void loadingTheModRegistersItsIslandCommandScreenAndRenderer() {
        // The assertions read the server's command tree and the static MenuScreens and
        // EntityRenderers maps right after start, without any ticks.
        Host host = Host.start();

        assertNotNull(host.server.getCommands().getDispatcher().getRoot().getChild("island"));
        assertTrue(MenuScreens.SCREENS.containsKey(ModMenuTypes.SHOP.get()));
        assertTrue(EntityRenderers.PROVIDERS.containsKey(ModEntityTypes.TECHNICIAN.get()));
    }
}
