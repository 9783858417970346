/*
 * Runs the /island commands against a hosted server: creating an island, moving between islands
 * and spawn, the refusals, the join greeting, build protection and the spawn plot. Host.start()
 * gives the world these tests treat as void, while Host.start(false) gives one that is not.
 * Command results are read from the return value, 1 for success and 0 for refusal, and from the
 * last message the player received.
 */
package com.example.datacenter.skyblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.datacenter.Config;
import com.example.datacenter.example.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class IslandCommandsTest {
    final Host host = Host.start();
    final ServerLevel level = host.level();
    final ServerPlayer alice = host.join("alice");

    /**
     * Compares the last received message with the translated key and arguments, so tests check
     * which message was sent without hard-coding its wording.
     */
    static void said(ServerPlayer p, String key, Object... args) {
        assertEquals(Component.translatable(key, args).getString(), p.received.get(p.received.size() - 1).getString());
    }

    static BlockPos at(ServerPlayer p) {
        // Floors each coordinate so a negative position maps to the block it is in; a plain int
        // cast would truncate -0.5 to 0.
        return new BlockPos((int) Math.floor(p.getX()), (int) Math.floor(p.getY()), (int) Math.floor(p.getZ()));
    }

    IslandData.Island islandOf(ServerPlayer p) {
        return IslandCommands.islandOf(host.server, p.getUUID()).orElseThrow();
    }

    @Test
    void createBuildsAnIslandClearOfSpawnAndMovesThePlayerThere() {
        assertEquals(1, host.run(alice, "/island create"));
        IslandData.Island island = islandOf(alice);
        BlockPos centre = island.centre();
        // The larger of the centre's absolute X and Z, minus the zone size, must reach the spawn
        // clear radius, so the whole zone lies outside it.
        assertTrue(Math.max(Math.abs(centre.getX()), Math.abs(centre.getZ())) - island.zoneBlocks()
                >= Config.SPAWN_CLEAR_RADIUS.get());
        assertTrue(level.getBlockState(centre).is(Blocks.GRASS_BLOCK));
        assertTrue(level.getBlockState(centre.offset(0, -2, 0)).is(Blocks.DIRT));
        // The player is moved onto the block above the grass centre, and the respawn point is set
        // to the same block.
        assertEquals(centre.above(), at(alice));
        assertEquals(centre.above(), alice.getRespawnPosition());
        said(alice, "command.datacenter.island.created", centre.getX(), centre.getZ());
    }

    @Test
    void homeVisitSpawnAndListMoveOrAnswer() {
        ServerPlayer bob = host.join("bob");
        assertEquals(0, host.run(bob, "/island home"));
        said(bob, "command.datacenter.island.none");
        assertEquals(0, host.run(bob, "/island visit alice"));
        said(bob, "command.datacenter.island.no_island_of", "alice");

        host.run(alice, "/island create");
        assertEquals(1, host.run(bob, "/island visit alice"));
        assertEquals(islandOf(alice).centre().above(), at(bob));
        assertEquals(1, host.run(bob, "/island spawn"));
        assertEquals(level.getSharedSpawnPos(), at(bob));

        // Listing is refused at the default permission and allowed at level 2.
        assertEquals(0, host.run(bob, "/island list"));
        bob.setPermissionLevel(2);
        assertEquals(1, host.run(bob, "/island list"));
    }

    @Test
    void createIsRefusedWhenOwnedDisabledNotVoidOrOutOfRoom() {
        host.run(alice, "/island create");
        assertEquals(0, host.run(alice, "/island create"));
        said(alice, "command.datacenter.island.already");

        ServerPlayer bob = host.join("bob");
        Config.ISLAND_COMMANDS.set(false);
        try {
            assertEquals(0, host.run(bob, "/island create"));
            said(bob, "command.datacenter.island.disabled");
        } finally {
            Config.ISLAND_COMMANDS.set(true);
        }

        Host flat = Host.start(false);
        ServerPlayer carol = flat.join("carol");
        // In the other world type creation is refused with not_void.
        assertEquals(0, flat.run(carol, "/island create"));
        said(carol, "command.datacenter.island.not_void");

        // Block the next eight slots the spiral would hand out.
        IslandData.Layout layout = IslandCommands.layout();
        // Walks the spiral from n = 1, skipping slots not clear of spawn and the slot of alice's
        // island, and places stone at the centre, at height 64, of the next eight usable slots;
        // with those taken, bob's create answers no_room and only alice's island exists.
        for (int n = 1, blocked = 0; blocked < 8; n++) {
            int[] ij = IslandData.spiral(n);
            if (layout.clearOfSpawn(ij[0], ij[1]) && !layout.centre(ij[0], ij[1], 64).equals(islandOf(alice).centre())) {
                level.setBlock(layout.centre(ij[0], ij[1], 64), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
                blocked++;
            }
        }
        assertEquals(0, host.run(bob, "/island create"));
        said(bob, "command.datacenter.island.no_room");
        assertEquals(1, IslandData.get(host.server).all().size());
    }

    @Test
    void greetingReachesOnlyIslandlessPlayersInAVoidWorld() {
        // A player without an island is greeted with a message naming the command and two titles;
        // rejoining after creating an island, or joining the other world type, brings nothing.
        assertTrue(alice.received.get(0).getString().contains("/island create"));
        assertEquals(2, alice.titles.size());
        host.run(alice, "/island create");
        assertTrue(host.join("alice").received.isEmpty());
        assertTrue(Host.start(false).join("bob").received.isEmpty());
    }

    @Test
    void protectionGuardsAnotherOwnersZone() {
        host.run(alice, "/island create");
        BlockPos centre = islandOf(alice).centre();
        ServerPlayer bob = host.join("bob");
        // Bob can neither break nor place in alice's zone and alice can, but at permission level 2
        // bob may break there too.
        assertFalse(host.breakBlock(bob, centre));
        assertFalse(host.place(bob, centre.above(), Blocks.DIRT, null));
        assertTrue(host.breakBlock(alice, centre));
        bob.setPermissionLevel(2);
        assertTrue(host.breakBlock(bob, centre.offset(1, 0, 0)));
    }

    @Test
    void spawnPlotIsLaidOnce() {
        // One tick lays the plot: smooth stone at the (4, -4) corner, air at (5, 0), and the world
        // spawn above the centre. The centre is then cleared and a further tick leaves it as air,
        // so the plot is not laid again.
        host.tick(1);
        BlockPos c = SkyblockIsland.SPAWN_CENTRE;
        assertTrue(level.getBlockState(c.offset(4, 0, -4)).is(Blocks.SMOOTH_STONE));
        assertTrue(level.getBlockState(c.offset(5, 0, 0)).isAir());
        assertEquals(c.above(), level.getSharedSpawnPos());
        assertTrue(HubCampus.hubStands(level));
        level.setBlock(c, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        host.tick(1);
        assertTrue(level.getBlockState(c).isAir());
    }
}
