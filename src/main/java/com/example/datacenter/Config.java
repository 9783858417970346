/*
 * Defines the mod's server settings on one shared builder and builds them into SPEC, which the mod
 * registers as its server config. Static fields initialise top to bottom, so every value is added
 * to the builder before SPEC is built, and a value defined below SPEC would be missing from the
 * spec. Each define call gives the file key, its comment, the default and, for numbers, an
 * inclusive range.
 */
package com.example.datacenter;

import com.example.datacenter.shop.ShopPricing;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server config; every value is read live with {@code get()}. */
public final class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ISLAND_COMMANDS = BUILDER
            .comment("Enable /island and island protection.")
            .define("island_commands", true);
    public static final ModConfigSpec.BooleanValue PLACE_SKYBLOCK_ISLAND = BUILDER
            .comment("Lay the spawn plot and server campus in a void world.")
            .define("place_skyblock_island", true);
    public static final ModConfigSpec.IntValue ISLAND_ZONE_RADIUS = BUILDER
            .comment("Half-width of an island's protected zone, in blocks (rounded up to chunks).")
            .defineInRange("island_zone_radius", 64, 0, 4096);
    public static final ModConfigSpec.IntValue ISLAND_ZONE_GAP = BUILDER
            .comment("Free lane between neighbouring island zones, in blocks (rounded up to chunks).")
            .defineInRange("island_zone_gap", 32, 0, 4096);
    public static final ModConfigSpec.IntValue SPAWN_CLEAR_RADIUS = BUILDER
            .comment("No island zone reaches closer than this to spawn, in blocks.")
            .defineInRange("spawn_clear_radius", 96, 0, 100_000);
    public static final ModConfigSpec.BooleanValue LEADERBOARDS = BUILDER
            .comment("Show the leaderboard displays at spawn.")
            .define("leaderboards", true);
    /**
     * The lower bound keeps the scale above zero, so milestone targets are never scaled down to
     * nothing.
     */
    public static final ModConfigSpec.DoubleValue MILESTONE_SCALE = BUILDER
            .comment("Scale of the compute and hashrate milestone targets.")
            .defineInRange("milestone_scale", 1.0, 0.0001, 1_000_000.0);
    public static final ModConfigSpec.BooleanValue INCIDENTS_ENABLED = BUILDER
            .comment("Roll incidents (outages, DDoS, hardware faults).")
            .define("incidents_enabled", true);
    public static final ModConfigSpec.DoubleValue INCIDENT_FREQUENCY = BUILDER
            .comment("Multiplier on every incident rate; 0 disables them.")
            .defineInRange("incident_frequency", 1.0, 0.0, 100.0);
    public static final ModConfigSpec.BooleanValue HEAT_ENABLED = BUILDER
            .comment("Allow heat-driven faults (fan seizures, coolant leaks).")
            .define("heat_enabled", true);
    public static final ModConfigSpec.BooleanValue SOFTWARE_ENABLED = BUILDER
            .comment("Allow operating system research in the software lab.")
            .define("software_enabled", true);
    public static final ModConfigSpec.DoubleValue POOL_FEE_PERCENT = BUILDER
            .comment("Mining pool fee, in percent of pool payouts.")
            .defineInRange("pool_fee_percent", 2.0, 0.0, 100.0);
    /**
     * The minimum is -1 so the "0 or less is unlimited" case can be set. At the default 2000 kW
     * the whole site may draw 2,000,000 FE per tick.
     */
    public static final ModConfigSpec.IntValue GRID_SITE_CAPACITY_KW = BUILDER
            .comment("Grid power the whole site may draw, in kW (1 kW = 1000 FE/tick); 0 or less is unlimited.")
            .defineInRange("grid_site_capacity_kw", 2000, -1, 1_000_000);
    /**
     * The same rule applies to each connection: the default 50 kW is 50,000 FE per tick.
     */
    public static final ModConfigSpec.IntValue GRID_CONNECTION_KW = BUILDER
            .comment("Hardware cap of one grid connection, in kW; 0 or less is unlimited.")
            .defineInRange("grid_connection_kw", 50, -1, 1_000_000);
    /**
     * The default comes from ShopPricing, so the shop's constant and the file's default share one
     * source, as for the two values below.
     */
    public static final ModConfigSpec.DoubleValue SELL_BACK_FACTOR = BUILDER
            .comment("Share of the current price the shop pays for an item sold back.")
            .defineInRange("sell_back_factor", ShopPricing.DEFAULT_SELL_BACK_FACTOR, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue ANNUAL_DEPRECIATION = BUILDER
            .comment("Yearly loss of value of hardware since its release.")
            .defineInRange("annual_depreciation", ShopPricing.DEFAULT_ANNUAL_DEPRECIATION, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue USED_FLOOR = BUILDER
            .comment("Lowest share of list price a used entry can fall to.")
            .defineInRange("used_floor", ShopPricing.DEFAULT_USED_FLOOR, 0.0, 1.0);
    /**
     * The lower bound of 0.01 keeps every multiplied price above zero.
     */
    public static final ModConfigSpec.DoubleValue PRICE_MULTIPLIER = BUILDER
            .comment("Multiplier on every shop price.")
            .defineInRange("price_multiplier", 1.0, 0.01, 100.0);

    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Config holds only static values and is never instantiated.
     */
    private Config() {
    }
}
