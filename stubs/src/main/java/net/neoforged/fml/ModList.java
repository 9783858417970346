// Stand-in for NeoForge's ModList: only the members this mod calls.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>();

    public static ModList get() { return INSTANCE; }

    /**
     * Only ids passed to setLoaded count here; NeoForge reports installed mods.
     */
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    public void setLoaded(String modId) { loaded.add(modId); }
}
