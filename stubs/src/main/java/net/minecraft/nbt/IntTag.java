// Stand-in for Minecraft's IntTag: only the members this mod calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int data) { super(data); }
    public static IntTag valueOf(int data) { return new IntTag(data); }
}
