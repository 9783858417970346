/*
 * Lists the machine systems as enum constants with id, platform, release date, research cost and
 * crash rate. forPlatform filters the constants in declaration order, so the first one listed for
 * a platform is its default. MachineSoftware starts on get(0) and accepts only ids from byId that
 * fall in its own platform's list. isDefault is derived from a zero research cost rather than a
 * flag.
 */
package com.example.datacenter.software;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Machine systems per platform, default first. Later systems crash less; they must be researched
 * (compute bytes) once released.
 */
public enum OperatingSystem {
    /**
     * Declaration order decides listing order. Moving a later system above the default would
     * change what forPlatform(...).get(0) and MachineSoftware start on.
     */
    STOCK_FIRMWARE("stock_firmware", Platform.MINING, LocalDate.of(2009, 1, 3), 0, 1.0),
    OPEN_FIRMWARE("open_firmware", Platform.MINING, LocalDate.of(2014, 6, 1), 2_000_000, 0.7),
    AUTOTUNE_FIRMWARE("autotune_firmware", Platform.MINING, LocalDate.of(2018, 11, 20), 20_000_000, 0.5),
    UBUNTU_8_04("ubuntu_8_04", Platform.SERVER, LocalDate.of(2008, 4, 24), 0, 1.0),
    UBUNTU_12_04("ubuntu_12_04", Platform.SERVER, LocalDate.of(2012, 4, 26), 2_000_000, 0.7),
    CENTOS_7("centos_7", Platform.SERVER, LocalDate.of(2014, 7, 7), 8_000_000, 0.5),
    UBUNTU_20_04("ubuntu_20_04", Platform.SERVER, LocalDate.of(2020, 4, 23), 40_000_000, 0.35);

    public enum Platform { MINING, SERVER }

    private final String id;
    private final Platform platform;
    private final LocalDate release;
    private final long researchCostBytes;
    private final double crashRate;

    OperatingSystem(String id, Platform platform, LocalDate release, long researchCostBytes, double crashRate) {
        this.id = id;
        this.platform = platform;
        this.release = release;
        this.researchCostBytes = researchCostBytes;
        this.crashRate = crashRate;
    }

    public String id() {
        return id;
    }

    public Component displayName() {
        // Example: CENTOS_7 uses the key os.datacenter.centos_7.
        return Component.translatable("os.datacenter." + id);
    }

    public LocalDate release() {
        return release;
    }

    public boolean releasedOn(LocalDate date) {
        // The release day itself counts. CENTOS_7 is released on 2014-07-07 but not on 2014-07-06.
        return !date.isBefore(release);
    }

    public long researchCostBytes() {
        return researchCostBytes;
    }

    /** The default system of each platform costs nothing to research. */
    public boolean isDefault() {
        // Only the first system of each platform has cost 0. A later system given cost 0 would
        // also count as default.
        return researchCostBytes == 0;
    }

    /** Multiplier on the software-crash hazard machines pass to {@code Incidents.rollMachine}. */
    public double crashRate() {
        return crashRate;
    }

    /**
     * Returns null for an unknown id, including null or an empty string. Callers must check for
     * it.
     */
    @Nullable
    public static OperatingSystem byId(String id) {
        for (OperatingSystem os : values()) {
            if (os.id.equals(id)) {
                return os;
            }
        }
        return null;
    }

    /** The platform's systems in listing order, default first. */
    public static List<OperatingSystem> forPlatform(Platform platform) {
        // A new mutable list on each call, so changing it leaves the enum untouched.
        List<OperatingSystem> list = new ArrayList<>();
        for (OperatingSystem os : values()) {
            if (os.platform == platform) {
                list.add(os);
            }
        }
        return list;
    }
}
