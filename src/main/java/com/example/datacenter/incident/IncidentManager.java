/*
 * Keeps the server's open incidents in one saved-data object stored on the Overworld, whichever
 * level asks for it. Mutators change the list, then mostly rebuild a lookup index and mark the
 * data dirty so it is saved. The query methods read that index. Opening and clearing broadcast
 * chat lines to every player, and repairs and openings award advancements and play sounds at the
 * machine. Incidents with no position count as site-wide and are tracked in a separate type set.
 */
package com.example.datacenter.incident;

import com.example.datacenter.registry.ModAdvancements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every open incident in the server, kept on one {@link SavedData} on the
 * Overworld, so the picture survives restarts without any per-block storage.
 *
 * On top of the flat list sits a small index rebuilt whenever the list
 * changes, so that {@link #isOpen} and {@link #isSiteOpen} do not scan the
 * whole list.
 */
public class IncidentManager extends SavedData {

    /**
     * Data-storage key: get loads and saves this object under this name.
     */
    private static final String ID = "datacenter_incidents";

    /**
     * The only saved state. It is kept in insertion order, so trippedBay reports the
     * earliest-opened matching trip.
     */
    private final List<Incident> open = new ArrayList<>();
    /**
     * Dimension key, then packed BlockPos long, then the types open there. It is derived from
     * open, written only by reindex and never saved.
     */
    private final Map<String, Map<Long, EnumSet<IncidentType>>> index = new HashMap<>();
    /**
     * Types of incidents lacking a position or a dimension; also rebuilt by reindex.
     */
    private final EnumSet<IncidentType> siteOpen = EnumSet.noneOf(IncidentType.class);

    public static IncidentManager get(ServerLevel level) {
        // Always goes to the Overworld's storage, so every dimension shares one manager. The
        // factory either builds an empty manager or runs load on the saved tag.
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(IncidentManager::new, IncidentManager::load), ID);
    }

    /**
     * Level-safe accessor for the read-only query methods: null on the client.
     */
    @Nullable
    public static IncidentManager of(@Nullable Level level) {
        // Client levels are not ServerLevel, so client callers get null and must treat that as
        // "nothing open".
        return level instanceof ServerLevel s ? get(s) : null;
    }

    // --- queries ---------------------------------------------------------

    public boolean isOpen(Level level, BlockPos pos, IncidentType type) {
        // The index holds only positioned incidents, so it can be empty while site incidents are
        // open.
        if (index.isEmpty()) return false;
        Map<Long, EnumSet<IncidentType>> perDim = index.get(Incident.keyOf(level));
        if (perDim == null) return false;
        // asLong packs the coordinates the same way reindex keys them.
        EnumSet<IncidentType> at = perDim.get(pos.asLong());
        return at != null && at.contains(type);
    }

    public boolean isSiteOpen(IncidentType type) {
        return siteOpen.contains(type);
    }

    /** First tripped bay found on a machine, or -1 when none. */
    public int trippedBay(Level level, BlockPos pos) {
        // The index stores types but not bay numbers, so after this shortcut the list itself is
        // scanned for the PSU_TRIP detail.
        if (index.isEmpty()) return -1;
        String dim = Incident.keyOf(level);
        for (Incident incident : open) {
            if (incident.type() == IncidentType.PSU_TRIP
                    && pos.equals(incident.pos())
                    && dim.equals(incident.dimension())) {
                return incident.detail();
            }
        }
        return -1;
    }

    public List<Incident> openIncidents() {
        // A read-only view over the live list: later changes show through it.
        return Collections.unmodifiableList(open);
    }

    public int openCount() {
        return open.size();
    }

    // --- mutation --------------------------------------------------------

    /**
     * Open an incident, deduplicated: the same fault never piles up twice.
     * Self-clearing types get their end tick rolled from their downtime range.
     */
    public boolean openIncident(ServerLevel level, IncidentType type, @Nullable BlockPos pos, int detail) {
        // Site incidents carry no dimension; positioned ones are tied to the level they opened in.
        String dim = pos == null ? null : Incident.keyOf(level);
        for (Incident existing : open) {
            if (existing.sameFaultAs(type, dim, pos, detail)) {
                // A duplicate returns false with no announcement. Callers can use the result to
                // tell whether a new incident really opened; the DDoS roll in Incidents depends on
                // this.
                return false;
            }
        }

        long now = level.getGameTime();
        // -1 is kept for types that do not clear on their own.
        long endsTick = -1;
        if (type.selfClearing()) {
            // The max(1, …) keeps nextInt's bound positive. For example, min 30 and max 90 give a
            // span of 60, so nextInt yields 0..59 and the end is now + 20 × (30..89) ticks. If max
            // ≤ min, the span is 1 and the end is exactly min seconds away.
            int span = Math.max(1, type.maxSeconds() - type.minSeconds());
            endsTick = now + 20L * (type.minSeconds() + level.getRandom().nextInt(span));
        }

        Incident incident = pos == null
                ? Incident.site(type, now, endsTick)
                : new Incident(type, dim, pos.immutable(), detail, now, endsTick);
        open.add(incident);
        // The index is rebuilt before announcing, so queries already see the new incident.
        reindex();
        setDirty();

        announceOpened(level.getServer(), incident);
        ModAdvancements.award(level.getServer(), "operations/incident_first");
        if (type == IncidentType.GRID_OUTAGE) ModAdvancements.award(level.getServer(), "operations/incident_grid_outage");
        if (type == IncidentType.DDOS) ModAdvancements.award(level.getServer(), "operations/incident_ddos");
        if (pos != null) {
            // Only machine incidents have a place to sound from; a null player sends the sound to
            // everyone nearby.
            level.playSound(null, pos, SoundEvents.NOTE_BLOCK_DIDGERIDOO.value(),
                    SoundSource.BLOCKS, 0.7F, 0.6F);
        }
        return true;
    }

    /** Repair one specific fault: an exact machine, type and detail. */
    public boolean resolve(ServerLevel level, IncidentType type, BlockPos pos, int detail) {
        String dim = Incident.keyOf(level);
        // Removes the first match only and returns at once, so removing by index cannot skip
        // elements. Unlike resolveAllAt, it also clears self-clearing types.
        for (int i = 0; i < open.size(); i++) {
            if (open.get(i).sameFaultAs(type, dim, pos, detail)) {
                Incident cleared = open.remove(i);
                reindex();
                setDirty();
                announceCleared(level.getServer(), cleared);
                ModAdvancements.award(level.getServer(), "operations/incident_repaired");
                level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BELL.value(),
                        SoundSource.BLOCKS, 0.6F, 1.4F);
                return true;
            }
        }
        return false;
    }

    /**
     * Clear every fault on one machine at once, except self-clearing ones.
     */
    public int resolveAllAt(ServerLevel level, BlockPos pos) {
        String dim = Incident.keyOf(level);
        List<Incident> cleared = new ArrayList<>();
        // Matches are collected during removal so that they can be announced after the list and
        // index are consistent.
        open.removeIf(incident -> {
            boolean hit = pos.equals(incident.pos())
                    && dim.equals(incident.dimension())
                    && !incident.type().selfClearing();
            if (hit) cleared.add(incident);
            return hit;
        });
        // When nothing matched, nothing is saved, announced or played.
        if (cleared.isEmpty()) return 0;
        reindex();
        setDirty();
        for (Incident incident : cleared) announceCleared(level.getServer(), incident);
        ModAdvancements.award(level.getServer(), "operations/incident_repaired");
        level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BELL.value(),
                SoundSource.BLOCKS, 0.6F, 1.4F);
        return cleared.size();
    }

    /** Pull the end tick in of a self-clearing site incident (mitigation). */
    public void shortenSiteIncident(IncidentType type, long newEndsTick) {
        // Acts only on the first site incident of this type, and only if that moves its end
        // earlier. An end tick of -1 is never shortened when newEndsTick is positive. The index
        // needs no rebuild because type and location stay the same.
        for (int i = 0; i < open.size(); i++) {
            Incident incident = open.get(i);
            if (incident.type() == type && incident.pos() == null && incident.endsTick() > newEndsTick) {
                // The replacement keeps the start tick and list position; its detail becomes -1.
                open.set(i, new Incident(incident.type(), null, null, -1,
                        incident.startedTick(), newEndsTick));
                setDirty();
                return;
            }
        }
    }

    // --- ticking ---------------------------------------------------------

    /** Retire every incident that has expired. */
    public void tick(MinecraftServer server, long gameTime) {
        // Incidents.tickSite calls this every server tick, so an empty list costs almost nothing.
        if (open.isEmpty()) return;
        List<Incident> expired = new ArrayList<>();
        open.removeIf(incident -> {
            boolean done = incident.expired(gameTime);
            if (done) expired.add(incident);
            return done;
        });
        if (expired.isEmpty()) return;
        reindex();
        setDirty();
        // Expiry only announces; it plays no sound and awards nothing.
        for (Incident incident : expired) announceCleared(server, incident);
    }

    /** A machine block is gone: its incidents should not survive it. */
    public void forgetMachine(ServerLevel level, BlockPos pos) {
        String dim = Incident.keyOf(level);
        // Unlike resolveAllAt, this also drops self-clearing incidents, and it does so silently.
        boolean any = open.removeIf(incident ->
                pos.equals(incident.pos()) && dim.equals(incident.dimension()));
        if (any) {
            reindex();
            setDirty();
        }
    }

    // --- internals -------------------------------------------------------

    private void reindex() {
        // A full rebuild on each change, costing time linear in the number of open incidents.
        index.clear();
        siteOpen.clear();
        for (Incident incident : open) {
            // A positioned incident missing its dimension is therefore treated as site-wide.
            if (incident.pos() == null || incident.dimension() == null) {
                siteOpen.add(incident.type());
                continue;
            }
            // Several incidents on one machine merge into one set. Two PSU trips on different bays
            // show up as a single PSU_TRIP.
            index.computeIfAbsent(incident.dimension(), d -> new HashMap<>())
                    .computeIfAbsent(incident.pos().asLong(), p -> EnumSet.noneOf(IncidentType.class))
                    .add(incident.type());
        }
    }

    private void announceOpened(MinecraftServer server, Incident incident) {
        // Shows only the coordinates; the dimension is not part of the message.
        Component where = incident.pos() == null
                ? Component.translatable("incident.datacenter.site")
                : Component.literal(incident.pos().getX() + ", "
                + incident.pos().getY() + ", " + incident.pos().getZ());
        Component line = Component.translatable("incident.datacenter.prefix")
                .append(Component.translatable("incident.datacenter.opened",
                        incident.displayName(), where).withStyle(ChatFormatting.RED));
        // false sends the line to chat rather than to the action-bar overlay.
        server.getPlayerList().broadcastSystemMessage(line, false);
        // The fix hint follows as a second, indented gray line.
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("  ").append(Component.translatable(incident.type().fixKey())
                        .withStyle(ChatFormatting.GRAY)), false);
    }

    private void announceCleared(MinecraftServer server, Incident incident) {
        Component line = Component.translatable("incident.datacenter.prefix")
                .append(Component.translatable("incident.datacenter.cleared",
                        incident.displayName()).withStyle(ChatFormatting.GREEN));
        server.getPlayerList().broadcastSystemMessage(line, false);
    }

    private static IncidentManager load(CompoundTag tag, HolderLookup.Provider registries) {
        IncidentManager manager = new IncidentManager();
        // getList gives an empty list when the key is missing, so a fresh tag loads as no
        // incidents.
        ListTag list = tag.getList("open", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Incident incident = Incident.load(list.getCompound(i));
            // Entries that Incident.load rejects are dropped here and will be absent from the next
            // save.
            if (incident != null) manager.open.add(incident);
        }
        // The index is not saved, so it must be rebuilt after loading or the queries would report
        // nothing open.
        manager.reindex();
        return manager;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        // Only the list is written; the index and siteOpen are rebuilt from it on load.
        for (Incident incident : open) list.add(incident.save());
        tag.put("open", list);
        return tag;
    }
}
