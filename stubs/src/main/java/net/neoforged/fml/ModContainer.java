// Stand-in for NeoForge's ModContainer: only the members this mod calls.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    public ModContainer(String modId) { }

    /**
     * This does nothing in this stub; NeoForge registers the spec as the mod's config.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec configSpec) { }
}
