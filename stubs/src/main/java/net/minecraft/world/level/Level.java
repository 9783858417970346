// Stand-in for Minecraft's Level: only the members this mod calls.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Level shared;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private BlockPos spawnPos = BlockPos.ZERO;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, Level shareWith) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        // A level built with shareWith reads and writes the other level's blocks, block entities,
        // entities, game time and spawn, while real levels share none of this.
        this.shared = shareWith == null ? this : shareWith;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public MinecraftServer getServer() { return null; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return shared.gameTime; }
    public void setGameTime(long time) { shared.gameTime = time; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = shared.blocks.get(pos);
        return state != null ? state : shared.generatedState(pos.getY());
    }

    protected BlockState generatedState(int y) { return Blocks.AIR.defaultBlockState(); }
    public BlockEntity getBlockEntity(BlockPos pos) { return shared.blockEntities.get(pos); }

    /**
     * Flags are ignored in this stub, so no neighbour updates, client sync or sendBlockUpdated
     * call happen, unlike in the game.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        shared.blocks.put(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, false);
        BlockEntity be = state.is(old.getBlock()) ? null : shared.blockEntities.remove(pos);
        if (be != null) be.setRemoved();
        if ((be = getBlockEntity(pos)) != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos, state)) != null) {
            be.setLevel(this);
            shared.blockEntities.put(pos, be);
            be.onLoad();
        }
        return true;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    /**
     * Every position counts as loaded in this stub, while the game checks whether the chunk is
     * loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }
    public LevelChunk getChunkAt(BlockPos pos) { return new LevelChunk(); }
    public BlockPos getSharedSpawnPos() { return shared.spawnPos; }
    public void setDefaultSpawnPos(BlockPos pos, float angle) { shared.spawnPos = pos.immutable(); }

    public boolean addFreshEntity(Entity entity) { return shared.entities.add(entity); }
    protected List<Entity> entities() { return shared.entities; }

    /**
     * An entity matches when its position point lies inside the half-open box, not when its
     * bounding box overlaps the area as in the game.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area, Predicate<? super T> filter) {
        return shared.entities.stream().filter(e -> !e.isRemoved() && clazz.isInstance(e)
                && area.contains(e.getX(), e.getY(), e.getZ())).map(clazz::cast).filter(filter).toList();
    }

    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    @SuppressWarnings("unchecked")
    protected void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(shared.blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockEntityTicker<BlockEntity> ticker = be.getBlockState().getTicker(this, (BlockEntityType<BlockEntity>) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
    }
}
