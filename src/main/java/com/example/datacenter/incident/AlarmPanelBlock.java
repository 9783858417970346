/*
 * Defines the wall alarm panel block. Its block state carries a three-valued lamp property. Using
 * it with no item hands off to the shared menu opener in MachineBlocks. Each placed panel gets an
 * AlarmPanelBlockEntity, whose static tick method is wired in through MachineBlocks.serverTicker.
 * The lamp value is only declared and registered in this class; nothing here sets it.
 */
package com.example.datacenter.incident;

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
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/** The wall alarm panel; use opens the incident digest. */
public class AlarmPanelBlock extends Block implements EntityBlock {
    /** Lamp: 0 clear, 1 alarming, 2 acknowledged. */
    public static final IntegerProperty STATE = IntegerProperty.create("state", 0, 2);

    public AlarmPanelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Registering STATE here is what lets this block's BlockState values hold the lamp;
        // reading or setting STATE on a state without it fails.
        builder.add(STATE);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Opening is passed straight to the shared helper with the level and position, so client
        // and server handling is decided there.
        return MachineBlocks.openMenu(level, pos, player);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AlarmPanelBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The helper compares the requested type with the registered ALARM_PANEL type and also
        // gets the level, so which side ticks is decided there.
        return MachineBlocks.serverTicker(level, type, ModBlockEntities.ALARM_PANEL.get(), AlarmPanelBlockEntity::tick);
    }
}
