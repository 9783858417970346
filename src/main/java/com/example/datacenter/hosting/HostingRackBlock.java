/*
 * Block for the hosting rack. It creates a HostingRackBlockEntity and passes a placing player to
 * the entity's owner claim. An empty-hand use opens the shared machine menu. When the block is
 * replaced by a different block, it drops the position's incidents. Ticking goes through
 * MachineBlocks.serverTicker into HostingRackBlockEntity::tick.
 */
package com.example.datacenter.hosting;

import com.example.datacenter.incident.Incidents;
import com.example.datacenter.registry.MachineBlocks;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class HostingRackBlock extends Block implements EntityBlock {
    public HostingRackBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // A non-player placer, or a position without this entity, leaves the claim untouched.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof HostingRackBlockEntity be) {
            be.getOwner().claimIfUnowned(player);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Every empty-hand use goes through MachineBlocks.openMenu, shared with the other
        // machines.
        return MachineBlocks.openMenu(level, pos, player);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The rack is gone (not just a state change): drop its open faults.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel) {
            Incidents.forget(serverLevel, pos);
        }
        // The super call runs in every case, including a state change within the same block.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HostingRackBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The entity's tick also checks for a ServerLevel and skips demo racks.
        return MachineBlocks.serverTicker(level, type, ModBlockEntities.HOSTING_RACK.get(), HostingRackBlockEntity::tick);
    }
}
