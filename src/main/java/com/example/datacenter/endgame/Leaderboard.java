package com.example.datacenter.endgame;

import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.WalletOwners;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Per owner key: compute and income as 5-minute moving averages. Machines add to this tick's sums;
 * {@link #top} folds the sums into the averages whenever the server tick has moved on.
 */
public final class Leaderboard {
    /** 5 minutes of ticks. */
    private static final int WINDOW_TICKS = 6000;
    /**
     * Sums under the nil id are averaged like any other, but never listed by top.
     */
    private static final UUID NIL = new UUID(0L, 0L);

    public record Entry(UUID owner, double computePerTick, double usdPerDay, @Nullable CoinMarket mainCoin) {
    }

    private static final class Row {
        double computeSum, incomeSum, compute, income;
        long age;
        final Map<CoinMarket, Double> coinSums = new EnumMap<>(CoinMarket.class);
        @Nullable CoinMarket mainCoin;
    }

    private static final Map<UUID, Row> ROWS = new HashMap<>();
    /**
     * MIN_VALUE marks "no fold yet". Rows and this value are static, so they outlive a single
     * server.
     */
    private static int lastFold = Integer.MIN_VALUE;

    private Leaderboard() {
    }

    /**
     * Machines add once per tick. The sum grows until the next fold divides it by the ticks
     * passed.
     */
    public static synchronized void compute(UUID owner, double computePerTick) {
        ROWS.computeIfAbsent(owner, k -> new Row()).computeSum += computePerTick;
    }

    /** Income per Minecraft day; {@code coin} is null for income that is not mined. */
    public static synchronized void income(UUID owner, double usdPerDay, @Nullable CoinMarket coin) {
        // Zero or negative income is dropped, so it neither lowers the average nor creates a row.
        if (usdPerDay <= 0) {
            return;
        }
        Row row = ROWS.computeIfAbsent(owner, k -> new Row());
        row.incomeSum += usdPerDay;
        if (coin != null) {
            row.coinSums.merge(coin, usdPerDay, Double::sum);
        }
    }

    /** The best {@code limit} owners that are party teams ({@code teams}) or players, by compute or income. */
    public static synchronized List<Entry> top(MinecraftServer server, boolean teams, boolean compute, int limit) {
        fold(server.getTickCount());
        List<Entry> out = new ArrayList<>();
        ROWS.forEach((owner, row) -> {
            double value = compute ? row.compute : row.income;
            // An owner with a team name is listed only when teams is true, and one without only
            // when it is false.
            if (value > 0 && !owner.equals(NIL) && (WalletOwners.teamName(server, owner) != null) == teams) {
                out.add(new Entry(owner, row.compute, row.income, row.mainCoin));
            }
        });
        out.sort(Comparator.comparingDouble((Entry e) -> compute ? e.computePerTick() : e.usdPerDay()).reversed());
        // subList is a view of out. limit must not be negative.
        return out.size() > limit ? out.subList(0, limit) : out;
    }

    private static void fold(int now) {
        if (now == lastFold) {
            return;
        }
        // On a server's first fold the sums cover the ticks since it started.
        int ticks = now > lastFold && lastFold != Integer.MIN_VALUE ? now - lastFold : Math.max(1, now);
        lastFold = now;
        for (Row row : ROWS.values()) {
            // A running mean until the window has filled, then an exponential average over it.
            row.age += ticks;
            // With age 60 and ticks 60 the weight is 1, so the new value replaces the average.
            // Once age reaches 6000, a 60-tick gap weighs 0.01.
            double weight = Math.min(1.0, ticks / (double) Math.min(WINDOW_TICKS, row.age));
            row.compute += (row.computeSum / ticks - row.compute) * weight;
            row.income += (row.incomeSum / ticks - row.income) * weight;
            // mainCoin keeps its old value when no mined income arrived since the last fold.
            row.coinSums.entrySet().stream().max(Map.Entry.comparingByValue())
                    .ifPresent(e -> row.mainCoin = e.getKey());
            row.computeSum = row.incomeSum = 0;
            row.coinSums.clear();
        }
        // A dropped row that reports again starts fresh at age 0.
        ROWS.values().removeIf(row -> row.compute < 1e-9 && row.income < 1e-9);
    }
}
