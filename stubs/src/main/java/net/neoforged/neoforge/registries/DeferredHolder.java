// Stand-in for NeoForge's DeferredHolder: only the members this mod calls.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    protected final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    void bind(R value) { this.value = (T) value; }

    /**
     * An unbound holder gives null here; NeoForge throws NullPointerException.
     */
    public T get() { return value; }
    public ResourceLocation getId() { return key.location(); }
}
