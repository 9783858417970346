package com.example.datacenter.component;

import net.minecraft.world.item.Item;

/** A hardware part with its rated stats; damageable, so it wears. */
public class ComponentItem extends Item {
    /**
     * Stats are for one item. Callers multiply by the stack count, as HostingRackBlockEntity.stats
     * does.
     */
    private final long hashrate;
    private final long computePerTick;
    private final int drawPerTick;

    public ComponentItem(Item.Properties properties, long hashrate, long computePerTick, int drawPerTick) {
        super(properties);
        this.hashrate = hashrate;
        this.computePerTick = computePerTick;
        this.drawPerTick = drawPerTick;
    }

    /** SHA-256 hashrate in H/s. */
    public long hashrate() {
        return hashrate;
    }

    /** Compute in bytes per tick. */
    public long computePerTick() {
        return computePerTick;
    }

    /** Power draw in FE per tick (1 FE/tick stands for 1 W). */
    public int drawPerTick() {
        // An int, unlike the other stats, so widen it to long before multiplying by counts.
        return drawPerTick;
    }
}
