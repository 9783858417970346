/*
 * Holds one world-wide set of researched operating system ids as SavedData in the overworld's data
 * storage, so every dimension shares the same copy. get loads or creates it, while of returns null
 * on a non-server level. unlock records an id, marks the data dirty and broadcasts a news message.
 * available filters a platform's systems by unlock state and release date. The ids persist as a
 * string list, and ids that no longer resolve are dropped on load.
 */
package com.example.datacenter.software;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/** world-level operating system research unlocks. */
public class SoftwareResearch extends SavedData {

    private static final String ID = "datacenter_software_research";

    /**
     * A LinkedHashSet rejects duplicates and keeps unlock order, which save writes and load
     * restores.
     */
    private final Set<String> unlocked = new LinkedHashSet<>();

    public static SoftwareResearch get(ServerLevel level) {
        // Always stores the data in the overworld, whichever dimension the caller is in.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new Factory<>(SoftwareResearch::new, SoftwareResearch::load), ID);
    }

    public static SoftwareResearch of(Level level) {
        // Returns null on the client; callers treat that as no research data.
        return level instanceof ServerLevel server ? get(server) : null;
    }

    public boolean isUnlocked(OperatingSystem os) {
        return os.isDefault() || unlocked.contains(os.id());
    }

    public boolean unlock(ServerLevel level, OperatingSystem os) {
        // add returns false for an id already present, so a repeat unlock neither marks the data
        // dirty nor broadcasts again.
        if (!unlocked.add(os.id())) return false;
        setDirty();
        level.getServer().getPlayerList().broadcastSystemMessage(
                Component.translatable("news.prefix")
                        .append(Component.translatable("news.software.researched", os.displayName())), false);
        return true;
    }

    public List<OperatingSystem> available(OperatingSystem.Platform platform, LocalDate date) {
        List<OperatingSystem> list = new ArrayList<>();
        for (OperatingSystem os : OperatingSystem.forPlatform(platform)) {
            // Keeps the forPlatform order, which SoftwareSwitch relies on for stepping.
            if (isUnlocked(os) && os.releasedOn(date)) list.add(os);
        }
        return list;
    }

    /* --- persistence --- */

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (String id : unlocked) list.add(StringTag.valueOf(id));
        tag.put("unlocked", list);
        return tag;
    }

    private static SoftwareResearch load(CompoundTag tag, HolderLookup.Provider registries) {
        SoftwareResearch research = new SoftwareResearch();
        ListTag list = tag.getList("unlocked", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            String id = list.getString(i);
            // Ids that byId cannot resolve are skipped, so they disappear on the next save.
            if (OperatingSystem.byId(id) != null) research.unlocked.add(id);
        }
        return research;
    }
}
