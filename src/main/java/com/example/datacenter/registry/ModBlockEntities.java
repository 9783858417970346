/*
 * Declares the mod's block-entity types in a deferred register under the mod id. Each type binds a
 * block-entity constructor to the blocks that may carry it. The blocks are looked up inside the
 * registration supplier, so ModBlocks entries need to exist only by the time the register runs,
 * not when this class loads. The holders can be read only after the register has been added to the
 * registry events and those events have run.
 */
package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.cable.SwitchBlockEntity;
import com.example.datacenter.certification.CertificationTerminalBlockEntity;
import com.example.datacenter.hosting.HostingRackBlockEntity;
import com.example.datacenter.incident.AlarmPanelBlockEntity;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.power.GreenMeterBlockEntity;
import com.example.datacenter.power.GridConnectionBlockEntity;
import com.example.datacenter.power.UpsBlockEntity;
import com.example.datacenter.software.SoftwareLabBlockEntity;
import com.example.datacenter.staff.WorkstationBlockEntity;

import java.util.Arrays;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    /**
     * Every holder below comes from this register, so it must be registered for any of them to
     * resolve.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, DataCenterMod.MODID);

    /**
     * Switch and backbone switch share one type. A block-entity type accepts only the blocks
     * listed for it, so both blocks have to appear here.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SwitchBlockEntity>> SWITCH =
            register("switch", SwitchBlockEntity::new, ModBlocks.SWITCH, ModBlocks.BACKBONE_SWITCH);
    /**
     * UpsBlock's ticker compares against this holder's type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<UpsBlockEntity>> UPS =
            register("ups", UpsBlockEntity::new, ModBlocks.UPS);
    /**
     * GreenMeterBlock's ticker compares against this holder's type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GreenMeterBlockEntity>> GREEN_METER =
            register("green_meter", GreenMeterBlockEntity::new, ModBlocks.GREEN_METER);
    /**
     * GridConnectionBlock's ticker compares against this holder's type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GridConnectionBlockEntity>> GRID_CONNECTION =
            register("grid_connection", GridConnectionBlockEntity::new, ModBlocks.GRID_CONNECTION);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlarmPanelBlockEntity>> ALARM_PANEL =
            register("alarm_panel", AlarmPanelBlockEntity::new, ModBlocks.ALARM_PANEL);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CertificationTerminalBlockEntity>>
            CERTIFICATION_TERMINAL = register("certification_terminal", CertificationTerminalBlockEntity::new,
                    ModBlocks.CERTIFICATION_TERMINAL);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SoftwareLabBlockEntity>> SOFTWARE_LAB =
            register("software_lab", SoftwareLabBlockEntity::new, ModBlocks.SOFTWARE_LAB);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WorkstationBlockEntity>> WORKSTATION =
            register("workstation", WorkstationBlockEntity::new, ModBlocks.WORKSTATION);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MiningRigBlockEntity>> MINING_RIG =
            register("mining_rig", MiningRigBlockEntity::new, ModBlocks.MINING_RIG);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HostingRackBlockEntity>> HOSTING_RACK =
            register("hosting_rack", HostingRackBlockEntity::new, ModBlocks.HOSTING_RACK);

    private ModBlockEntities() {
    }

    /**
     * Registers one type with any number of valid blocks, passed as deferred blocks so they are
     * resolved late.
     */
    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> register(
            String name, BlockEntityType.BlockEntitySupplier<T> factory, DeferredBlock<?>... blocks) {
        // Building inside the supplier delays each DeferredBlock get until registration;
        // build(null) gives the type no data-fixer entry.
        return BLOCK_ENTITIES.register(name, () -> BlockEntityType.Builder.of(factory,
                Arrays.stream(blocks).map(DeferredBlock::get).toArray(Block[]::new)).build(null));
    }
}
