package com.example.datacenter.certification;

/** Certified room grades, loosely after the Uptime Institute's tiers. */
public enum CertificationTier {
    /**
     * level is what the terminal's TIER property and CertificationRegistry.levelAt use, so it must
     * stay within 0 to 3.
     */
    NONE(0), TIER_I(1), TIER_II(2), TIER_III(3);

    public final int level;

    CertificationTier(int level) {
        this.level = level;
    }
}
