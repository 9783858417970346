// Stand-in for Minecraft's Style: only the members this mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean bold, Boolean italic, Boolean underlined) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public Style withColor(ChatFormatting color) { return new Style(color, bold, italic, underlined); }
    public Style withUnderlined(Boolean underlined) { return new Style(color, bold, italic, underlined); }
    /**
     * Click and hover events are dropped; the game's Style stores them.
     */
    public Style withClickEvent(ClickEvent clickEvent) { return this; }
    public Style withHoverEvent(HoverEvent hoverEvent) { return this; }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> new Style(color, true, italic, underlined);
            case ITALIC -> new Style(color, bold, true, underlined);
            default -> withColor(f);
        };
    }
}
