/*
 * Defines a switch block that carries a SwitchTier fixed at construction and creates a
 * SwitchBlockEntity for each placed block. Its ticker comes from MachineBlocks.serverTicker, built
 * from the requested type, the registered SWITCH type and SwitchBlockEntity::tick.
 */
package com.example.datacenter.cable;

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

/** A network switch; one block per tier, sharing one block entity type. */
public class SwitchBlock extends Block implements EntityBlock {
    /**
     * The tier is held on the block, while every tier shares one block entity type, so getTier is
     * where a tier is read from.
     */
    private final SwitchTier tier;

    public SwitchBlock(BlockBehaviour.Properties properties, SwitchTier tier) {
        super(properties);
        this.tier = tier;
    }

    public SwitchTier getTier() {
        return tier;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SwitchBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return MachineBlocks.serverTicker(level, type, ModBlockEntities.SWITCH.get(), SwitchBlockEntity::tick);
    }
}
