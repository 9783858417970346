package com.example.datacenter.incident;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * One open incident. Site incidents ({@link #pos} == null) have no machine behind them. Machine
 * faults carry the machine's dimension and position.
 */
public record Incident(
    IncidentType type,
    @Nullable String dimension,
    @Nullable BlockPos pos,
    int detail,
    long startedTick,
    // -1 = open-ended.
    long endsTick
) {
    /** A site incident: no machine behind it. */
    public static Incident site(IncidentType type, long startedTick, long endsTick) {
        // Site incidents use detail -1 and carry no dimension or position.
        return new Incident(type, null, null, -1, startedTick, endsTick);
    }

    /** A machine fault: pinned to where it happened, open-ended. */
    public static Incident machine(IncidentType type, Level level, BlockPos pos, int detail, long startedTick) {
        return new Incident(type, keyOf(level), pos.immutable(), detail, startedTick, -1);
    }

    public static String keyOf(Level level) {
        return level.dimension().location().toString();
    }

    /** Whether a bounded incident's window has run out. */
    public boolean expired(long gameTime) {
        // A negative end marks an open-ended incident, which never expires.
        return this.endsTick >= 0 && gameTime >= this.endsTick;
    }

    /**
     * Whether this incident and the given fields describe the same fault at the same place,
     * ignoring start and end times. Positions are compared by value.
     */
    public boolean sameFaultAs(IncidentType otherType, @Nullable String otherDimension,
                               @Nullable BlockPos otherPos, int otherDetail) {
        if (this.type != otherType || this.detail != otherDetail) return false;
        // Both positions, or neither — a site incident and a machine fault make two slots even
        // if they share a type. Two pinned faults are one only at the same place in the same level.
        if (this.pos == null || otherPos == null) return this.pos == otherPos;
        // Dimensions may be null, so Objects.equals is used.
        return this.pos.equals(otherPos) && Objects.equals(this.dimension, otherDimension);
    }

    public int ageSeconds(long gameTime) {
        // Twenty ticks per second; a start in the future reads as 0.
        return (int) Math.max(0, (gameTime - this.startedTick) / 20);
    }

    /**
     * Seconds the incident has left, or -1 when it has no scheduled end. A finished window reads
     * 0 rather than a negative.
     */
    public int remainingSeconds(long gameTime) {
        if (this.endsTick < 0) return -1;
        // Whole seconds, truncated toward zero.
        return (int) Math.max(0, (this.endsTick - gameTime) / 20);
    }

    public Component displayName() {
        return Component.translatable(this.type.translationKey());
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("type", this.type.id());
        if (this.dimension != null) tag.putString("dim", this.dimension);
        if (this.pos != null) tag.putLong("pos", this.pos.asLong());
        tag.putInt("detail", this.detail);
        tag.putLong("started", this.startedTick);
        tag.putLong("ends", this.endsTick);
        return tag;
    }

    @Nullable
    public static Incident load(CompoundTag tag) {
        IncidentType type = IncidentType.byId(tag.getString("type"));
        // An unknown type id yields null; callers must skip such entries.
        if (type == null) return null;
        String dimension = tag.contains("dim") ? tag.getString("dim") : null;
        BlockPos pos = tag.contains("pos") ? BlockPos.of(tag.getLong("pos")) : null;
        return new Incident(type, dimension, pos, tag.getInt("detail"), tag.getLong("started"), tag.getLong("ends"));
    }

    public String key() {
        // Site incidents key as "site/-"; the key feeds the alarm panel's change signature.
        return this.type.id() + "@" + (this.dimension == null ? "site" : this.dimension)
            + "/" + (this.pos == null ? "-" : this.pos.getX() + "," + this.pos.getY() + "," + this.pos.getZ())
            + "#" + this.detail;
    }
}
