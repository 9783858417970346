/*
 * Shows one catalogue group as rows of entries and turns clicks on those rows into menu button
 * ids. rows() picks the catalogue indices whose category name matches the group name.
 * renderContent and contentClicked each call it and walk the result in the same order, so a row
 * drawn at position r is the row that position r hits. A Buy click sends the catalogue index. A
 * Bulk click sends an id shifted past every Buy id.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.shop.ShopGroup;
import com.example.datacenter.shop.ShopMenu;
import com.example.datacenter.shop.ShopPricing;
import com.example.datacenter.util.UsdFormat;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A catalogue group's tab: its entries with today's price on the client level and whether they
 * are on sale, each with Buy and Bulk buttons.
 */
public class ShopGroupScreen extends ShopChromeScreen {
    /**
     * Pixel height of a row. Drawing and hit-testing both step by it, so the two stay aligned.
     */
    private static final int ROW_H = 18;
    /**
     * Width of each button. Bulk sits BUTTON_W + 2 to the right of Buy, and contentClicked divides
     * by that same stride.
     */
    private static final int BUTTON_W = 30;

    private final ShopGroup group;

    public ShopGroupScreen(ShopMenu menu, Inventory playerInventory, Component title, ShopGroup group) {
        super(menu, playerInventory, title);
        this.group = group;
    }

    @Override
    protected ShopGroup activeGroup() {
        return group;
    }

    @Override
    @Nullable
    protected Action activeAction() {
        return null;
    }

    /** The group's catalogue indices, which are their buy-button ids. */
    private List<Integer> rows() {
        // Indices keep catalogue order. For example, if only entries 3 and 7 match, rows are [3,
        // 7] and row 0 buys id 3.
        List<ShopEntry> entries = ShopCatalog.entries();
        return IntStream.range(0, entries.size())
                .filter(i -> entries.get(i).category().name().equals(group.name())).boxed().toList();
    }

    private int buyX() {
        // Left edge of Buy, 66 px in from the content's right edge. The two buttons and their gap
        // take 62 px, which leaves a 4 px right margin.
        return contentLeft() + CONTENT_W - 2 * BUTTON_W - 6;
    }

    @Override
    protected void renderContent(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
        Level level = Minecraft.getInstance().level;
        List<Integer> rows = rows();
        for (int r = 0; r < rows.size(); r++) {
            ShopEntry entry = ShopCatalog.entries().get(rows.get(r));
            // The name line sits 2 px below the content top plus 18 px per row. The price line is
            // drawn 9 px lower.
            int rowY = y + 2 + r * ROW_H;
            // Text starts at x + 4, so trimming to buyX() - x - 8 ends it 4 px before the Buy
            // button.
            g.drawString(font, trimToWidth(entry.createStack().getHoverName().getString(), buyX() - x - 8),
                    x + 4, rowY, 0xFFE7E9EE, false);
            // The price uses the client level, and the suffix is added only when the entry is not
            // available on the current mining date.
            g.drawString(font, UsdFormat.format(ShopPricing.currentPriceUsdCents(entry, level))
                    + (entry.isAvailableOn(MiningEra.currentDate(level)) ? ""
                            : " " + Component.translatable("shop.not_on_sale").getString()),
                    x + 4, rowY + 9, 0xFF3FBF6F, false);
            button(g, buyX(), rowY + 1, BUTTON_W, 14, Component.translatable("shop.buy.button").getString(), true, mouseX, mouseY);
            button(g, buyX() + BUTTON_W + 2, rowY + 1, BUTTON_W, 14, Component.translatable("shop.bulk.button").getString(),
                    true, mouseX, mouseY);
        }
    }

    @Override
    protected boolean contentClicked(double mouseX, double mouseY, int button) {
        List<Integer> rows = rows();
        // This matches the drawn rows only while renderContent's y equals contentTop().
        int row = (int) Math.floor((mouseY - contentTop() - 2) / ROW_H);
        // Math.floor makes a point just left of buyX give -1 rather than 0. For example, buyX() +
        // 40 gives floor(40 / 32) = 1, which is Bulk; the 2 px after each button counts as that
        // button.
        int column = (int) Math.floor((mouseX - buyX()) / (BUTTON_W + 2));
        if (row < 0 || row >= rows.size() || column < 0 || column > 1) {
            return false;
        }
        int id = rows.get(row);
        // Bulk ids start at the catalogue size plus BULK_ID_GAP, so they never collide with Buy
        // ids (0 to size - 1).
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                column == 0 ? id : ShopCatalog.entries().size() + ShopMenu.BULK_ID_GAP + id);
        return true;
    }
}
