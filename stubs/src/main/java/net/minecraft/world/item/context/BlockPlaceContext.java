// Stand-in for Minecraft's BlockPlaceContext: only the members this mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Direction facing;

    public BlockPlaceContext(Level level, Player player, BlockPos pos, Direction facing) {
        this.facing = facing == null ? Direction.NORTH : facing;
    }

    public Direction getHorizontalDirection() { return facing; }
}
