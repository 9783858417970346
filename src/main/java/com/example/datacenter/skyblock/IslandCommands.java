package com.example.datacenter.skyblock;

import com.example.datacenter.Config;
import com.example.datacenter.ftbteamsintegration.FtbTeamsIntegration;
import com.example.datacenter.wallet.WalletOwners;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * {@code /island} — the sub-command family.
 *
 * <p>Owner resolution ({@link #islandOf}) is keyed by permanent identity
 * ({@link WalletOwners#keyFor}) and adopts an island the player built under
 * an older key, unless that key belongs to a living party.
 */
public final class IslandCommands {
    private IslandCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.literal("island")
                .then(Commands.literal("create")
                        .executes(ctx -> create(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("home")
                        .executes(ctx -> home(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("spawn")
                        .executes(ctx -> spawn(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("visit")
                        .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                .executes(IslandCommands::visit)))
                .then(Commands.literal("list")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> list(ctx.getSource())))
                .then(Commands.literal("confirmjoin")
                        .executes(ctx -> IslandTeamJoin.confirm(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("canceljoin")
                        .executes(ctx -> IslandTeamJoin.cancel(ctx.getSource().getPlayerOrException()))));
    }

    /** On join: greet a player without an island with a chat line and a title. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!IslandProtection.active(player.server) || !SkyblockIsland.isVoidWorld(player.server.overworld())
                || islandOf(player.server, player.getUUID()).isPresent()) {
            // Only players in a void world with protection active and no island yet get the
            // greeting.
            return;                       // own an island already → an ordinary join
        }
        // Chat line + title: 0.5 s fade in, 5 s shown, 1.5 s fade out.
        Component command = Component.literal("/island create")
                .withStyle(style -> style.withColor(ChatFormatting.GREEN).withUnderlined(true)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/island create"))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                Component.literal("/island create"))));
        player.sendSystemMessage(Component.translatableWithFallback(
                "command.datacenter.island.welcome",
                "You are on the spawn island. %s builds an island of your own.", command));

        // Title times are in ticks: 10, 100 and 30 ticks are 0.5 s, 5 s and 1.5 s.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 100, 30));
        player.connection.send(new ClientboundSetTitleTextPacket(
                Component.literal("Data Center in the Sky").withStyle(ChatFormatting.AQUA)));
        player.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.translatableWithFallback("command.datacenter.island.subtitle",
                        "Type /island create for an island of your own")
                        .withStyle(ChatFormatting.GREEN)));
    }

    // ------------------------------------------------------------------
    //  Sub-commands
    // ------------------------------------------------------------------

    public static int create(ServerPlayer player) {
        MinecraftServer server = player.server;
        ServerLevel level = server.overworld();
        if (!available(player)) {
            return 0;
        }
        // The claim is stored under the wallet-owner key, which may be a team id, while the
        // player's own uuid is kept as the builder.
        UUID owner = WalletOwners.keyFor(server, player.getUUID());
        IslandData data = IslandData.get(server);
        // A player in a team whose island someone else built is refused too, because a team owns
        // only one island under its shared key.
        if (islandOf(server, player.getUUID()).isPresent()
                || (WalletOwners.teamsAvailable() && IslandTeamJoin.teamHasIsland(server, owner))) {
            fail(player, "command.datacenter.island.already");
            return 0;
        }
        BlockPos centre = null;
        // At most eight slots are tried before giving up with no_room; the loop stops at the first
        // clear one.
        for (int attempt = 0; attempt < 8 && centre == null; attempt++) {
            // Every attempt spends a new slot number, even one dropped below, so eight failed
            // attempts use up eight slots for good.
            BlockPos candidate = data.claim(owner, player.getUUID(), layout(), 64);
            // The candidate's chunk is loaded so that isClear reads real blocks and not an
            // unloaded chunk.
            level.getChunkAt(candidate);                 // load its chunks before testing
            if (SkyblockIsland.isClear(level, candidate)) {
                centre = candidate;
            } else {
                // Not clear ground — drop the claim; the next attempt takes the next slot.
                data.remove(owner);
            }
        }
        if (centre == null) {
            fail(player, "command.datacenter.island.no_room");
            return 0;
        }
        SkyblockIsland.build(level, centre);
        // Respawning lands on the new island.
        BlockPos standing = centre.above();
        // The respawn point is forced, so respawning lands on the island even with no bed or
        // anchor there.
        player.setRespawnPosition(Level.OVERWORLD, standing, 0.0F, true, false);
        teleport(player, level, standing);
        player.sendSystemMessage(Component.translatable("command.datacenter.island.created",
                centre.getX(), centre.getZ()));
        return 1;
    }

    public static int home(ServerPlayer player) {
        if (!available(player)) {
            return 0;
        }
        Optional<IslandData.Island> island = islandOf(player.server, player.getUUID());
        if (island.isEmpty()) {
            fail(player, "command.datacenter.island.none");
            return 0;
        }
        teleport(player, player.server.overworld(), island.get().centre().above());
        return 1;
    }

    public static int spawn(ServerPlayer player) {
        ServerLevel level = player.server.overworld();
        teleport(player, level, level.getSharedSpawnPos());
        return 1;
    }

    private static int visit(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        Collection<GameProfile> targets = GameProfileArgument.getGameProfiles(ctx, "player");
        // A profile argument can resolve to several players or none; visits need exactly one.
        if (targets.size() != 1) {
            fail(player, "command.datacenter.island.one_player");
            return 0;
        }
        GameProfile target = targets.iterator().next();
        return visit(player, target.getId(), target.getName());
    }

    /** {@code /island visit} by a resolved target. */
    public static int visit(ServerPlayer player, UUID ownerPlayer, String ownerName) {
        if (!available(player)) {
            return 0;
        }
        Optional<IslandData.Island> island = islandOf(player.server, ownerPlayer);
        if (island.isEmpty()) {
            fail(player, "command.datacenter.island.no_island_of", ownerName);
            return 0;
        }
        teleport(player, player.server.overworld(), island.get().centre().above());
        player.sendSystemMessage(Component.translatable("command.datacenter.island.visiting", ownerName));
        return 1;
    }

    private static int list(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        Map<UUID, IslandData.Island> all = IslandData.get(server).all();
        // Lists all islands, team ones included, with no filtering by owner type.
        source.sendSuccess(() -> Component.literal(all.size() + " islands:"), false);
        all.forEach((owner, island) -> {
            Component name = ownerName(server, owner, island);
            BlockPos p = island.centre();
            source.sendSuccess(() -> Component.literal("  ").append(name)
                    .append(": " + p.getX() + " " + p.getY() + " " + p.getZ()), false);
        });
        // The island count becomes the command's result value.
        return all.size();
    }

    // ------------------------------------------------------------------
    //  Owner resolution
    // ------------------------------------------------------------------

    /**
     * The island a player owns, if any: the one under their current key, or
     * else one they built under another key that is not a living party, which
     * is then re-keyed to their current key.
     */
    public static Optional<IslandData.Island> islandOf(MinecraftServer server, UUID player) {
        UUID key = WalletOwners.keyFor(server, player);
        IslandData data = IslandData.get(server);
        Optional<IslandData.Island> own = data.byOwner(key);
        if (own.isPresent()) {
            return own;
        }
        // Adopt an island this player built under an older key. A build under a
        // living party is left alone so one member cannot take a team island.
        Optional<UUID> orphaned = data.ownerOfBuiltBy(player);
        // Adoption is refused when the older key is a living party, so a former member cannot pull
        // a team island onto their own key.
        if (orphaned.isEmpty() || isLivingParty(server, orphaned.get())) {
            return Optional.empty();
        }
        data.rekey(orphaned.get(), key);
        // If rekey did nothing because the current key already owns a claim, this falls back to
        // the island under the old key.
        return data.byOwner(key).or(() -> data.byOwner(orphaned.get()));
    }

    /** The layout a fresh claim sizes itself by, read from the config. */
    static IslandData.Layout layout() {
        return IslandData.Layout.of(Config.ISLAND_ZONE_RADIUS.get(), Config.ISLAND_ZONE_GAP.get(),
                Config.SPAWN_CLEAR_RADIUS.get());
    }

    /** True when teams are available and {@code owner} names an existing FTB
     *  team that is a party. */
    static boolean isLivingParty(MinecraftServer server, UUID owner) {
        return WalletOwners.teamsAvailable() && FtbTeamsIntegration.exists(server, owner)
                && FtbTeamsIntegration.isParty(server, owner);
    }

    /** Display name for a ledger owner — the team name, else the builder's
     *  cached player name, else the builder's uuid. */
    static Component ownerName(MinecraftServer server, UUID owner, IslandData.Island island) {
        Component team = WalletOwners.teamName(server, owner);
        if (team != null) {
            return team;
        }
        // Without a profile cache, or when the builder is not in it, the builder's uuid is shown
        // instead.
        String name = server.getProfileCache() == null
                ? island.builder().toString()
                : server.getProfileCache().get(island.builder())
                        .map(GameProfile::getName).orElse(island.builder().toString());
        return Component.literal(name);
    }

    // ------------------------------------------------------------------
    //  Plumbing
    // ------------------------------------------------------------------

    /** Common gate: island commands enabled in the config and a void overworld. */
    private static boolean available(ServerPlayer player) {
        if (!Config.ISLAND_COMMANDS.get()) {
            fail(player, "command.datacenter.island.disabled");
            return false;
        }
        if (!SkyblockIsland.isVoidWorld(player.server.overworld())) {
            fail(player, "command.datacenter.island.not_void");
            return false;
        }
        return true;
    }

    /** Teleports to the middle of the block, facing north, and clears the
     *  fall distance. */
    static void teleport(ServerPlayer player, ServerLevel level, BlockPos pos) {
        level.getChunkAt(pos);           // load the target chunk first
        // Adding 0.5 centres the player in the block; yaw 180 faces north.
        player.teleportTo(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 180.0F, 0.0F);
        // Clears the fall distance picked up before teleporting, so landing on the island does no
        // fall damage.
        player.fallDistance = 0.0F;
    }

    private static void fail(ServerPlayer player, String key, Object... args) {
        player.sendSystemMessage(Component.translatable(key, args).withStyle(ChatFormatting.RED));
    }
}
