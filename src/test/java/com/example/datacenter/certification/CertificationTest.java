/*
 * Builds a one-block room around a certification terminal and a hosting rack and follows the
 * terminal's tier as the room changes. Walled in, cooled by ice and backed by a UPS, the room
 * reaches tier 2 after one tick and tier 3 after the required uptime. Replacing the ice with stone
 * drops the tier to 2 and resets uptime. Opening the roof drops it to 0, which also clears the
 * rack's certification level.
 */
package com.example.datacenter.certification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.example.Host;
import com.example.datacenter.hosting.HostingRackBlockEntity;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class CertificationTest {
    /**
     * The room is one block of air: the terminal west (placed by a player looking west, so it faces
     * east into the room), the rack east, a UPS south, ice north, stone above and below.
     */
    static final BlockPos ROOM = new BlockPos(20, 70, 20);
    /**
     * JUnit builds a new instance for each test, so each test starts its own host, level and
     * player.
     */
    final Host host = Host.start();
    final ServerLevel level = host.level();
    final ServerPlayer alice = host.join("alice");

    /**
     * The tier is read from the terminal's block state, not from its block entity.
     */
    int tier() {
        return level.getBlockState(ROOM.offset(-1, 0, 0)).getValue(CertificationTerminalBlock.TIER);
    }

    void set(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Test
    void enclosedCooledRoomWithUpsIsCertifiedAndLosesTierIiiWithItsUptime() {
        host.place(alice, ROOM.offset(-1, 0, 0), ModBlocks.CERTIFICATION_TERMINAL.get(), Direction.WEST);
        host.place(alice, ROOM.offset(1, 0, 0), ModBlocks.HOSTING_RACK.get(), null);
        ((HostingRackBlockEntity) level.getBlockEntity(ROOM.offset(1, 0, 0))).getFanBay()
                .setStackInSlot(0, new ItemStack(ModItems.FAN.get()));
        host.place(alice, ROOM.offset(0, 0, 1), ModBlocks.UPS.get(), null);
        set(ROOM.offset(0, 0, -1), Blocks.ICE);
        set(ROOM.above(), Blocks.STONE);
        set(ROOM.offset(0, -1, 0), Blocks.STONE);
        host.use(alice, ROOM.offset(-1, 0, 0));
        // One tick after the use is enough for tier 2 to show on the block state and in the rack's
        // registry level.
        host.tick(1);
        assertEquals(2, tier());
        assertEquals(2, CertificationRegistry.levelAt(level, ROOM.offset(1, 0, 0)));
        var terminal = (CertificationTerminalBlockEntity) level.getBlockEntity(ROOM.offset(-1, 0, 0));
        assertEquals(2, terminal.getClientTierLevel());
        assertEquals(23f, terminal.getClientRoomTempC());
        // The four counts are multiplied into one assertion; for this room each is expected to be
        // 1.
        assertEquals(1, terminal.getClientMachines() * terminal.getClientCoolingUnits()
                * terminal.getClientRefrigerationUnits() * terminal.getClientUpsUnits());
        var tier2 = host.server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("datacenter", "certification/tier_2"));
        // Reaching tier 2 must also have granted alice the certification/tier_2 advancement.
        assertTrue(alice.getAdvancements().getOrStartProgress(tier2).isDone());

        // After the full required uptime, the tier becomes 3 and the criteria mask equals
        // TIER_III.
        host.tick(CertificationTerminalBlockEntity.UPTIME_REQUIRED_TICKS);
        assertEquals(3, tier());
        assertEquals(CertificationAudit.TIER_III, terminal.getClientCriteriaMask());

        // Without its refrigeration the room breaks its Tier III conditions: uptime restarts.
        set(ROOM.offset(0, 0, -1), Blocks.STONE);
        // One audit interval is enough for the terminal to see the missing ice.
        host.tick(CertificationTerminalBlockEntity.AUDIT_INTERVAL_TICKS);
        assertEquals(2, tier());
        assertEquals(0, terminal.getClientUptimeSeconds());

        // Open, it certifies nothing.
        set(ROOM.above(), Blocks.AIR);
        // With the stone above gone the room is open, and after another audit both the tier and
        // the rack's level are 0.
        host.tick(CertificationTerminalBlockEntity.AUDIT_INTERVAL_TICKS);
        assertEquals(0, tier());
        assertEquals(0, CertificationRegistry.levelAt(level, ROOM.offset(1, 0, 0)));
    }
}
