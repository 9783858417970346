// Stand-in for Minecraft's NumericTag: only the members this mod calls.
package net.minecraft.nbt;

public class NumericTag implements Tag {
    final Number data;

    NumericTag(Number data) { this.data = data; }

    public int getAsInt() { return data.intValue(); }
    public boolean equals(Object o) { return o instanceof NumericTag n && data.equals(n.data); }
    public int hashCode() { return data.hashCode(); }
    public String toString() { return data.toString(); }
}
