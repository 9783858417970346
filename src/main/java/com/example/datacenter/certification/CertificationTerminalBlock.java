/*
 * Defines the certification terminal: a block facing a horizontal direction whose TIER property
 * holds 0 to 3. Placement turns its front toward the placing player. Using it without an item
 * opens its menu through MachineBlocks.openMenu. Each placed block gets a
 * CertificationTerminalBlockEntity that is ticked on the server through
 * MachineBlocks.serverTicker.
 */
package com.example.datacenter.certification;

import com.example.datacenter.registry.MachineBlocks;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Audits the room it faces; shows the certified tier. */
public class CertificationTerminalBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /** 0 uncertified .. 3 Tier III. */
    public static final IntegerProperty TIER = IntegerProperty.create("tier", 0, 3);

    public CertificationTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here, or setting them on a state fails at runtime.
        builder.add(FACING, TIER);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The player's horizontal look direction points away from the player, so its opposite
        // turns the front toward them, and TIER is left at its default.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // MachineBlocks.openMenu decides the InteractionResult for a use without an item.
        return MachineBlocks.openMenu(level, pos, player);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CertificationTerminalBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is built from the requested type and the registered terminal type, with
        // CertificationTerminalBlockEntity::tick as the tick step.
        return MachineBlocks.serverTicker(level, type, ModBlockEntities.CERTIFICATION_TERMINAL.get(),
                CertificationTerminalBlockEntity::tick);
    }
}
