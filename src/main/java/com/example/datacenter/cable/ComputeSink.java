package com.example.datacenter.cable;

/** A block entity that takes compute from the switch network. */
public interface ComputeSink {
    /** Demand units this tick; the network's supply is shared by them. */
    int activeDemandUnits();
}
