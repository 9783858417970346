// Stand-in for Minecraft's FlatLevelGeneratorSettings: only the members this mod calls.
package net.minecraft.world.level.levelgen.flat;

import java.util.List;

public class FlatLevelGeneratorSettings {
    private final List<FlatLayerInfo> layersInfo;

    public FlatLevelGeneratorSettings(List<FlatLayerInfo> layersInfo) { this.layersInfo = layersInfo; }
    public List<FlatLayerInfo> getLayersInfo() { return layersInfo; }
}
