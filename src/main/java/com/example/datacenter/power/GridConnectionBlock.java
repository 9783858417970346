/*
 * A block with a three-value STATE property for its status light, a menu that opens on an
 * empty-handed use, and a block entity that ticks only on the server. A player who places it
 * claims the block entity if it has no owner. The menu opens through MachineBlocks.openMenu, which
 * writes the block position into the open request so the client-side GridConnectionMenu can find
 * the same block entity.
 */
package com.example.datacenter.power;

import com.example.datacenter.registry.MachineBlocks;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class GridConnectionBlock extends Block implements EntityBlock {
    /** Card light: 0 idle, 1 flowing, 2 unpaid or grid outage. */
    public static final IntegerProperty STATE = IntegerProperty.create("state", 0, 2);

    public GridConnectionBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // STATE must be registered here before any state can carry it; the default state takes the
        // range's first value, 0 (idle).
        builder.add(STATE);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only a player placer with a GridConnectionBlockEntity at the position triggers the
        // claim.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof GridConnectionBlockEntity be) {
            be.getOwner().claimIfUnowned(player);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server opens the menu, and only if the block entity is a MenuProvider; both
        // sides still report success.
        return MachineBlocks.openMenu(level, pos, player);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GridConnectionBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticking happens on the server and only for the GRID_CONNECTION type; otherwise null is
        // returned.
        return MachineBlocks.serverTicker(level, type, ModBlockEntities.GRID_CONNECTION.get(),
                GridConnectionBlockEntity::tick);
    }
}
