package com.example.datacenter.endgame;

import com.example.datacenter.Config;

import net.minecraft.world.entity.Display;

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
     * Refresh period in ticks; boards update when the server tick count is a multiple of this.
     */
    private static final int INTERVAL = 100;
    /**
     * Each board shows at most this many ranked rows.
     */
    private static final int LIMIT = 5;
    /**
     * Per-board tag prefix plus board index; this tag is how existing displays are found again.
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
    public static void tick(net.minecraft.server.MinecraftServer server) {
        // Runs on tick 0 and every 100 ticks after.
        if (server.getTickCount() % INTERVAL == 0) {
            update(server);
        }
    }

    static void update(net.minecraft.server.MinecraftServer server) {
        net.minecraft.server.level.ServerLevel level = server.overworld();
        net.minecraft.core.BlockPos centre = com.example.datacenter.skyblock.SkyblockIsland.SPAWN_CENTRE;
        // All four conditions must hold; if any fails, every tagged board near spawn is discarded.
        boolean wanted = Config.LEADERBOARDS.get()
                && com.example.datacenter.skyblock.IslandProtection.active(server)
                && com.example.datacenter.skyblock.SkyblockIsland.isVoidWorld(level)
                && com.example.datacenter.skyblock.HubCampus.hubStands(level);
        // Search box reaches 24 blocks out from spawn centre, covering every board offset; a
        // display moved farther is not found and a duplicate is spawned.
        net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(centre).inflate(24.0);
        for (int i = 0; i < BOARDS.length; i++) {
            String tag = TAG + i;
            java.util.List<Display.TextDisplay> found = level.getEntitiesOfClass(
                    Display.TextDisplay.class, area, e -> e.getTags().contains(tag));
            // Removal happens per board before rendering, so nothing is drawn when boards are not
            // wanted.
            if (!wanted) {
                found.forEach(net.minecraft.world.entity.Entity::discard);
                continue;
            }
            // A board is exactly one display: keep the first, discard any extras.
            for (int extra = 1; extra < found.size(); extra++) {
                found.get(extra).discard();
            }
            Board board = BOARDS[i];
            net.minecraft.network.chat.Component text = render(server, board);
            String json = net.minecraft.network.chat.Component.Serializer.toJson(
                    text, server.registryAccess());
            if (found.isEmpty()) {
                spawn(level, centre, board, tag, json);
            } else {
                Display.TextDisplay display = found.get(0);
                net.minecraft.nbt.CompoundTag data = new net.minecraft.nbt.CompoundTag();
                // The text is changed by round-tripping the entity's own saved data with the text
                // key replaced, so other stored fields are written back as they were.
                display.saveWithoutId(data);
                data.putString("text", json);
                display.load(data);
            }
        }
    }

    private static void spawn(net.minecraft.server.level.ServerLevel level,
                              net.minecraft.core.BlockPos centre, Board board,
                              String tag, String json) {
        net.minecraft.nbt.CompoundTag data = new net.minecraft.nbt.CompoundTag();
        data.putString("id", "minecraft:text_display");
        data.putString("billboard", "vertical"); // face players, stay upright
        data.putString("alignment", "center");
        data.putString("text", json);
        data.putInt("line_width", 240);
        // The background is an ARGB int with the alpha in the top byte, so it is partly
        // transparent.
        data.putInt("background", 0xB0101418); // translucent, near black
        net.minecraft.nbt.ListTag tags = new net.minecraft.nbt.ListTag();
        tags.add(net.minecraft.nbt.StringTag.valueOf(tag));
        data.put("Tags", tags);
        // If creation fails nothing is spawned this pass; the next refresh tries again.
        net.minecraft.world.entity.EntityType.create(data, level).ifPresent(entity -> {
            entity.moveTo(centre.getX() + board.dx, centre.getY() + board.dy,
                    centre.getZ() + board.dz, 0, 0);
            // Invulnerable so damage does not remove the board between refreshes.
            entity.setInvulnerable(true);
            level.addFreshEntity(entity);
        });
    }

    /** The board text: heading, ranked rows, and the averaging note. */
    static net.minecraft.network.chat.Component render(net.minecraft.server.MinecraftServer server,
                                                        Board board) {
        String who = board.teams ? "TEAMS" : "SOLO PLAYERS";
        String what = board.compute ? "Compute" : "Mining income";
        net.minecraft.network.chat.MutableComponent out = net.minecraft.network.chat.Component
                .literal(who).withStyle(board.teams ? net.minecraft.ChatFormatting.GOLD
                        : net.minecraft.ChatFormatting.AQUA, net.minecraft.ChatFormatting.BOLD)
                .append(net.minecraft.network.chat.Component.literal("  " + what)
                        .withStyle(net.minecraft.ChatFormatting.WHITE));
        java.util.List<Leaderboard.Entry> top = Leaderboard.top(server, board.teams, board.compute, LIMIT);
        // An empty list still gets the heading and the averaging note below.
        if (top.isEmpty()) {
            out.append(net.minecraft.network.chat.Component.literal("\nnobody yet")
                    .withStyle(net.minecraft.ChatFormatting.DARK_GRAY, net.minecraft.ChatFormatting.ITALIC));
        }
        for (int rank = 0; rank < top.size(); rank++) {
            Leaderboard.Entry e = top.get(rank);
            // First place yellow, second and third white, the rest grey.
            net.minecraft.ChatFormatting colour = rank == 0 ? net.minecraft.ChatFormatting.YELLOW
                    : rank < 3 ? net.minecraft.ChatFormatting.WHITE : net.minecraft.ChatFormatting.GRAY;
            out.append(net.minecraft.network.chat.Component.literal("\n" + (rank + 1) + ". ")
                            .withStyle(net.minecraft.ChatFormatting.DARK_GRAY))
                    .append(net.minecraft.network.chat.Component.literal(name(server, e.owner()))
                            .withStyle(colour))
                    .append(net.minecraft.network.chat.Component.literal("  " + value(e, board.compute))
                            .withStyle(net.minecraft.ChatFormatting.GREEN));
        }
        out.append(net.minecraft.network.chat.Component.literal(board.compute
                        ? "\nlive, 5-minute average" : "\nper Minecraft day, 5-minute average")
                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        return out;
    }

    static String value(Leaderboard.Entry e, boolean compute) {
        if (compute) {
            return com.example.datacenter.endgame.ComputeMilestone
                    .formatFlops(e.computePerTick() * com.example.datacenter.endgame
                            .ComputeCensus.FLOPS_PER_COMPUTE_BYTE_TICK);
        }
        com.example.datacenter.trading.CoinMarket coin = e.mainCoin();
        String usd = dollars(e.usdPerDay()) + "/day";
        return coin == null ? usd : usd + " " + coin.ticker;
    }

    static String dollars(double usd) {
        // Ten dollars and up is rounded with thousands separators, e.g. 1234.5 shows as $1,235;
        // the root locale keeps the separators fixed.
        if (usd >= 10) {
            return String.format(java.util.Locale.ROOT, "$%,.0f", usd);
        }
        if (usd >= 0.01) {
            return String.format(java.util.Locale.ROOT, "$%.2f", usd);
        }
        // Anything below a cent, including zero or negative, shows as this fixed text.
        return "<$0.01";
    }

    static String name(net.minecraft.server.MinecraftServer server, java.util.UUID owner) {
        net.minecraft.network.chat.Component team =
                com.example.datacenter.wallet.WalletOwners.teamName(server, owner);
        // A team name wins over the player's own name.
        if (team != null) {
            return team.getString();
        }
        if (server.getProfileCache() != null) {
            java.util.Optional<String> profile = server.getProfileCache().get(owner)
                    .map(com.mojang.authlib.GameProfile::getName);
            if (profile.isPresent()) {
                return profile.get();
            }
        }
        net.minecraft.server.level.ServerPlayer online =
                server.getPlayerList().getPlayer(owner);
        // Unknown owners fall back to the first eight characters of the UUID.
        return online != null ? online.getGameProfile().getName()
                : owner.toString().substring(0, 8);
    }
}
