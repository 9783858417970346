/*
 * The UPS block exposes a CHARGE property from 0 to 4 for its front-panel readout. It creates a
 * UpsBlockEntity, whose tick runs only on the server through MachineBlocks.serverTicker. Unlike
 * GreenMeterBlock and GridConnectionBlock, it has no owner claim on placement, no facing and no
 * menu.
 */
package com.example.datacenter.power;

import com.example.datacenter.registry.MachineBlocks;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class UpsBlock extends Block implements EntityBlock {
    /** Front panel charge readout: 0 empty .. 4 full. */
    public static final IntegerProperty CHARGE = IntegerProperty.create("charge", 0, 4);

    public UpsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // CHARGE must be registered here; the default state starts at 0, the empty readout.
        builder.add(CHARGE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new UpsBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns null on the client and for any type other than UPS, so only the server ticks the
        // UPS entity.
        return MachineBlocks.serverTicker(level, type, ModBlockEntities.UPS.get(), UpsBlockEntity::tick);
    }
}
