/*
 * Lists each non-empty slot of the local player's inventory whose item has a sellable catalog
 * entry, as scrolling rows with icon, name, sell-back price and a sell button. The list is rebuilt
 * from the inventory on every render, tooltip check, click and scroll, so the scroll offset is the
 * only state kept. A click on a row's button sends that slot's index to the server; the screen
 * never changes the inventory itself. Row and button positions are recomputed the same way in
 * rendering, tooltip, click and scroll code and must stay in step.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.network.SellItemPayload;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.shop.ShopGroup;
import com.example.datacenter.shop.ShopMenu;
import com.example.datacenter.shop.ShopPricing;
import com.example.datacenter.util.UsdFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The sell tab: the player's own sellable stacks, each with its sell-back
 * price from {@link ShopPricing} on the client level and a sell button.
 */
public class SellScreen extends ShopChromeScreen {

    private static final int HINT_Y = 4;
    private static final int LIST_Y = 18;
    /**
     * With 24-pixel rows this shows about 7.7 rows, so the last visible row is usually cut off by
     * the scissor.
     */
    private static final int LIST_H = 185;
    private static final int ROW_H = 24;
    private static final int SELL_W = 34;
    private static final int SELL_H = 16;

    /** One sellable slot: the inventory slot index, its stack and its catalog entry. */
    private record SellableStack(int slot, ItemStack stack, ShopEntry entry) {}

    /**
     * Pixel offset into the list, kept within 0 and maxScroll.
     */
    private double scrollOffset = 0;

