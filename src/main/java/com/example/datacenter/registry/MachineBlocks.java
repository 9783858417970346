package com.example.datacenter.registry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

/** Shared pieces of the machine blocks. */
public final class MachineBlocks {
    private MachineBlocks() {
    }

    /** The block entity's static tick, on the server and for its own type only. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity, E extends BlockEntity> BlockEntityTicker<T> serverTicker(
            Level level, BlockEntityType<T> type, BlockEntityType<E> own, BlockEntityTicker<E> tick) {
        // The unchecked cast holds because it is made only when type is own, so T and E are the
        // same type.
        return level.isClientSide || type != own ? null : (BlockEntityTicker<T>) tick;
    }

    /** Opens the block entity's menu for a server player; the client menu reads the position. */
    public static InteractionResult openMenu(Level level, BlockPos pos, Player player) {
        // Does nothing for a client player or a block entity that is not a MenuProvider.
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof MenuProvider be) {
            serverPlayer.openMenu(be, buf -> buf.writeBlockPos(pos));
        }
        // Success on the client and consume on the server, so both sides treat the click as
        // handled.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
