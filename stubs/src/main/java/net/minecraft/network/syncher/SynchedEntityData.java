// Stand-in for Minecraft's SynchedEntityData: only the members this mod calls.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    /** What an entity defines to sync; the mod's entity defines nothing. */
    public static class Builder {
    }
}
