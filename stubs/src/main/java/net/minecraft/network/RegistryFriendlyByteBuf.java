// Stand-in for Minecraft's RegistryFriendlyByteBuf: only the members this mod calls.
package net.minecraft.network;

import java.util.*;
import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
    /**
     * Holds values as queued objects, not bytes; reads must match writes in type.
     */
    private final Queue<Object> written = new ArrayDeque<>();

    public void writeBoolean(boolean b) { written.add(b); }
    public boolean readBoolean() { return (Boolean) written.remove(); }
    public void writeVarInt(int v) { written.add(v); }
    public int readVarInt() { return (Integer) written.remove(); }
    public void writeVarLong(long v) { written.add(v); }
    public long readVarLong() { return (Long) written.remove(); }
    public void writeUtf(String s) { written.add(s); }
    public String readUtf() { return (String) written.remove(); }
    public void writeBlockPos(BlockPos pos) { written.add(pos.immutable()); }
    public BlockPos readBlockPos() { return (BlockPos) written.remove(); }
}
