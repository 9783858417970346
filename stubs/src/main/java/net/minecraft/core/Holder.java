// Stand-in for Minecraft's Holder: only the members this mod calls.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    record Reference<T>(T value) implements Holder<T> { }
}
