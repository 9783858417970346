package com.example.datacenter.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * The machine screens' shared frame: the title, the menu's slots, what the menu syncs a line each,
 * then its buttons one a row. A click on a button presses that menu button on the server.
 */
public class MachineScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    private static final int LINE_H = 10;
    private static final int BUTTON_H = 14;

    /** A labelled box that presses menu button {@code id}. */
    protected record Button(String label, int id) {}

    public MachineScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Grows the frame so the lowest slot and 24 px beneath it fit.
        for (Slot slot : menu.slots) imageHeight = Math.max(imageHeight, slot.y + 24);
    }

    /** What the menu syncs, a line each. */
    protected List<String> lines() {
        return List.of();
    }

    protected List<Button> buttons() {
        return List.of();
    }

    /** The lines start below the bay rows of a menu with slots. */
    private int linesTop() {
        // With slots present, the lines start at 62 px, below the bay rows.
        return topPos + (menu.slots.isEmpty() ? 20 : 62);
    }

    /** Button {@code i}'s box as {x, y, width}: one a row, below the lines. */
    private int[] box(int i, Button button) {
        // For example, with 3 lines, button 1 sits at linesTop + 30 + 4 + 16 = linesTop + 50. The
        // width pads the label by 4 px on each side.
        return new int[] {leftPos + 8, linesTop() + lines().size() * LINE_H + 4 + i * (BUTTON_H + 2), font.width(button.label()) + 8};
    }

    private static boolean inside(int[] box, double x, double y) {
        return x >= box[0] && x < box[0] + box[2] && y >= box[1] && y < box[1] + BUTTON_H;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF1B1D23);
        g.drawString(font, title.getString(), leftPos + 8, topPos + 6, 0xFFE7E9EE, false);
        List<String> lines = lines();
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(font, lines.get(i), leftPos + 8, linesTop() + i * LINE_H, 0xFFB0B4BE, false);
        }
        List<Button> buttons = buttons();
        for (int i = 0; i < buttons.size(); i++) {
            int[] b = box(i, buttons.get(i));
            g.fill(b[0], b[1], b[0] + b[2], b[1] + BUTTON_H, inside(b, mouseX, mouseY) ? 0xFF4A78C8 : 0xFF34507F);
            g.drawString(font, buttons.get(i).label(), b[0] + 4, b[1] + 3, 0xFFFFFFFF, false);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        List<Button> buttons = buttons();
        for (int i = 0; i < buttons.size(); i++) {
            // Boxes are rebuilt from lines() and buttons(), so both must return the same sizes
            // here as when drawn.
            if (inside(box(i, buttons.get(i)), mouseX, mouseY)) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttons.get(i).id());
                return true;
            }
        }
        // A click that misses every button falls through to the slots.
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
