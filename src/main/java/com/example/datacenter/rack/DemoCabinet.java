package com.example.datacenter.rack;

import net.neoforged.neoforge.items.ItemStackHandler;

/** A cabinet of bays the spawn campus stages as a display; a demo earns and reports nothing. */
public interface DemoCabinet {
    ItemStackHandler getInventory();

    /**
     * A demo cabinet earns and reports nothing.
     */
    void setDemo(boolean demo);
}
