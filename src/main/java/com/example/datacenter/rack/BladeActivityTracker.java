package com.example.datacenter.rack;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Pushes a cabinet's changed contents to clients. */
public final class BladeActivityTracker {
    private BladeActivityTracker() {
    }

    /** Marks the block entity changed and sends its update to clients. */
    public static void sync(BlockEntity be) {
        // setChanged marks the block entity so its new contents are saved.
        be.setChanged();
        Level level = be.getLevel();
        if (level != null) {
            // Passes the same state as old and new, so no block change happens. Only the block
            // entity's data is sent to clients.
            level.sendBlockUpdated(be.getBlockPos(), be.getBlockState(), be.getBlockState(), Block.UPDATE_CLIENTS);
        }
    }
}
