package com.example.datacenter.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.inventory.ContainerData;

import org.junit.jupiter.api.Test;

class ChunkedContainerDataTest {
    @Test
    void largeIntsAndLongsSurviveTheSixteenBitCopy() {
        long[] client = new long[3];
        ContainerData server = ChunkedContainerData.builder()
                .addInt(() -> -123_456_789, v -> { })
                .addLong(() -> Long.MIN_VALUE + 987_654_321L, v -> { })
                .addPlain(() -> -7, v -> { })
                .build();
        ContainerData mirror = ChunkedContainerData.builder()
                .addInt(() -> 0, v -> client[0] = v)
                .addLong(() -> 0, v -> client[1] = v)
                .addPlain(() -> 0, v -> client[2] = v)
                .build();
        assertEquals(7, server.getCount());
        for (int i = 0; i < server.getCount(); i++) {
            mirror.set(i, (short) server.get(i));   // data slots travel as shorts
        }
        assertEquals(-123_456_789, client[0]);
        assertEquals(Long.MIN_VALUE + 987_654_321L, client[1]);
        assertEquals(-7, client[2]);
    }

    @Test
    void usdFormatGroupsThousandsAndSignsNegatives() {
        assertEquals("$1,234.56", UsdFormat.format(123_456));
        assertEquals("-$1.00", UsdFormat.format(-100));
    }
}
