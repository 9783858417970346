// Stand-in for Minecraft's FlatLayerInfo: only the members this mod calls.
package net.minecraft.world.level.levelgen.flat;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FlatLayerInfo {
    private final int height;
    private final Block block;

    public FlatLayerInfo(int height, Block block) {
        this.height = height;
        this.block = block;
    }

    public int getHeight() { return height; }
    public BlockState getBlockState() { return block.defaultBlockState(); }
}
