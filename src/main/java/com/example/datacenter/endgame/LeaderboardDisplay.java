/*
 * Keeps four text-display leaderboards near the skyblock spawn in step with the rankings from
 * Leaderboard. Every 100 server ticks, update finds each board's tagged display near spawn. It
 * removes all of them when boards are not wanted. Otherwise it keeps one display per board,
 * rebuilds its text through render, and either spawns a fresh display or rewrites the existing
 * one's text through an NBT save-and-load round trip. render stacks a heading, up to five ranked
 * rows and a footer, and name turns each owner UUID into a readable label.
 */
package com.example.datacenter.endgame;

import com.example.datacenter.Config;
import com.example.datacenter.skyblock.HubCampus;
import com.example.datacenter.skyblock.IslandProtection;
import com.example.datacenter.skyblock.SkyblockIsland;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.WalletOwners;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;

/**
 * The spawn leaderboards: four text displays near spawn -- teams on one side, solo
 * players on the other, compute above and mining income below.
 *
 * Each board is a {@link Display.TextDisplay} tagged {@code datacenter_board_<n>},
 * spawned and refreshed here every 100 ticks. When the config, island protection,
 * void world or hub check fails, the boards are removed.
 */
public final class LeaderboardDisplay {

    private LeaderboardDisplay() {}

    /**
     * Server ticks between refreshes; tick count 0 also triggers a refresh.
     */
    private static final int INTERVAL = 100;
    /**
     * Most ranked rows a board shows, passed to Leaderboard.top.
     */
    private static final int LIMIT = 5;
    /**
     * The board index is appended, so board 0 carries the tag datacenter_board_0; this tag is the
     * only way update recognises a display it spawned.
     */
    private static final String TAG = "datacenter_board_";

    /** One board: whether it ranks teams, whether it shows compute, and its offset from spawn. */
    private record Board(boolean teams, boolean compute, double dx, double dy, double dz) {}

    /** Offsets are relative to the skyblock spawn centre. */
    private static final Board[] BOARDS = {
            new Board(true,  true,  -6.5, 5.6, 6.5),   // teams left upper: compute
            new Board(true,  false, -6.5, 2.9, 6.5),   // teams left lower: mining
            new Board(false, true,   7.5, 5.6, 6.5),   // players right upper: compute
            new Board(false, false,  7.5, 2.9, 6.5),   // players right lower: mining
    };

    /** Server-tick entry point. */
    public static void tick(MinecraftServer server) {
        // Fires on ticks 0, 100, 200 and so on, so boards change at most once every five seconds.
        if (server.getTickCount() % INTERVAL == 0) {
            update(server);
        }
    }

    static void update(MinecraftServer server) {
        ServerLevel level = server.overworld();
        BlockPos centre = SkyblockIsland.SPAWN_CENTRE;
        // All four checks must pass; if any is false, every tagged display found below is
        // discarded instead of refreshed.
        boolean wanted = Config.LEADERBOARDS.get()
                && IslandProtection.active(server)
                && SkyblockIsland.isVoidWorld(level)
                && HubCampus.hubStands(level);
        // A one-block box grown by 24 on every side; the board offsets reach at most 7.5 blocks
        // from the centre, so freshly spawned boards fall inside it.
        AABB area = new AABB(centre).inflate(24.0);
        for (int i = 0; i < BOARDS.length; i++) {
            String tag = TAG + i;
            // The tag filter leaves any other text displays in the area untouched.
            List<Display.TextDisplay> found = level.getEntitiesOfClass(
                    Display.TextDisplay.class, area, e -> e.getTags().contains(tag));
            if (!wanted) {
                found.forEach(Entity::discard);
                continue;
            }
            // A board is exactly one display: keep the first, discard any extras.
            for (int extra = 1; extra < found.size(); extra++) {
                found.get(extra).discard();
            }
            Board board = BOARDS[i];
            Component text = render(server, board);
            // The display's NBT "text" field takes a JSON string, so the same serialised form
            // feeds both spawn and the in-place update.
            String json = Component.Serializer.toJson(
                    text, server.registryAccess());
            if (found.isEmpty()) {
                spawn(level, centre, board, tag, json);
            } else {
                Display.TextDisplay display = found.get(0);
                CompoundTag data = new CompoundTag();
                // Saving the whole entity first and loading it back with only "text" replaced
                // keeps its position, tags and styling as they were.
                display.saveWithoutId(data);
                data.putString("text", json);
                display.load(data);
            }
        }
    }

