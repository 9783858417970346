/*
 * Registers eight menu types through one helper that wraps each menu's factory. Each factory is a
 * three-argument constructor (window id, inventory, buffer). On the client, that constructor reads
 * back whatever the server's openMenu call wrote, so the opener's write order must match the
 * constructor's read order. ShopBlock and ShopMenu are one such pair: position, then a boolean.
 */
package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.certification.CertificationTerminalMenu;
import com.example.datacenter.hosting.HostingRackMenu;
import com.example.datacenter.incident.AlarmPanelMenu;
import com.example.datacenter.mining.MiningRigMenu;
import com.example.datacenter.power.GridConnectionMenu;
import com.example.datacenter.shop.ShopMenu;
import com.example.datacenter.software.SoftwareLabMenu;
import com.example.datacenter.staff.WorkstationMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Menu types; each client menu is built from the buffer its opener wrote. */
public final class ModMenuTypes {
    /**
     * Holders resolve only once this register is on the mod event bus.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, DataCenterMod.MODID);

    /**
     * ShopMenu::new must be the buffer-reading constructor to fit IContainerFactory. The server
     * builds its side through a separate constructor.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ShopMenu>> SHOP = register("shop", ShopMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<MiningRigMenu>> MINING_RIG =
            register("mining_rig", MiningRigMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<HostingRackMenu>> HOSTING_RACK =
            register("hosting_rack", HostingRackMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<CertificationTerminalMenu>> CERTIFICATION_TERMINAL =
            register("certification_terminal", CertificationTerminalMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<AlarmPanelMenu>> ALARM_PANEL =
            register("alarm_panel", AlarmPanelMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<GridConnectionMenu>> GRID_CONNECTION =
            register("grid_connection", GridConnectionMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<SoftwareLabMenu>> SOFTWARE_LAB =
            register("software_lab", SoftwareLabMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<WorkstationMenu>> WORKSTATION =
            register("workstation", WorkstationMenu::new);

    /**
     * Private so the class holds only static registrations.
     */
    private ModMenuTypes() {
    }

    /**
     * Generic over the menu class, so every field keeps its exact MenuType without a cast.
     */
    private static <T extends AbstractContainerMenu> DeferredHolder<MenuType<?>, MenuType<T>> register(
            String name, IContainerFactory<T> factory) {
        // IMenuTypeExtension.create makes a MenuType whose client side passes the opener's extra
        // data buffer to the factory. A plain vanilla MenuType would not pass that buffer.
        return MENUS.register(name, () -> IMenuTypeExtension.create(factory));
    }
}
