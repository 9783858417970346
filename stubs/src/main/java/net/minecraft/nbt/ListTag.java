// Stand-in for Minecraft's ListTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    /**
     * Throws on a bad index, where the real method returns an empty string.
     */
    public String getString(int i) { return get(i).getAsString(); }
    public CompoundTag getCompound(int i) { return (CompoundTag) get(i); }

    public ListTag copy() {
        ListTag c = new ListTag();
        forEach(t -> c.add(t.copy()));
        return c;
    }
}
