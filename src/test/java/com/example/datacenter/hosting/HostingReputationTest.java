/*
 * Checks how hosting reputation points map to customer tiers. One large service report can skip
 * several tiers; each skipped tier's advancement is still awarded and the player is told. Losing
 * points only drops a tier once the points fall a margin below that tier's threshold.
 */
package com.example.datacenter.hosting;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.example.Host;
import com.example.datacenter.mining.MiningEra;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class HostingReputationTest {
    final Host host = Host.start();
    final ServerPlayer alice = host.join("alice");
    final HostingReputation reputation = HostingReputation.get(host.level());

    /**
     * Looks up a datacenter advancement by path and reports whether the player has completed it.
     */
    boolean has(String path) {
        var advancement = host.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("datacenter", path));
        return alice.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    boolean told(String text) {
        return alice.received.stream().map(Component::getString).anyMatch(s -> s.contains(text));
    }

    @Test
    void tiersRiseWithServiceAndFallOnlyPastTheMargin() {
        // Enough bay-hours in one tick to pass 500 points: every skipped tier is awarded.
        double bays = 505 / (HostingReputation.GAIN_PER_BAY_HOUR * MiningEra.fictionalHoursPerTick());
        reputation.recordService(host.server, (int) Math.ceil(bays), false, 0, 0);
        assertSame(CustomerClass.ENTERPRISES, reputation.getUnlockedClass());
        assertTrue(has("operations/customers_startups") && has("operations/customers_small_businesses")
                && has("operations/customers_enterprises"));
        assertTrue(told("you now serve enterprises"));

        // 480 is inside the margin below 500; 470 is past it.
        reputation.penalize(host.server, reputation.getPoints() - 480);
        assertSame(CustomerClass.ENTERPRISES, reputation.getUnlockedClass());
        // Ten more points brings the total to 470, which is past the margin.
        reputation.penalize(host.server, 10);
        assertSame(CustomerClass.SMALL_BUSINESSES, reputation.getUnlockedClass());
        assertTrue(told("back to serving small businesses"));
    }
}
