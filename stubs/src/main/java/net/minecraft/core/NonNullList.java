// Stand-in for Minecraft's NonNullList: only the members this mod calls.
package net.minecraft.core;

import java.util.*;

/**
 * Accepts null elements and resizing, unlike the real list, which rejects null and keeps withSize
 * lists fixed.
 */
public class NonNullList<E> extends ArrayList<E> {
    private NonNullList(List<E> items) { super(items); }

    public static <E> NonNullList<E> create() { return new NonNullList<>(List.of()); }

    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        return new NonNullList<>(Collections.nCopies(size, defaultValue));
    }
}