    private static void spawn(ServerLevel level,
                              BlockPos centre, Board board,
                              String tag, String json) {
        CompoundTag data = new CompoundTag();
        // EntityType.create reads this id to decide which entity type to build.
        data.putString("id", "minecraft:text_display");
        data.putString("billboard", "vertical"); // face players, stay upright
        data.putString("alignment", "center");
        data.putString("text", json);
        data.putInt("line_width", 240);
        data.putInt("background", 0xB0101418); // translucent, near black
        ListTag tags = new ListTag();
        tags.add(StringTag.valueOf(tag));
        data.put("Tags", tags);
        // If no entity comes back, nothing is added, and the next update finds no display and
        // tries again.
        EntityType.create(data, level).ifPresent(entity -> {
            // Offsets are added to the centre block's corner coordinates, so the first board sits
            // 6.5 blocks toward negative X, 5.6 up and 6.5 toward positive Z.
            entity.moveTo(centre.getX() + board.dx, centre.getY() + board.dy,
                    centre.getZ() + board.dz, 0, 0);
            entity.setInvulnerable(true);
            level.addFreshEntity(entity);
        });
    }

    /** The board text: heading, ranked rows, and the averaging note. */
    static Component render(MinecraftServer server,
                                                        Board board) {
        String who = board.teams ? "TEAMS" : "SOLO PLAYERS";
        String what = board.compute ? "Compute" : "Mining income";
        MutableComponent out = Component
                .literal(who).withStyle(board.teams ? ChatFormatting.GOLD
                        : ChatFormatting.AQUA, ChatFormatting.BOLD)
                .append(Component.literal("  " + what)
                        .withStyle(ChatFormatting.WHITE));
        // An empty list still gets the "nobody yet" line and the footer below.
        List<Leaderboard.Entry> top = Leaderboard.top(server, board.teams, board.compute, LIMIT);
        if (top.isEmpty()) {
            out.append(Component.literal("\nnobody yet")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        for (int rank = 0; rank < top.size(); rank++) {
            Leaderboard.Entry e = top.get(rank);
            // First place is yellow, second and third are white, and fourth and fifth are grey.
            ChatFormatting colour = rank == 0 ? ChatFormatting.YELLOW
                    : rank < 3 ? ChatFormatting.WHITE : ChatFormatting.GRAY;
            out.append(Component.literal("\n" + (rank + 1) + ". ")
                            .withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(name(server, e.owner()))
                            .withStyle(colour))
                    .append(Component.literal("  " + value(e, board.compute))
                            .withStyle(ChatFormatting.GREEN));
        }
        out.append(Component.literal(board.compute
                        ? "\nlive, 5-minute average" : "\nper Minecraft day, 5-minute average")
                .withStyle(ChatFormatting.DARK_GRAY));
        return out;
    }

    /**
     * Compute boards convert compute bytes per tick to FLOPS; for example, 2 per tick becomes
     * about 1.73E9 before formatting. Mining boards show dollars per day, followed by the main
     * coin's ticker when there is one.
     */
    static String value(Leaderboard.Entry e, boolean compute) {
        if (compute) {
            return ComputeMilestone
                    .formatFlops(e.computePerTick() * ComputeCensus.FLOPS_PER_COMPUTE_BYTE_TICK);
        }
        CoinMarket coin = e.mainCoin();
        String usd = dollars(e.usdPerDay()) + "/day";
        return coin == null ? usd : usd + " " + coin.ticker;
    }

    /**
     * Worked cases: 1234.5 gives "$1,235", 3.456 gives "$3.46", and 0.004 or any negative amount
     * gives "<$0.01". Locale.ROOT keeps the comma grouping and dot decimal the same on every
     * server.
     */
    static String dollars(double usd) {
        if (usd >= 10) {
            return String.format(Locale.ROOT, "$%,.0f", usd);
        }
        if (usd >= 0.01) {
            return String.format(Locale.ROOT, "$%.2f", usd);
        }
        return "<$0.01";
    }

    /**
     * Tries the team name first, then the cached profile name, then an online player's name. As a
     * last resort it uses the first eight characters of the UUID string.
     */
    static String name(MinecraftServer server, UUID owner) {
        Component team =
                WalletOwners.teamName(server, owner);
        if (team != null) {
            return team.getString();
        }
        // The profile cache can be null here, so it is checked before use.
        if (server.getProfileCache() != null) {
            Optional<String> profile = server.getProfileCache().get(owner)
                    .map(GameProfile::getName);
            if (profile.isPresent()) {
                return profile.get();
            }
        }
        ServerPlayer online =
                server.getPlayerList().getPlayer(owner);
        return online != null ? online.getGameProfile().getName()
                : owner.toString().substring(0, 8);
    }
}
