package com.example.datacenter;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.datacenter.example.Host;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.registry.ModMenuTypes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class DataCenterModTest {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(DataCenterMod.MODID, path);
    }

    @Test
    void loadingTheModRegistersItsContentAndIslandCommand() {
        Host host = Host.start();

        assertSame(ModBlocks.MINING_RIG.get(), BuiltInRegistries.BLOCK.get(id("mining_rig")));
        assertSame(ModBlocks.SHOP.get(), BuiltInRegistries.BLOCK.get(id("shop")));
        assertSame(ModItems.CPU.get(), BuiltInRegistries.ITEM.get(id("cpu")));
        assertSame(ModBlockEntities.MINING_RIG.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("mining_rig")));
        assertSame(ModBlockEntities.UPS.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("ups")));
        assertSame(ModMenuTypes.SHOP.get(), BuiltInRegistries.MENU.get(id("shop")));
        assertSame(ModMenuTypes.MINING_RIG.get(), BuiltInRegistries.MENU.get(id("mining_rig")));
        assertNotNull(host.server.getCommands().getDispatcher().getRoot().getChild("island"));
    }
}
