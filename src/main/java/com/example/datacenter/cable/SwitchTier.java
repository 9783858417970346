package com.example.datacenter.cable;

/** Switch grades: rated draw (FE/tick) and backplane capacity (bytes/tick). */
public enum SwitchTier {
    // A 1 GbE access switch: ~50 W, 125 MB/s = 6.25 MB/tick.
    BASIC(50, 6_250_000),
    // A 100 GbE backbone switch: ~400 W, 625 MB/tick.
    BACKBONE(400, 625_000_000);

    private final int powerDrawPerTick;
    private final int backplaneCapacityPerTick;

    SwitchTier(int powerDrawPerTick, int backplaneCapacityPerTick) {
        this.powerDrawPerTick = powerDrawPerTick;
        this.backplaneCapacityPerTick = backplaneCapacityPerTick;
    }

    public int getPowerDrawPerTick() {
        return powerDrawPerTick;
    }

    /**
     * An int: BACKBONE's 625,000,000 fits, but a tier above about 2.1 billion bytes per tick would
     * overflow.
     */
    public int getBackplaneCapacityPerTick() {
        return backplaneCapacityPerTick;
    }
}
