package com.example.datacenter.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

import net.minecraft.world.inventory.ContainerData;

/**
 * Menu data whose values survive the 16-bit data-slot sync: an int spans two slots, a long four,
 * a plain value one. Both sides build the same sequence; on the client each {@link #set} merges
 * its 16 bits into the value and hands the reassembled value to the field's setter.
 */
public final class ChunkedContainerData implements ContainerData {
    /** One value over {@code chunks} 16-bit slots (0: one plain slot); {@code mirror} is the client copy. */
    private record Field(LongSupplier get, LongConsumer set, int chunks, long[] mirror) {
    }

    private final Field[] fieldOfSlot;
    private final int[] chunkOfSlot;

    /**
     * Slots map to fields and chunks in build order, so both sides must add the same fields in the
     * same order.
     */
    private ChunkedContainerData(List<Field> fields) {
        // A plain field still takes one slot. For example, an int, a long and a plain value take 2
        // + 4 + 1 = 7 slots.
        int count = fields.stream().mapToInt(f -> Math.max(1, f.chunks())).sum();
        fieldOfSlot = new Field[count];
        chunkOfSlot = new int[count];
        int slot = 0;
        for (Field f : fields) {
            for (int c = 0; c < Math.max(1, f.chunks()); c++, slot++) {
                fieldOfSlot[slot] = f;
                chunkOfSlot[slot] = c;
            }
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int get(int index) {
        Field f = fieldOfSlot[index];
        long value = f.get().getAsLong();
        // Chunk c carries bits 16c..16c+15. For example, 0x12345 sends 0x2345 as chunk 0 and
        // 0x0001 as chunk 1.
        return f.chunks() == 0 ? (int) value : (int) (value >>> (16 * chunkOfSlot[index]) & 0xFFFF);
    }

    @Override
    public void set(int index, int value) {
        Field f = fieldOfSlot[index];
        if (f.chunks() == 0) {
            f.set().accept(value);
            return;
        }
        int shift = 16 * chunkOfSlot[index];
        // Only this chunk's 16 bits are replaced in the mirror. The setter sees partial values
        // until every chunk of the field has arrived.
        f.mirror()[0] = f.mirror()[0] & ~(0xFFFFL << shift) | (value & 0xFFFFL) << shift;
        f.set().accept(f.mirror()[0]);
    }

    @Override
    public int getCount() {
        return fieldOfSlot.length;
    }

    public static final class Builder {
        private final List<Field> fields = new ArrayList<>();

        public Builder addInt(IntSupplier get, IntConsumer set) {
            // The int is sign-extended into two chunks, and the setter's cast keeps the low 32
            // bits, so negative ints come back intact.
            return add(get::getAsInt, v -> set.accept((int) v), 2);
        }

        public Builder addLong(LongSupplier get, LongConsumer set) {
            return add(get, set, 4);
        }

        /** One raw slot, for small values. */
        public Builder addPlain(IntSupplier get, IntConsumer set) {
            // Plain values pass through the 16-bit sync untouched, so they must fit in 16 bits.
            return add(get::getAsInt, v -> set.accept((int) v), 0);
        }

        private Builder add(LongSupplier get, LongConsumer set, int chunks) {
            // Each field gets its own one-element mirror.
            fields.add(new Field(get, set, chunks, new long[1]));
            return this;
        }

        public ContainerData build() {
            return new ChunkedContainerData(fields);
        }
    }
}
