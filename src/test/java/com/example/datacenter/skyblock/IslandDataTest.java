/*
 * Checks IslandData's slot arithmetic without a server: the order in which the spiral hands out
 * slots, and which slots lie far enough from spawn.
 */
package com.example.datacenter.skyblock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class IslandDataTest {
    @Test
    void spiralWalksRingByRing() {
        // Slot 0 is the origin; slots 1 to 8 must be eight distinct cells, each at Chebyshev
        // distance 1, and slot 9 opens the second ring at (2, -1).
        assertArrayEquals(new int[]{0, 0}, IslandData.spiral(0));
        Set<String> ring1 = new HashSet<>();
        for (int n = 1; n <= 8; n++) {
            int[] ij = IslandData.spiral(n);
            assertEquals(1, Math.max(Math.abs(ij[0]), Math.abs(ij[1])));
            ring1.add(ij[0] + "," + ij[1]);
        }
        assertEquals(8, ring1.size());
        assertArrayEquals(new int[]{2, -1}, IslandData.spiral(9));
    }

    @Test
    void clearOfSpawnSkipsSlotsWhoseZoneReachesSpawn() {
        IslandData.Layout layout = IslandData.Layout.of(64, 32, 200); // 4 zone chunks, spacing 11
        assertFalse(layout.clearOfSpawn(0, 0));
        assertFalse(layout.clearOfSpawn(1, 0));   // inner edge 112 blocks
        assertTrue(layout.clearOfSpawn(2, -1));   // inner edge 288 blocks
        // Even with a clear radius of 0 the origin slot is rejected, because its zone contains
        // spawn itself.
        assertFalse(IslandData.Layout.of(64, 32, 0).clearOfSpawn(0, 0));
    }
}
