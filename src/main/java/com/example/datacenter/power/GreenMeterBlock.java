/*
 * A horizontally facing block whose block entity ticks only on the server. On placement, FACING is
 * set opposite to the direction the placer is looking, so the front points back at them.
 * setPlacedBy then lets the placing player claim the block entity if it has no owner. Ticking goes
 * through MachineBlocks.serverTicker, which returns null on the client and for any other
 * block-entity type.
 */
package com.example.datacenter.power;

import com.example.datacenter.registry.MachineBlocks;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/** Faces its output side towards where the placer stood. */
public class GreenMeterBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public GreenMeterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be registered here; otherwise the setValue in getStateForPlacement would
        // fail.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // For example, a player looking north places the block facing south, towards themselves.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Placers that are not players, and a missing or different block entity, leave ownership
        // untouched.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof GreenMeterBlockEntity be) {
            be.getOwner().claimIfUnowned(player);
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GreenMeterBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The type is compared with GREEN_METER so that the cast inside serverTicker only happens
        // for the matching type.
        return MachineBlocks.serverTicker(level, type, ModBlockEntities.GREEN_METER.get(), GreenMeterBlockEntity::tick);
    }
}
