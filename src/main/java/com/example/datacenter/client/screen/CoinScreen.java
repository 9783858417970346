/*
 * Fills the shop's coins tab with one row per CoinMarket value. Each row shows the wallet balance
 * scaled from its base unit, its USD worth at the price for the current date, and a sell button.
 * Balances come from values the menu syncs, and prices come from each coin's price history,
 * falling back to its earliest known price. A click on a row's button presses a menu button
 * numbered after the catalogue entries.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.mining.BitcoinPriceHistory;
import com.example.datacenter.mining.ChiaPriceHistory;
import com.example.datacenter.mining.DogecoinPriceHistory;
import com.example.datacenter.mining.EthereumPriceHistory;
import com.example.datacenter.mining.KaspaPriceHistory;
import com.example.datacenter.mining.LitecoinPriceHistory;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.mining.MoneroPriceHistory;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopGroup;
import com.example.datacenter.shop.ShopMenu;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.util.UsdFormat;

import java.math.BigDecimal;
import java.time.LocalDate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

/** The coins tab: each balance the wallet holds, its worth at today's price, and a sell-all button. */
public class CoinScreen extends ShopChromeScreen {
    private static final int ROW_H = 20;
    private static final int BUTTON_W = 50;

    /** Decimals of each coin's base unit, in the order of ShopMenu's sell-all buttons and CoinMarket. */
    private static final int[] DECIMALS = {8, 9, 8, 12, 12, 8, 8};

    private long[] balances() {
        // The order must match the CoinMarket ordinals, because renderContent indexes this array
        // by ordinal.
        return new long[] {menu.getClientBtcSatoshi(), menu.getClientEthUnits(), menu.getClientKasSompi(), menu.getClientXchMojo(),
                menu.getClientXmrAtomicUnits(), menu.getClientLtcLitoshi(), menu.getClientDogeKoinu()};
    }

    /** The price a coin sells at today, as ShopMenu prices it. */
    private static double price(CoinMarket coin, LocalDate d) {
        // The switch expression must cover every CoinMarket constant, so a constant without a case
        // fails to compile.
        return switch (coin) {
            case BTC -> BitcoinPriceHistory.displayPriceOn(d).orElseGet(BitcoinPriceHistory::earliestKnownPrice);
            case ETH -> EthereumPriceHistory.priceOn(d).orElseGet(EthereumPriceHistory::earliestKnownPrice);
            case KAS -> KaspaPriceHistory.priceOn(d).orElseGet(KaspaPriceHistory::earliestKnownPrice);
            case XCH -> ChiaPriceHistory.priceOn(d).orElseGet(ChiaPriceHistory::earliestKnownPrice);
            case XMR -> MoneroPriceHistory.priceOn(d).orElseGet(MoneroPriceHistory::earliestKnownPrice);
            case LTC -> LitecoinPriceHistory.priceOn(d).orElseGet(LitecoinPriceHistory::earliestKnownPrice);
            case DOGE -> DogecoinPriceHistory.priceOn(d).orElseGet(DogecoinPriceHistory::earliestKnownPrice);
        };
    }

    public CoinScreen(ShopMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    @Nullable
    protected ShopGroup activeGroup() {
        return null;
    }

    @Override
    protected Action activeAction() {
        return Action.COINS;
    }

    private int sellX() {
        // Right-aligns the button in the content area with a 4 px margin: 210 - 50 - 4 places it
        // 156 px from the content's left edge.
        return contentLeft() + CONTENT_W - BUTTON_W - 4;
    }

    @Override
    protected void renderContent(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
        // Prices are looked up for the date MiningEra derives from the client level.
        LocalDate today = MiningEra.currentDate(Minecraft.getInstance().level);
        long[] balances = balances();
        for (CoinMarket coin : CoinMarket.values()) {
            int rowY = y + 2 + coin.ordinal() * ROW_H;
            // The scale converts base units to coins: 150000000 satoshi at 8 decimals gives 1.5
            // BTC.
            BigDecimal amount = BigDecimal.valueOf(balances[coin.ordinal()], DECIMALS[coin.ordinal()]);
            g.drawString(font, amount.stripTrailingZeros().toPlainString() + " " + coin.ticker, x + 4, rowY, 0xFFE7E9EE, false);
            // Worth is computed in cents and rounded, so 1.5 BTC at a price of 40000 gives
            // round(1.5 × 40000 × 100) = 6000000 cents for UsdFormat.
            g.drawString(font, "= " + UsdFormat.format(Math.round(amount.doubleValue() * price(coin, today) * 100)),
                    x + 4, rowY + 9, 0xFF3FBF6F, false);
            button(g, sellX(), rowY + 1, BUTTON_W, 14, Component.translatable("shop.coins.button").getString(), true, mouseX, mouseY);
        }
    }

    @Override
    protected boolean contentClicked(double mouseX, double mouseY, int button) {
        // Rows are ROW_H tall and start 2 px below the content top, as in renderContent. floor
        // keeps a click just above row 0 at -1 rather than rounding it to 0.
        int row = (int) Math.floor((mouseY - contentTop() - 2) / ROW_H);
        // Only the sell button's columns count, but the check covers the full 20 px row height
        // rather than just the 14 px button.
        if (row < 0 || row >= DECIMALS.length || mouseX < sellX() || mouseX >= sellX() + BUTTON_W) {
            return false;
        }
        // Sell buttons are numbered after every catalogue entry, so with N entries row r sends
        // button id N + r, and ShopMenu must decode the id the same way.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ShopCatalog.entries().size() + row);
        return true;
    }
}
