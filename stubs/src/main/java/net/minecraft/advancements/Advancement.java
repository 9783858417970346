// Stand-in for Minecraft's Advancement: only the members this mod calls.
package net.minecraft.advancements;

import java.util.Map;

public record Advancement(Map<String, String> criteria) {
}