    public SellScreen(ShopMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    @Nullable
    protected ShopGroup activeGroup() {
        return null;
    }

    @Override
    protected Action activeAction() {
        return Action.SELL;
    }

    /**
     * Empty when there is no local player; rows follow inventory slot order and keep the slot
     * index the server needs.
     */
    private List<SellableStack> sellableStacks() {
        List<SellableStack> result = new ArrayList<>();
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return result;
        }
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            Optional<ShopEntry> entry = ShopCatalog.findSellableEntryFor(stack.getItem());
            // Copied into an effectively final local so the lambda can capture it.
            final int slot = i;
            entry.ifPresent(e -> result.add(new SellableStack(slot, stack, e)));
        }
        return result;
    }

    private long sellPrice(SellableStack sellable) {
        Minecraft mc = Minecraft.getInstance();
        // Price in US cents; 0 while no client level exists.
        return mc.level == null ? 0 : ShopPricing.sellBackPriceUsdCents(sellable.entry(), sellable.stack(), mc.level);
    }

    private int maxScroll(List<SellableStack> stacks) {
        // For 10 stacks: 240 - 185 = 55 pixels of scroll; 7 stacks need 168, which fits, so the
        // result is 0.
        return Math.max(0, stacks.size() * ROW_H - LIST_H);
    }

    @Override
    protected void renderContent(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY, float partialTick) {
        guiGraphics.drawString(font,
                trimToWidth(Component.translatable("shop.sell.hint").getString(), CONTENT_W - 12),
                x + 6, y + HINT_Y, 0xFF9096A5, false);
        guiGraphics.fill(x + 3, y + LIST_Y - 3, x + CONTENT_W - 3, y + LIST_Y - 2, 0xFF0A0B0E);

        List<SellableStack> stacks = sellableStacks();
        int maxScroll = maxScroll(stacks);
        // Re-clamped each frame because selling can shrink the list below the current offset.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        int listTop = y + LIST_Y;

        if (stacks.isEmpty()) {
            guiGraphics.drawString(font,
                    Component.translatable("shop.sell.empty").getString(),
                    x + 6, listTop + 6, 0xFF9096A5, false);
        }

        // Clips rows that are only partly inside the list area.
        guiGraphics.enableScissor(x, listTop, x + CONTENT_W, listTop + LIST_H);
        int firstRow = (int) (scrollOffset / ROW_H);
        // With offset 30, firstRow is 1 and it starts 6 pixels above listTop, so its top is
        // clipped.
        int rowY = listTop - (int) (scrollOffset % ROW_H);
        for (int i = firstRow; i < stacks.size() && rowY < listTop + LIST_H; i++, rowY += ROW_H) {
            renderRow(guiGraphics, stacks.get(i), x + 2, rowY, mouseX, mouseY, listTop);
        }
        guiGraphics.disableScissor();

        scrollbar(guiGraphics, x + CONTENT_W - 4, listTop, LIST_H, scrollOffset, stacks.size() * ROW_H);
    }

    private void renderRow(GuiGraphics guiGraphics, SellableStack sellable,
                           int x, int y, int mouseX, int mouseY, int listTop) {
        int rowW = CONTENT_W - 8;
        // Hover is limited to the visible part of the row, so a clipped portion outside the list
        // never highlights.
        boolean hovered = mouseY >= Math.max(y, listTop)
                && mouseY < Math.min(y + ROW_H, listTop + LIST_H)
                && mouseX >= x && mouseX < x + rowW;
        if (hovered) {
            guiGraphics.fill(x, y, x + rowW, y + ROW_H - 1, 0xFF2A2E38);
        }

        ItemStack stack = sellable.stack();
        guiGraphics.renderItem(stack, x + 3, y + 4);
        guiGraphics.renderItemDecorations(font, stack, x + 3, y + 4);

        int sellX = x + rowW - SELL_W - 2;
        int textX = x + 24;
        String name = trimToWidth(stack.getHoverName().getString(), sellX - textX - 4);
        guiGraphics.drawString(font, name, textX, y + 3, 0xFFE7E9EE, false);
        guiGraphics.drawString(font,
                "+" + UsdFormat.format(sellPrice(sellable)),
                textX, y + 13, 0xFF3FBF6F, false);
        button(guiGraphics, sellX, y + 4, SELL_W, SELL_H,
                Component.translatable("shop.sell.button").getString(), true, mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        int listTop = contentTop() + LIST_Y;
        int x = contentLeft() + 2;
        int rowW = CONTENT_W - 8;
        int sellX = x + rowW - SELL_W - 2;
        // The test stops 4 pixels before the sell button, so hovering the button shows no item
        // tooltip.
        if (mouseX >= x && mouseX < sellX - 4 && mouseY >= listTop && mouseY < listTop + LIST_H) {
            List<SellableStack> stacks = sellableStacks();
            // The same mapping as clicks: 50 pixels below listTop with offset 30 gives (50 + 30) /
            // 24 = row 3.
            int rowIndex = (int) ((mouseY - listTop + scrollOffset) / ROW_H);
            if (rowIndex >= 0 && rowIndex < stacks.size()) {
                // Drawn after super.render so the tooltip sits above all screen content.
                guiGraphics.renderTooltip(font, stacks.get(rowIndex).stack(), mouseX, mouseY);
            }
        }
    }

    @Override
    protected boolean contentClicked(double mouseX, double mouseY, int button) {
        int listTop = contentTop() + LIST_Y;
        if (mouseY < listTop || mouseY >= listTop + LIST_H) {
            return false;
        }
        int rowW = CONTENT_W - 8;
        int rowX = contentLeft() + 2;
        int sellX = rowX + rowW - SELL_W - 2;
        // Only the sell-button column reacts; clicks on the icon or name fall through as
        // unhandled.
        if (mouseX < sellX || mouseX >= sellX + SELL_W) {
            return false;
        }
        List<SellableStack> stacks = sellableStacks();
        // The vertical button bounds are not checked, so any height within a row's 24 pixels in
        // that column sells the stack.
        int rowIndex = (int) ((mouseY - listTop + scrollOffset) / ROW_H);
        if (rowIndex < 0 || rowIndex >= stacks.size()) {
            return false;
        }
        // The server is told which inventory slot to sell.
        PacketDistributor.sendToServer(new SellItemPayload(stacks.get(rowIndex).slot()));
        // Returning true consumes the click; the sold stack disappears from the list on a later
        // frame once the inventory has changed.
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int listTop = contentTop() + LIST_Y;
        if (mouseX >= contentLeft() && mouseX < contentLeft() + CONTENT_W
                && mouseY >= listTop && mouseY < listTop + LIST_H) {
            // One notch moves one row height; positive scrollY moves toward the top, and the
            // result is clamped to the current list length.
            scrollOffset = Math.max(0, Math.min(scrollOffset - scrollY * ROW_H, maxScroll(sellableStacks())));
            return true;
        }
        // Scrolling outside the list area is left to the parent screen.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
