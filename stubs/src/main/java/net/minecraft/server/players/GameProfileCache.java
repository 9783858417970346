// Stand-in for Minecraft's GameProfileCache: only the members this mod calls.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.*;

/**
 * Finds only profiles added here; Minecraft's cache can fetch unknown names.
 */
public class GameProfileCache {
    private final List<GameProfile> profiles = new ArrayList<>();

    public void add(GameProfile profile) { profiles.add(profile); }
    public Optional<GameProfile> get(UUID id) { return profiles.stream().filter(p -> p.getId().equals(id)).findFirst(); }
    public Optional<GameProfile> get(String name) { return profiles.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst(); }
}
