// Stand-in for Minecraft's GuiGraphics: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();
    private int[] scissor;

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        int right = x + font.width(text);
        if (visible(x, y, right, y + font.lineHeight)) drawn.add(x + "," + y + ": " + text);
        return right + (dropShadow ? 1 : 0);
    }

    /**
     * Empty body: fills are neither drawn nor recorded.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) { }
    /**
     * Keeps one region, and disable clears it; Minecraft stacks nested regions, intersecting them,
     * and restores the outer one.
     */
    public void enableScissor(int minX, int minY, int maxX, int maxY) { scissor = new int[] {minX, minY, maxX, maxY}; }
    public void disableScissor() { scissor = null; }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty() && visible(x, y, x + 16, y + 16)) drawn.add(x + "," + y + ": [" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + "]");
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        String count = String.valueOf(stack.getCount());
        if (stack.getCount() > 1) drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        drawn.add(mouseX + "," + mouseY + ": tooltip " + stack.getHoverName().getString());
    }

    public List<String> drawn() { return drawn; }

    private boolean visible(int minX, int minY, int maxX, int maxY) {
        return scissor == null || minX < scissor[2] && maxX > scissor[0] && minY < scissor[3] && maxY > scissor[1];
    }
}
