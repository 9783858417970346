/*
 * Sets up the data center mod when it is constructed with its mod bus. The setup attaches deferred
 * registers for blocks, items, block entities, menus and entity types, registers the server
 * config, and adds mod-bus listeners for the later capability and payload registration events. On
 * the game bus it registers the island command and protection handlers, plus an end-of-tick hook
 * that runs the site's per-tick systems in a fixed order. Menu screens and the entity renderer are
 * registered only on the client.
 */
package com.example.datacenter;

import com.example.datacenter.client.screen.AlarmPanelScreen;
import com.example.datacenter.client.screen.CertificationTerminalScreen;
import com.example.datacenter.client.screen.GridConnectionScreen;
import com.example.datacenter.client.screen.HostingRackScreen;
import com.example.datacenter.client.screen.MachineScreen;
import com.example.datacenter.client.screen.MiningRigScreen;
import com.example.datacenter.client.screen.SellScreen;
import com.example.datacenter.client.screen.SoftwareLabScreen;
import com.example.datacenter.endgame.ComputeCensus;
import com.example.datacenter.endgame.HashCensus;
import com.example.datacenter.endgame.LeaderboardDisplay;
import com.example.datacenter.incident.Incidents;
import com.example.datacenter.network.NetworkHandler;
import com.example.datacenter.news.NewsAnnouncer;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModEntityTypes;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.skyblock.HubCampus;
import com.example.datacenter.skyblock.IslandCommands;
import com.example.datacenter.skyblock.IslandProtection;
import com.example.datacenter.skyblock.SkyblockIsland;
import com.example.datacenter.staff.WorkstationMenu;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(DataCenterMod.MODID)
public class DataCenterMod {
    public static final String MODID = "datacenter";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public DataCenterMod(IEventBus modBus, ModContainer container) {
        // Attaching the deferred registers to the mod bus lets them fill the game registries when
        // the registry events arrive. They must be attached before those events are posted.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenuTypes.MENUS.register(modBus);
        ModEntityTypes.ENTITY_TYPES.register(modBus);
        // The SERVER type config is loaded with each world, and Config values are read at use
        // time.
        container.registerConfig(ModConfig.Type.SERVER, Config.SPEC);

        // These listeners run later, when the loader posts the capability and payload registration
        // events.
        modBus.addListener(RegisterCapabilitiesEvent.class, DataCenterMod::registerCapabilities);
        modBus.addListener(RegisterPayloadHandlersEvent.class, NetworkHandler::register);
        // Both classes hold static @SubscribeEvent handlers.
        NeoForge.EVENT_BUS.register(IslandCommands.class);
        NeoForge.EVENT_BUS.register(IslandProtection.class);
        // Post fires after the server's own tick work, so the hooks see that tick's finished
        // world.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> onServerTick(e.getServer()));

        // Screen and renderer classes are client-only, so they are hooked up only when running on
        // the client.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(RegisterMenuScreensEvent.class, DataCenterMod::registerScreens);
            // The technician entity gets a NoopRenderer, so it draws nothing.
            modBus.addListener(EntityRenderersEvent.RegisterRenderers.class,
                    e -> e.registerEntityRenderer(ModEntityTypes.TECHNICIAN.get(), NoopRenderer::new));
        }
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Energy is exposed on six block entity types. Four return one storage for every side, the
        // green meter gives a view for the queried side, and the grid connection exposes its
        // supply view.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.SWITCH.get(),
                (be, side) -> be.getEnergyStorage());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.UPS.get(),
                (be, side) -> be.getEnergyStorage());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.GREEN_METER.get(),
                (be, side) -> be.getFaceView(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.GRID_CONNECTION.get(),
                (be, side) -> be.getSupplyView());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.MINING_RIG.get(),
                (be, side) -> be.getEnergyStorage());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.HOSTING_RACK.get(),
                (be, side) -> be.getEnergyStorage());
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // Binds each menu type to its screen constructor. The workstation uses the generic
        // MachineScreen typed for WorkstationMenu.
        event.register(ModMenuTypes.SHOP.get(), SellScreen::new);
        event.register(ModMenuTypes.MINING_RIG.get(), MiningRigScreen::new);
        event.register(ModMenuTypes.HOSTING_RACK.get(), HostingRackScreen::new);
        event.register(ModMenuTypes.GRID_CONNECTION.get(), GridConnectionScreen::new);
        event.register(ModMenuTypes.ALARM_PANEL.get(), AlarmPanelScreen::new);
        event.register(ModMenuTypes.CERTIFICATION_TERMINAL.get(), CertificationTerminalScreen::new);
        event.register(ModMenuTypes.SOFTWARE_LAB.get(), SoftwareLabScreen::new);
        event.register(ModMenuTypes.WORKSTATION.get(), MachineScreen<WorkstationMenu>::new);
    }

    /** End of every server tick, in this order. */
    private static void onServerTick(MinecraftServer server) {
        // The campus goes over the spawn plot, once per server run.
        if (SkyblockIsland.placeSpawnIfDue(server)) {
            HubCampus.placeIfDue(server.overworld());
        }
        // These run every tick after any placement, in this order, so the leaderboards and news
        // come after both census updates of the same tick.
        Incidents.tickSite(server);
        HashCensus.endTick(server);
        ComputeCensus.endTick(server);
        LeaderboardDisplay.tick(server);
        NewsAnnouncer.tick(server);
    }
}
