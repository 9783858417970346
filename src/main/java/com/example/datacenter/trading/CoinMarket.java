package com.example.datacenter.trading;

/** The seven coins the wallet holds, with their tickers. */
public enum CoinMarket {
    /**
     * Same order as the coin balances in Wallet.
     */
    BTC("BTC"), ETH("ETH"), KAS("KAS"), XCH("XCH"), XMR("XMR"), LTC("LTC"), DOGE("DOGE");

    public final String ticker;

    CoinMarket(String ticker) {
        this.ticker = ticker;
    }
}
