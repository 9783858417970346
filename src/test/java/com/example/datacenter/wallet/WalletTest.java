package com.example.datacenter.wallet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.example.Host;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

import org.junit.jupiter.api.Test;

class WalletTest {
    final Host host = Host.start();
    final ServerPlayer alice = host.join("alice");
    final Wallet wallet = Wallet.of(alice);
    static final long START = Wallet.STARTING_USD_CENTS;

    @Test
    void spendingIsAllOrNothing() {
        assertFalse(wallet.trySpendUsdCents(START + 1));
        assertEquals(START, wallet.getUsdCents());
        assertTrue(wallet.trySpendUsdCents(START));
        assertEquals(0, wallet.getUsdCents());
    }

    @Test
    void sellAllConvertsAtThePriceAndEmptiesTheCoin() {
        wallet.addBtcSatoshi(50_000_000);          // 0.5 BTC
        wallet.sellAllBtc(20_000.0);
        assertEquals(0, wallet.getBtcSatoshi());
        assertEquals(START + 1_000_000, wallet.getUsdCents());
        wallet.sellAllEth(3_000.0);                 // nothing to sell
        assertEquals(START + 1_000_000, wallet.getUsdCents());
    }

    @Test
    void balancesSurviveSaveAndLoad() {
        wallet.addBtcSatoshi(123);
        Wallet.UNOWNED.addUsdCents(5);
        Wallet.Store store = host.level().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Wallet.Store::new, Wallet.Store::load), "datacenter_wallets");
        Wallet.Store loaded = Wallet.Store.load(store.save(new CompoundTag(), null), null);
        Wallet back = loaded.wallets.get(alice.getUUID());
        assertEquals(123, back.getBtcSatoshi());
        assertEquals(START, back.getUsdCents());
        assertEquals(5, Wallet.UNOWNED.getUsdCents());
        assertTrue(loaded.wallets.get(Wallet.NIL) == Wallet.UNOWNED);
    }
}
