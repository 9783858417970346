// Stand-in for Minecraft's HoverEvent: only the members this mod calls.
package net.minecraft.network.chat;

public record HoverEvent(Action action, Object value) {
    public enum Action { SHOW_TEXT }
}
