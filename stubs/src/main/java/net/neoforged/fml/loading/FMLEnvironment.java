// Stand-in for NeoForge's FMLEnvironment: only the members this mod calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Fixed to CLIENT here; NeoForge sets it from the launched side.
     */
    public static Dist dist = Dist.CLIENT;
}
