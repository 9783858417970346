package com.example.datacenter.client.screen;

import com.example.datacenter.shop.ShopGroup;
import com.example.datacenter.shop.ShopMenu;
import com.example.datacenter.util.UsdFormat;

import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

/** The shop's frame: title, the player's USD balance, the tab row and a content area the tab fills. */
public abstract class ShopChromeScreen extends AbstractContainerScreen<ShopMenu> {
    protected static final int CONTENT_W = 210;
    protected static final int CONTENT_H = 203;
    private static final int PAD = 6;
    private static final int TAB_Y = 18;
    private static final int TAB_H = 14;
    /**
     * 18 + 14 + 2 = 34 px above the content area.
     */
    private static final int HEADER = TAB_Y + TAB_H + 2;

    /** Tabs that act rather than list a catalogue group. */
    public enum Action { SELL, COINS }

    /** The tab row: each catalogue group, then each action. */
    private static final List<Enum<?>> TABS = Stream.concat(Stream.of(ShopGroup.values()), Stream.of(Action.values())).toList();

    protected ShopChromeScreen(ShopMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // That gives a frame of 222 by 243 px.
        imageWidth = CONTENT_W + 2 * PAD;
        imageHeight = HEADER + CONTENT_H + PAD;
    }

    /** The catalogue group shown, or null on an action tab. */
    @Nullable
    protected abstract ShopGroup activeGroup();

    /** The action tab shown, or null on a catalogue tab. */
    @Nullable
    protected abstract Action activeAction();

    protected abstract void renderContent(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY, float partialTick);

    /** A click inside the content area; true when handled. */
    protected abstract boolean contentClicked(double mouseX, double mouseY, int button);

    protected int contentLeft() {
        return leftPos + PAD;
    }

    protected int contentTop() {
        return topPos + HEADER;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF1B1D23);
        g.fill(contentLeft(), contentTop(), contentLeft() + CONTENT_W, contentTop() + CONTENT_H, 0xFF14161B);
        // The title is cut 70 px short to leave room for the balance on the right.
        g.drawString(font, trimToWidth(title.getString(), CONTENT_W - 70), leftPos + PAD, topPos + 6, 0xFFE7E9EE, false);
        String usd = UsdFormat.format(menu.getClientUsdCents());
        g.drawString(font, usd, leftPos + imageWidth - PAD - font.width(usd), topPos + 6, 0xFF3FBF6F, false);
        // Compared by identity against the TABS entries. The matching tab is drawn disabled.
        Enum<?> active = activeGroup() != null ? activeGroup() : activeAction();
        // The integer division leaves any leftover pixels at the right unused. mouseClicked must
        // divide the same way.
        int tabW = CONTENT_W / TABS.size();
        for (int i = 0; i < TABS.size(); i++) {
            String label = Component.translatable("shop.tab." + TABS.get(i).name().toLowerCase(Locale.ROOT)).getString();
            // The open tab shows as the unlit box.
            button(g, contentLeft() + i * tabW, topPos + TAB_Y, tabW - 2, TAB_H, label, TABS.get(i) != active, mouseX, mouseY);
        }
    }

    /** Opens the tab's screen on the same menu. */
    private void openTab(Enum<?> tab) {
        Inventory inventory = minecraft.player.getInventory();
        // Every tab opens on the same menu and containerId. Clicking the open tab rebuilds that
        // same screen.
        minecraft.setScreen(tab == Action.SELL ? new SellScreen(menu, inventory, title)
                : tab == Action.COINS ? new CoinScreen(menu, inventory, title)
                : new ShopGroupScreen(menu, inventory, title, (ShopGroup) tab));
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Title and balance are drawn with the frame.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render, so the content sits over the frame.
        renderContent(g, contentLeft(), contentTop(), mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Matches the tab width used in renderBg, so a click maps to the tab drawn there.
        int tab = (int) Math.floor((mouseX - contentLeft()) / (CONTENT_W / TABS.size()));
        if (mouseY >= topPos + TAB_Y && mouseY < topPos + TAB_Y + TAB_H && tab >= 0 && tab < TABS.size()) {
            openTab(TABS.get(tab));
            return true;
        }
        boolean inContent = mouseX >= contentLeft() && mouseX < contentLeft() + CONTENT_W
                && mouseY >= contentTop() && mouseY < contentTop() + CONTENT_H;
        // && binds tighter, so the content handler runs only inside the area. Unhandled clicks
        // fall through to super.
        return inContent && contentClicked(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    /** The text cut to fit {@code maxPx}, with "..." when cut. */
    protected String trimToWidth(String text, int maxPx) {
        if (font.width(text) <= maxPx) return text;
        String cut = text;
        while (!cut.isEmpty() && font.width(cut + "...") > maxPx) cut = cut.substring(0, cut.length() - 1);
        return cut + "...";
    }

    /** A box with a centred label, lit while hovered; returns whether it is hovered and enabled. */
    protected boolean button(GuiGraphics g, int x, int y, int w, int h, String label, boolean enabled, int mouseX, int mouseY) {
        boolean hovered = enabled && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        g.fill(x, y, x + w, y + h, !enabled ? 0xFF2A2C31 : hovered ? 0xFF4A78C8 : 0xFF34507F);
        // (h − 8) / 2 centres 8-px text. A 14-px box puts it 3 px down.
        g.drawString(font, label, x + (w - font.width(label)) / 2, y + (h - 8) / 2, enabled ? 0xFFFFFFFF : 0xFF80848C, false);
        return hovered;
    }

    /** A thin track with a thumb for a list of {@code contentHeight} scrolled by {@code scrollOffset}; none when it fits. */
    protected void scrollbar(GuiGraphics g, int x, int top, int height, double scrollOffset, int contentHeight) {
        if (contentHeight <= height) return;
        // The thumb is sized by the fraction visible, at least 8 px. For example, with height 100
        // and content 400 the thumb is 25 px.
        int thumb = Math.max(8, height * height / contentHeight);
        // scrollOffset runs from 0 to contentHeight − height. In that example, an offset of 150
        // puts the thumb at top + 37.
        int thumbY = top + (int) ((height - thumb) * scrollOffset / (contentHeight - height));
        g.fill(x, top, x + 3, top + height, 0xFF0A0B0E);
        g.fill(x, thumbY, x + 3, thumbY + thumb, 0xFF6A7080);
    }
}
