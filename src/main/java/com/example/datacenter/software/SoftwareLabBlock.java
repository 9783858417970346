/*
 * Gives the software lab its block entity, opens the lab's menu on an empty-handed use and gets
 * its ticker from the shared MachineBlocks helpers.
 */
package com.example.datacenter.software;

import com.example.datacenter.registry.MachineBlocks;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class SoftwareLabBlock extends Block implements EntityBlock {
    public SoftwareLabBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Empty-hand use goes through the same MachineBlocks.openMenu helper that the workstation
        // uses.
        return MachineBlocks.openMenu(level, pos, player);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SoftwareLabBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The requested type and the lab's registered type are both passed to
        // MachineBlocks.serverTicker together with SoftwareLabBlockEntity::tick; which ticker
        // comes back, if any, is decided there.
        return MachineBlocks.serverTicker(level, type, ModBlockEntities.SOFTWARE_LAB.get(), SoftwareLabBlockEntity::tick);
    }
}
