/*
 * Registers a plain block item for each ModBlocks holder, plus five component items made by
 * component(). Those carry hashrate, compute and power draw into ComponentItem, and each gets a
 * durability. Block items read ModBlocks fields, so loading this class also loads ModBlocks. Both
 * registers must be on the mod bus for any holder here to resolve.
 */
package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.component.ComponentItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    /**
     * Block items and components all go into this one register.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(DataCenterMod.MODID);

    /**
     * registerSimpleBlockItem names the item after the block holder's id, so block and item share
     * "mining_rig".
     */
    public static final DeferredItem<BlockItem> MINING_RIG = ITEMS.registerSimpleBlockItem(ModBlocks.MINING_RIG);
    public static final DeferredItem<BlockItem> HOSTING_RACK = ITEMS.registerSimpleBlockItem(ModBlocks.HOSTING_RACK);
    public static final DeferredItem<BlockItem> SHOP = ITEMS.registerSimpleBlockItem(ModBlocks.SHOP);
    public static final DeferredItem<BlockItem> SWITCH = ITEMS.registerSimpleBlockItem(ModBlocks.SWITCH);
    public static final DeferredItem<BlockItem> BACKBONE_SWITCH = ITEMS.registerSimpleBlockItem(ModBlocks.BACKBONE_SWITCH);
    public static final DeferredItem<BlockItem> UPS = ITEMS.registerSimpleBlockItem(ModBlocks.UPS);
    public static final DeferredItem<BlockItem> GREEN_METER = ITEMS.registerSimpleBlockItem(ModBlocks.GREEN_METER);
    public static final DeferredItem<BlockItem> GRID_CONNECTION = ITEMS.registerSimpleBlockItem(ModBlocks.GRID_CONNECTION);
    public static final DeferredItem<BlockItem> ALARM_PANEL = ITEMS.registerSimpleBlockItem(ModBlocks.ALARM_PANEL);
    /**
     * Split over two lines only for length. It works like the other block items.
     */
    public static final DeferredItem<BlockItem> CERTIFICATION_TERMINAL =
            ITEMS.registerSimpleBlockItem(ModBlocks.CERTIFICATION_TERMINAL);
    public static final DeferredItem<BlockItem> SOFTWARE_LAB = ITEMS.registerSimpleBlockItem(ModBlocks.SOFTWARE_LAB);
    public static final DeferredItem<BlockItem> WORKSTATION = ITEMS.registerSimpleBlockItem(ModBlocks.WORKSTATION);

    // Stats: hashrate H/s, compute bytes/tick (1 byte/tick ~ 0.86 GFLOPS FP64), draw FE/tick (= W).
    /** Intel Core 2 Quad Q6600 (2007): ~10 MH/s CPU mining, ~38 GFLOPS, 95 W. */
    public static final DeferredItem<ComponentItem> CPU = component("cpu", 10_000_000L, 44, 95, 2000);
    /** AMD Radeon HD 6970 (2010): ~400 MH/s, ~680 GFLOPS FP64, 250 W. */
    public static final DeferredItem<ComponentItem> GPU = component("gpu", 400_000_000L, 790, 250, 1500);
    /** Bitmain Antminer S9 (2016): 14 TH/s, SHA-256 only, 1323 W. */
    public static final DeferredItem<ComponentItem> ASIC_MINER = component("asic_miner", 14_000_000_000_000L, 0, 1323, 1500);
    /** A 1U server chassis: its parts (DataComponents.CONTAINER) carry the stats. */
    public static final DeferredItem<ComponentItem> SERVER = component("server", 0, 0, 0, 4000);
    /** A 120 mm server fan: ~5 W. */
    public static final DeferredItem<ComponentItem> FAN = component("fan", 0, 0, 5, 1000);

    /**
     * Private so the class holds only static registrations.
     */
    private ModItems() {
    }

    /**
     * Example: the CPU call gives hashrate 10,000,000, compute 44 and draw 95, with a maximum
     * damage of 2000. Compute follows the stats line, so 44 × 0.86 ≈ 38 GFLOPS and the GPU's 790 ×
     * 0.86 ≈ 680. A zero stat, as on the server chassis, leaves that stat empty on the item.
     */
    private static DeferredItem<ComponentItem> component(String name, long hashrate, long compute, int draw,
            int durability) {
        // The lambda captures the stats and receives the Properties from registerItem. durability
        // also limits the stack size to one, so each component is tracked on its own.
        return ITEMS.registerItem(name, p -> new ComponentItem(p, hashrate, compute, draw),
                new Item.Properties().durability(durability));
    }
}
