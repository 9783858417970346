package com.example.datacenter.skyblock;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The island ledger — one {@link SavedData} of every island the server minted,
 * keyed by wallet-owner uuid.
 *
 * <p>Slots are numbered along a square spiral ({@link #spiral}) and turned into
 * positions by a {@link Layout}; every stored {@link Island} carries its own
 * {@code zoneChunks}, so an island keeps its zone if the layout settings
 * change afterwards.
 */
public class IslandData extends SavedData {
    private static final String ID = "datacenter_islands";

    /** One claimed island. {@code builder} is the player who created it.
     *  {@code zoneChunks} sizes its protection square, captured at claim time. */
    public record Island(BlockPos centre, UUID builder, int zoneChunks) {
        /** True when {@code pos}'s chunk lies within this island's square zone. */
        public boolean contains(BlockPos pos) {
            int dx = SectionPos.blockToSectionCoord(pos.getX()) - SectionPos.blockToSectionCoord(centre.getX());
            int dz = SectionPos.blockToSectionCoord(pos.getZ()) - SectionPos.blockToSectionCoord(centre.getZ());
            // The zone is a square of chunks: 2*zoneChunks+1 chunks wide, with the centre's chunk
            // in the middle.
            return Math.abs(dx) <= zoneChunks && Math.abs(dz) <= zoneChunks;
        }

        /** Half the zone in blocks, measured from the centre. */
        public int zoneBlocks() {
            // Counts from the centre's block, which is 8 into its chunk; for 4 zone chunks this
            // gives 4*16+8 = 72 blocks.
            return zoneChunks * 16 + 8;
        }
    }

    /**
     * The island grid's rasterisation. Radius and gap are rounded up to whole
     * chunks, so zones never overlap and keep at least {@code gap} blocks
     * between their nearest edges.
     */
    public record Layout(int zoneChunks, int gapChunks, int spawnClear) {
        public static Layout of(int zoneRadius, int gap, int spawnClear) {
            return new Layout(ceilChunks(zoneRadius), ceilChunks(gap), spawnClear);
        }

        /** Slot spacing in chunks: two squares of side {@code 2z+1} with a
         *  {@code gap}-chunk lane between their nearest edges. */
        public int spacingChunks() {
            // For example zoneChunks 4 and gapChunks 2 give 2*4+1+2 = 11 chunks, so neighbouring
            // zones keep 2 empty chunks between them.
            return 2 * zoneChunks + 1 + gapChunks;
        }

        /** Block centre of grid slot {@code (i, j)} at height {@code y}. */
        BlockPos centre(int i, int j, int y) {
            // The +8 puts each centre in the middle of its chunk; slot (1,0) with spacing 11 lands
            // at x = 11*16+8 = 184.
            return new BlockPos(i * spacingChunks() * 16 + 8, y, j * spacingChunks() * 16 + 8);
        }

        /** True when this slot's inner protection edge lies at least
         *  {@code spawnClear} blocks out; the origin slot never qualifies. */
        boolean clearOfSpawn(int i, int j) {
            int ring = Math.max(Math.abs(i), Math.abs(j));
            // With spacing 11 and zoneChunks 4, ring 1 gives an inner edge of (11-4)*16 = 112
            // blocks, so any spawnClear above 112 skips the whole first ring.
            int innerEdge = (ring * spacingChunks() - zoneChunks) * 16;
            return ring > 0 && innerEdge >= spawnClear;
        }

        private static int ceilChunks(int blocks) {
            // Rounds up, so 17 blocks becomes 2 chunks, 16 becomes 1 and 0 stays 0.
            return (blocks + 15) / 16;   // round up to whole chunks
        }
    }

    private final Map<UUID, Island> islands = new HashMap<>();
    /**
     * Slot 0 is never handed out; clearOfSpawn refuses ring 0 anyway.
     */
    private int nextSlot = 1;   // slot 0 is the spawn origin
    private boolean hubSigns;
    private boolean hubCampus;

    /** True once the Server Spawn campus has been laid at the spawn plot. */
    public boolean hubCampusPlaced() {
        return hubCampus;
    }

    void setHubCampusPlaced() {
        hubCampus = true;
        setDirty();
    }

    /** True once the hub signs have been placed. */
    public boolean hubSignsPlaced() {
        return hubSigns;
    }

    void setHubSignsPlaced() {
        hubSigns = true;
        setDirty();
    }

    public static IslandData get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(IslandData::new, IslandData::load), ID);
    }

    public Optional<Island> byOwner(UUID ownerKey) {
        return Optional.ofNullable(islands.get(ownerKey));
    }

    /** The owner key of the first island whose {@code builder} is this
     *  player, if any. */
    public Optional<UUID> ownerOfBuiltBy(UUID player) {
        // HashMap order is not fixed, so when a builder has several islands, which one is "first"
        // is not guaranteed.
        return islands.entrySet().stream()
                .filter(e -> e.getValue().builder().equals(player))
                .map(Map.Entry::getKey).findFirst();
    }

    /** The claim whose zone covers this position, if any. Linear scan over
     *  all islands. */
    public Optional<Map.Entry<UUID, Island>> at(BlockPos pos) {
        for (var e : islands.entrySet()) {
            if (e.getValue().contains(pos)) {
                return Optional.of(e);
            }
        }
        return Optional.empty();
    }

    public Map<UUID, Island> all() {
        return Collections.unmodifiableMap(islands);
    }

    /**
     * Mints the next slot's centre and records the claim. Slots too close to
     * the spawn are skipped.
     */
    BlockPos claim(UUID ownerKey, UUID builder, Layout layout, int y) {
        int[] ij;
        do {
            ij = spiral(nextSlot++);
        } while (!layout.clearOfSpawn(ij[0], ij[1]));
        BlockPos centre = layout.centre(ij[0], ij[1], y);
        islands.put(ownerKey, new Island(centre, builder, layout.zoneChunks()));
        setDirty();
        return centre;
    }

    /**
     * Drops a claim, e.g. when the claimed slot turned out not to be clear.
     * The slot number itself is not reused.
     */
    Optional<Island> remove(UUID ownerKey) {
        Island removed = islands.remove(ownerKey);
        if (removed != null) {
            setDirty();
        }
        return Optional.ofNullable(removed);
    }

    /** Re-keys a claim onto another owner key. A destination that already
     *  exists keeps both entries untouched — never clobber a claim. */
    void rekey(UUID from, UUID to) {
        Island island = islands.remove(from);
        if (island != null && !islands.containsKey(to)) {
            islands.put(to, island);
        } else if (island != null) {
            // On a collision the entry goes back under its old key, so no claim is lost.
            islands.put(from, island);   // collision: restore, do nothing
        }
        // Marks the data dirty even when nothing moved.
        setDirty();
    }

    /**
     * The {@code n}-th slot on a square spiral — a pure function of a counter,
     * so with the counter saved, restarts never re-mint an issued centre.
     */
    static int[] spiral(int n) {
        if (n == 0) {
            return new int[]{0, 0};
        }
        // Ring r ends at slot (2r+1)^2 - 1. For example n = 9 gives ring ceil((sqrt(10)-1)/2) = 2.
        int ring = (int) Math.ceil((Math.sqrt(n + 1) - 1) / 2);
        int side = 2 * ring;                    // edge length in slot steps
        // k is the offset into this ring. For n = 9, k = 9 - 9 = 0, which gives (2, -1), the first
        // slot on the +i edge.
        int k = n - (2 * ring - 1) * (2 * ring - 1);
        if (k < side) {
            return new int[]{ring, -ring + 1 + k};          // +i edge, j rising
        }
        k -= side;
        if (k < side) {
            return new int[]{ring - 1 - k, ring};           // +j edge, i falling
        }
        k -= side;
        if (k < side) {
            return new int[]{-ring, ring - 1 - k};          // -i edge, j falling
        }
        k -= side;
        return new int[]{-ring + 1 + k, -ring};             // -j edge, i rising
    }

    private static IslandData load(CompoundTag tag, HolderLookup.Provider registries) {
        IslandData data = new IslandData();
        // Older or new data with no NextSlot reads as 0, so this clamp keeps slot 0 from ever
        // being minted.
        data.nextSlot = Math.max(1, tag.getInt("NextSlot"));
        data.hubSigns = tag.getBoolean("HubSigns");
        data.hubCampus = tag.getBoolean("HubCampus");
        for (Tag t : tag.getList("Islands", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            // Entries without ZoneChunks default to a zone of 63 chunks.
            int zone = e.contains("ZoneChunks") ? e.getInt("ZoneChunks") : 63;
            data.islands.put(e.getUUID("Owner"),
                    new Island(BlockPos.of(e.getLong("Pos")), e.getUUID("Builder"), zone));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("NextSlot", nextSlot);
        tag.putBoolean("HubSigns", hubSigns);
        tag.putBoolean("HubCampus", hubCampus);
        ListTag list = new ListTag();
        islands.forEach((owner, island) -> {
            CompoundTag e = new CompoundTag();
            e.putUUID("Owner", owner);
            e.putUUID("Builder", island.builder());
            // The centre is packed into one long with BlockPos.asLong and read back with
            // BlockPos.of.
            e.putLong("Pos", island.centre().asLong());
            e.putInt("ZoneChunks", island.zoneChunks());
            list.add(e);
        });
        tag.put("Islands", list);
        return tag;
    }
}
