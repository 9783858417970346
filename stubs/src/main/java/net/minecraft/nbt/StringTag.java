// Stand-in for Minecraft's StringTag: only the members this mod calls.
package net.minecraft.nbt;

public record StringTag(String data) implements Tag {
    public static StringTag valueOf(String data) { return new StringTag(data); }
    public String toString() { return data; }
}
