/*
 * Declares the mod's block register and twelve machine blocks, each built through the register's
 * factory with the shared machine() properties. Each DeferredBlock is only a holder; it resolves
 * after BLOCKS joins the mod event bus and block registration runs. ModItems reads these holders
 * to make their block items.
 */
package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.cable.SwitchBlock;
import com.example.datacenter.cable.SwitchTier;
import com.example.datacenter.certification.CertificationTerminalBlock;
import com.example.datacenter.hosting.HostingRackBlock;
import com.example.datacenter.incident.AlarmPanelBlock;
import com.example.datacenter.mining.MiningRigBlock;
import com.example.datacenter.power.GreenMeterBlock;
import com.example.datacenter.power.GridConnectionBlock;
import com.example.datacenter.power.UpsBlock;
import com.example.datacenter.shop.ShopBlock;
import com.example.datacenter.software.SoftwareLabBlock;
import com.example.datacenter.staff.WorkstationBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds static registry entries only, so it is never instantiated.
 */
public final class ModBlocks {
    /**
     * Every registerBlock call below adds to this register in field order. The register does
     * nothing until it is handed to the mod event bus.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(DataCenterMod.MODID);

    public static final DeferredBlock<MiningRigBlock> MINING_RIG =
            BLOCKS.registerBlock("mining_rig", MiningRigBlock::new, machine());
    public static final DeferredBlock<HostingRackBlock> HOSTING_RACK =
            BLOCKS.registerBlock("hosting_rack", HostingRackBlock::new, machine());
    public static final DeferredBlock<ShopBlock> SHOP =
            BLOCKS.registerBlock("shop", ShopBlock::new, machine());
    /**
     * A lambda instead of a constructor reference, because SwitchBlock also takes a tier. The two
     * switch blocks share one class and differ only in SwitchTier.
     */
    public static final DeferredBlock<SwitchBlock> SWITCH =
            BLOCKS.registerBlock("switch", p -> new SwitchBlock(p, SwitchTier.BASIC), machine());
    /**
     * Same class as SWITCH under its own id. The tier passed here is the only thing that tells the
     * two apart.
     */
    public static final DeferredBlock<SwitchBlock> BACKBONE_SWITCH =
            BLOCKS.registerBlock("backbone_switch", p -> new SwitchBlock(p, SwitchTier.BACKBONE), machine());
    public static final DeferredBlock<UpsBlock> UPS =
            BLOCKS.registerBlock("ups", UpsBlock::new, machine());
    public static final DeferredBlock<GreenMeterBlock> GREEN_METER =
            BLOCKS.registerBlock("green_meter", GreenMeterBlock::new, machine());
    public static final DeferredBlock<GridConnectionBlock> GRID_CONNECTION =
            BLOCKS.registerBlock("grid_connection", GridConnectionBlock::new, machine());
    public static final DeferredBlock<AlarmPanelBlock> ALARM_PANEL =
            BLOCKS.registerBlock("alarm_panel", AlarmPanelBlock::new, machine());
    public static final DeferredBlock<CertificationTerminalBlock> CERTIFICATION_TERMINAL =
            BLOCKS.registerBlock("certification_terminal", CertificationTerminalBlock::new, machine());
    public static final DeferredBlock<SoftwareLabBlock> SOFTWARE_LAB =
            BLOCKS.registerBlock("software_lab", SoftwareLabBlock::new, machine());
    public static final DeferredBlock<WorkstationBlock> WORKSTATION =
            BLOCKS.registerBlock("workstation", WorkstationBlock::new, machine());

    /**
     * Private so the class holds only static registrations.
     */
    private ModBlocks() {
    }

    /** Steel machine casing, as hard as iron ore. */
    private static BlockBehaviour.Properties machine() {
        // Called once per block, so each block gets its own Properties object. strength sets
        // hardness and blast resistance to the same 3.0.
        return BlockBehaviour.Properties.of().strength(3.0F);
    }
}
