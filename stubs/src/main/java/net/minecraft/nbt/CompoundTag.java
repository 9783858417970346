// Stand-in for Minecraft's CompoundTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.data : 0; }
    public void putBoolean(String key, boolean v) { tags.put(key, new NumericTag(v ? 1 : 0)); }
    public boolean getBoolean(String key) { return number(key).intValue() != 0; }
    public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }
    public int getInt(String key) { return number(key).intValue(); }
    public void putLong(String key, long v) { tags.put(key, new NumericTag(v)); }
    public long getLong(String key) { return number(key).longValue(); }
    public void putFloat(String key, float v) { tags.put(key, new NumericTag(v)); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public void putDouble(String key, double v) { tags.put(key, new NumericTag(v)); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }
    /**
     * Stores the UUID as text, where the game writes a four-int array; hasUUID below matches this.
     */
    public void putUUID(String key, UUID id) { putString(key, id.toString()); }
    public boolean hasUUID(String key) { return tags.get(key) instanceof StringTag; }
    public UUID getUUID(String key) { return UUID.fromString(getString(key)); }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /**
     * The type is ignored; the game gives an empty list when the elements are of another type.
     */
    public ListTag getList(String key, int type) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }
    public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    public int hashCode() { return tags.hashCode(); }
    public String toString() { return new TreeMap<>(tags).toString(); }
}
