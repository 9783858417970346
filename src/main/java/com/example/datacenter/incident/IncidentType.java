package com.example.datacenter.incident;

import javax.annotation.Nullable;

/**
 * Kinds of incident. Site types (grid outage, DDoS) and software crashes clear themselves after
 * minSeconds..maxSeconds; fan, coolant and PSU faults stay until repaired. Rates are per year.
 */
public enum IncidentType {
    GRID_OUTAGE("grid_outage", true, 60, 300, 1.4),  // US customers average ~1.4 outages a year
    DDOS("ddos", true, 60, 300, 2.0),
    FAN_SEIZURE("fan_seizure", false, 0, 0, 0.15),   // fan MTBF ~60,000 h
    COOLANT_LEAK("coolant_leak", false, 0, 0, 0.05),
    PSU_TRIP("psu_trip", false, 0, 0, 0.05),         // per powered bay
    SOFTWARE_CRASH("software_crash", true, 30, 120, 2.0);

    private final String id;
    private final boolean selfClearing;
    private final int minSeconds;
    private final int maxSeconds;
    private final double annualRate;

    /**
     * Types that do not clear themselves pass 0 for both min and max seconds.
     */
    IncidentType(String id, boolean selfClearing, int minSeconds, int maxSeconds, double annualRate) {
        this.id = id;
        this.selfClearing = selfClearing;
        this.minSeconds = minSeconds;
        this.maxSeconds = maxSeconds;
        this.annualRate = annualRate;
    }

    public String id() {
        return id;
    }

    @Nullable
    public static IncidentType byId(String id) {
        // Linear scan over the ids; an unknown id gives null, so callers must check.
        for (IncidentType t : values()) if (t.id.equals(id)) return t;
        return null;
    }

    public String translationKey() {
        // e.g. GRID_OUTAGE gives incident.datacenter.grid_outage.
        return "incident.datacenter." + id;
    }

    public String fixKey() {
        // The translation key plus ".fix", e.g. incident.datacenter.ddos.fix.
        return "incident.datacenter." + id + ".fix";
    }

    public boolean selfClearing() {
        return selfClearing;
    }

    public int minSeconds() {
        return minSeconds;
    }

    public int maxSeconds() {
        return maxSeconds;
    }

    public double annualRate() {
        return annualRate;
    }
}
