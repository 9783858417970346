package com.example.datacenter.wallet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * An owner's balances: USD in cents and seven coins in their base units (BTC satoshi, ETH gwei,
 * KAS sompi, XCH mojo, XMR atomic units, LTC litoshi, DOGE koinu). All wallets live in one
 * overworld {@link SavedData}, keyed by wallet-owner key ({@link WalletOwners#keyFor}).
 */
public final class Wallet {
    /** A new owner's opening balance, $1,000: enough for a first part and some grid power. */
    public static final long STARTING_USD_CENTS = 100_000;
    private static final String ID = "datacenter_wallets";
    /**
     * The save keys; their order fixes the layout of the balances array and the index constants
     * below.
     */
    private static final String[] KEYS = {"usd", "btc", "eth", "kas", "xch", "xmr", "ltc", "doge"};
    private static final int USD = 0, BTC = 1, ETH = 2, KAS = 3, XCH = 4, XMR = 5, LTC = 6, DOGE = 7;

    /** The pool of unowned machines, kept in the data under the nil uuid. */
    public static final Wallet UNOWNED = new Wallet();
    /**
     * Store key under which UNOWNED is kept.
     */
    static final UUID NIL = new UUID(0L, 0L);

    private final long[] balances = new long[KEYS.length];
    private Store store;

    private Wallet() {
    }

    /** The wallet of the player's owner key (their party, else themselves). Server only. */
    public static Wallet of(Player player) {
        // getServer is null on the client, hence the method is server only.
        MinecraftServer server = player.getServer();
        return get(server, WalletOwners.keyFor(server, player.getUUID()));
    }

    /** The wallet of an owner key; a new owner starts with {@link #STARTING_USD_CENTS}. */
    public static Wallet get(MinecraftServer server, UUID owner) {
        Store store = server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(Store::new, Store::load), ID);
        // Only a key not yet in the store gets the opening balance. The store is marked dirty so
        // that balance is saved.
        return store.wallets.computeIfAbsent(owner, k -> {
            Wallet w = new Wallet();
            w.store = store;
            w.balances[USD] = STARTING_USD_CENTS;
            store.setDirty();
            return w;
        });
    }

    public long getUsdCents() {
        return balances[USD];
    }

    public long getBtcSatoshi() {
        return balances[BTC];
    }

    public long getEthUnits() {
        return balances[ETH];
    }

    public long getKasSompi() {
        return balances[KAS];
    }

    public long getXchMojo() {
        return balances[XCH];
    }

    public long getXmrAtomicUnits() {
        return balances[XMR];
    }

    public long getLtcLitoshi() {
        return balances[LTC];
    }

    public long getDogeKoinu() {
        return balances[DOGE];
    }

    public void addUsdCents(long cents) {
        add(USD, cents);
    }

    public void addBtcSatoshi(long satoshi) {
        add(BTC, satoshi);
    }

    /** Takes the whole amount, or nothing when the balance is short. */
    public boolean trySpendUsdCents(long cents) {
        // Spending exactly the balance is allowed and leaves 0.
        if (cents > balances[USD]) {
            return false;
        }
        add(USD, -cents);
        return true;
    }

    // Sell-all: the whole coin balance to USD at priceUsd per coin; the coin balance goes to 0.
    public void sellAllBtc(double priceUsd) {
        // 1e8 base units per coin: 50,000,000 satoshi at $60,000 gives 0.5 × 60,000 × 100 =
        // 3,000,000 cents.
        sellAll(BTC, 1e8, priceUsd);
    }

    public void sellAllEth(double priceUsd) {
        sellAll(ETH, 1e9, priceUsd);
    }

    public void sellAllKas(double priceUsd) {
        sellAll(KAS, 1e8, priceUsd);
    }

    public void sellAllXch(double priceUsd) {
        sellAll(XCH, 1e12, priceUsd);
    }

    public void sellAllXmr(double priceUsd) {
        sellAll(XMR, 1e12, priceUsd);
    }

    public void sellAllLtc(double priceUsd) {
        sellAll(LTC, 1e8, priceUsd);
    }

    public void sellAllDoge(double priceUsd) {
        sellAll(DOGE, 1e8, priceUsd);
    }

    private void sellAll(int coin, double unitsPerCoin, double priceUsd) {
        // Rounded to the nearest cent.
        long cents = Math.round(balances[coin] / unitsPerCoin * priceUsd * 100);
        balances[coin] = 0;
        add(USD, cents);
    }

    private void add(int index, long amount) {
        balances[index] += amount;
        // A wallet not attached to a store changes its balance without marking anything dirty.
        if (store != null) {
            store.setDirty();
        }
    }

    /** Every wallet of a world. A fresh or loaded store takes over {@link #UNOWNED}. */
    static final class Store extends SavedData {
        final Map<UUID, Wallet> wallets = new HashMap<>();

        Store() {
            // Every new store zeroes UNOWNED and takes it over, so the shared instance always
            // belongs to the latest store.
            Arrays.fill(UNOWNED.balances, 0);
            UNOWNED.store = this;
            wallets.put(NIL, UNOWNED);
        }

        static Store load(CompoundTag tag, HolderLookup.Provider registries) {
            Store store = new Store();
            for (String key : tag.getAllKeys()) {
                CompoundTag t = tag.getCompound(key);
                // The nil key finds UNOWNED already present, so saved unowned balances load into
                // the shared instance. Loaded wallets get no opening balance.
                Wallet w = store.wallets.computeIfAbsent(UUID.fromString(key), k -> new Wallet());
                w.store = store;
                for (int i = 0; i < KEYS.length; i++) {
                    // A missing key reads as 0.
                    w.balances[i] = t.getLong(KEYS[i]);
                }
            }
            return store;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            wallets.forEach((owner, w) -> {
                CompoundTag t = new CompoundTag();
                for (int i = 0; i < KEYS.length; i++) {
                    t.putLong(KEYS[i], w.balances[i]);
                }
                // Each wallet is saved as one compound under its owner uuid string, with one long
                // per KEYS entry.
                tag.put(owner.toString(), t);
            });
            return tag;
        }
    }
}
