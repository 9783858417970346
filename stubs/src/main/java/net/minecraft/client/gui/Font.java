// Stand-in for Minecraft's Font: only the members this mod calls.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    /**
     * Every character is six wide, unlike Minecraft's per-glyph widths.
     */
    public int width(String text) { return text.length() * 6; }
}
