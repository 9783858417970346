// Stand-in for Minecraft's StructureTemplateManager: only the members this mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    /**
     * Always empty, unlike Minecraft.
     */
    public Optional<StructureTemplate> get(ResourceLocation id) { return Optional.empty(); }
}
