// Stand-in for Minecraft's Registry: only the members this mod calls.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byLocation = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();

    public ResourceLocation getKey(T value) { return byValue.get(value); }
    /**
     * Unknown names give null; the game's block registry gives air.
     */
    public T get(ResourceLocation name) { return byLocation.get(name); }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        registry.byLocation.put(name, value);
        registry.byValue.put(value, name);
        return value;
    }
}
