package com.example.datacenter.power;

import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.politics.Politics;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.wallet.MachineOwner;
import com.example.datacenter.wallet.Wallet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * The Green Meter pulls FE from any {@link #GREEN_GENERATION tagged} generator within a cube
 * around the meter, reports that flow to the site as green power, pays the owner any subsidy due
 * for it, and pushes the buffered energy out of its facing side. Per-tick pulls are capped by
 * {@link #THROUGHPUT_FE_PER_TICK}.
 */
public class GreenMeterBlockEntity extends BlockEntity {

    /** Tag for generators counted as green. */
    public static final TagKey<Block> GREEN_GENERATION =
            BlockTags.create(ResourceLocation.fromNamespaceAndPath("datacenter", "green_generation"));

    /** FE/tick cap on the meter's pass-through. */
    public static final int THROUGHPUT_FE_PER_TICK = 2_000_000;

    /** Cube radius (horizontal) and half-height (vertical) for generator scanning. */
    public static final int RADIUS = 12;
    public static final int HEIGHT = 6;

    private static final int RESCAN_TICKS = 100;

    /**
     * Capacity is twice the per-tick cap, so one tick's full pull can sit in the buffer while the
     * previous tick's energy is still waiting to be pushed out. Insert and extract are each
     * limited to the cap.
     */
    private final EnergyStorage buffer = new EnergyStorage(THROUGHPUT_FE_PER_TICK * 2,
            THROUGHPUT_FE_PER_TICK, THROUGHPUT_FE_PER_TICK);
    private final List<BlockPos> claims = new ArrayList<>();
    /**
     * Starting at Long.MIN_VALUE makes the first server tick run a survey straight away, whatever
     * the game time is.
     */
    private long nextScanTick = Long.MIN_VALUE;

    /**
     * Positions of loaded server-side meters, per Level, so meters in range of the same generator
     * can agree on a single claimant. Positions are added in {@link #onLoad} and removed in
     * {@link #setRemoved}.
     */
    private static final Map<Level, Set<BlockPos>> LIVE_METERS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Last metered-this-tick FE, for the status display. */
    private int lastMeteredFe;
    /**
     * Energy that generators push in through a face view between ticks. serverTick adds it to its
     * own pulls and then resets it, so each transfer is billed once.
     */
    private int meteredThisTick;

    private final MachineOwner owner = new MachineOwner();

    /** Fractional USD-cents since the last whole payout. */
    private double owedSubsidyCents;
    /** Lifetime subsidy paid out to this specific meter. */
    private long lifetimeSubsidyCents;

    public MachineOwner getOwner() {
        return owner;
    }

    public long getLifetimeSubsidyCents() {
        return lifetimeSubsidyCents;
    }

    public GreenMeterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GREEN_METER.get(), pos, state);
    }

    /**
     * Per-side view: a side other than the output facing that borders a claimed green generator
     * accepts energy and meters it; every other side, including no side, gets the extract-only
     * {@link #getOutputView()}.
     */
    public IEnergyStorage getFaceView(@Nullable Direction side) {
        // The facing side is always output only, so a generator placed there cannot feed back into
        // the meter's own output.
        if (side != null
                && side != getBlockState().getValue(HorizontalDirectionalBlock.FACING)
                && isGreenNeighbour(side)) {
            return new IEnergyStorage() {
                @Override
                public int receiveEnergy(int max, boolean sim) {
                    int taken = buffer.receiveEnergy(max, sim);
                    // Simulated inserts are never metered or reported. Only energy the buffer
                    // really took counts.
                    if (taken > 0 && !sim && level != null) {
                        meteredThisTick += taken;
                        SitePower.reportGreen(level, taken);
                    }
                    return taken;
                }

                @Override
                public int extractEnergy(int max, boolean sim) {
                    return 0;
                }

                @Override
                public int getEnergyStored() {
                    return buffer.getEnergyStored();
                }

                @Override
                public int getMaxEnergyStored() {
                    return buffer.getMaxEnergyStored();
                }

                @Override
                public boolean canExtract() {
                    return false;
                }

                @Override
                public boolean canReceive() {
                    return true;
                }
            };
        }
        return getOutputView();
    }

    /** A side counts when its adjacent block is a tagged generator this meter has claimed. */
    private boolean isGreenNeighbour(Direction side) {
        BlockPos neighbour = worldPosition.relative(side);
        // The block is checked against the tag as well as the claim list, because the claim list
        // can be up to RESCAN_TICKS stale.
        return level != null
                && level.getBlockState(neighbour).is(GREEN_GENERATION)
                && claims.contains(neighbour);
    }

    /** How many tagged generators the last scan claimed. */
    public int getClaimCount() {
        return claims.size();
    }

    private void survey(ServerLevel level) {
        // Claims are rebuilt from scratch on every scan, so generators that were removed or lost
        // to a closer meter drop out.
        claims.clear();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // Scans a (2*12+1) x (2*12+1) x (2*6+1) box, which is 25*25*13 = 8125 block
                // lookups every RESCAN_TICKS ticks.
                for (int dy = -HEIGHT; dy <= HEIGHT; dy++) {
                    cursor.set(worldPosition.getX() + dx, worldPosition.getY() + dy, worldPosition.getZ() + dz);
                    if (level.getBlockState(cursor).is(GREEN_GENERATION)) {
                        BlockPos gen = cursor.immutable();
                        // Only one meter claims each generator, so the same FE is never reported
                        // as green twice.
                        if (isBestClaimantFor(gen)) {
                            claims.add(gen);
                        }
                    }
                }
            }
        }
    }

    /**
     * Nearest Green Meter wins a shared generator. Ties are broken by {@link BlockPos#asLong} so
     * two meters at the exact same distance still agree on one owner. Only meters in this same
     * Level are compared.
     */
    private boolean isBestClaimantFor(BlockPos generator) {
        double mine = worldPosition.distSqr(generator);
        for (BlockPos other : LIVE_METERS.getOrDefault(level, Set.of())) {
            if (other.equals(worldPosition)) continue;
            // Only meters whose scan box (RADIUS across, HEIGHT up and down) holds the generator
            // are compared.
            if (Math.abs(other.getX() - generator.getX()) > RADIUS || Math.abs(other.getZ() - generator.getZ()) > RADIUS
                    || Math.abs(other.getY() - generator.getY()) > HEIGHT) continue; // too far to compete
            double theirs = other.distSqr(generator);
            // The tie-break must give the same answer from both meters' points of view. The lower
            // asLong wins, and the higher one yields.
            if (theirs < mine || (theirs == mine && other.asLong() < worldPosition.asLong())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null && !level.isClientSide) {
            // Client levels are left out, so LIVE_METERS only holds server meters. The set is
            // concurrent because the outer map is only synchronized around its own calls.
            LIVE_METERS.computeIfAbsent(level, l -> ConcurrentHashMap.newKeySet()).add(worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null) {
            // The level check does not test for the client side. On the client, get simply finds
            // no set.
            Set<BlockPos> set = LIVE_METERS.get(level);
            if (set != null) set.remove(worldPosition);
        }
    }

    /** Extract-only view of the internal buffer; never accepts inserts. */
    public IEnergyStorage getOutputView() {
        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int max, boolean sim) {
                return 0;
            }

            @Override
            public int extractEnergy(int max, boolean sim) {
                return buffer.extractEnergy(max, sim);
            }

            @Override
            public int getEnergyStored() {
                return buffer.getEnergyStored();
            }

            @Override
            public int getMaxEnergyStored() {
                return buffer.getMaxEnergyStored();
            }

            @Override
            public boolean canExtract() {
                return true;
            }

            @Override
            public boolean canReceive() {
                return false;
            }
        };
    }

    public int getLastMeteredFe() {
        return lastMeteredFe;
    }

    /** True when the last tick's metered flow reached the throughput cap. */
    public boolean isSaturated() {
        return lastMeteredFe >= THROUGHPUT_FE_PER_TICK;
    }

    public EnergyStorage getBuffer() {
        return buffer;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, GreenMeterBlockEntity be) {
        if (level instanceof ServerLevel serverLevel) {
            be.serverTick(serverLevel, pos, state);
        }
    }

    private void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        Direction out = state.getValue(HorizontalDirectionalBlock.FACING);

        // The next survey is scheduled before this one runs, so a rescan happens every 100 game
        // ticks.
        if (level.getGameTime() >= nextScanTick) {
            nextScanTick = level.getGameTime() + RESCAN_TICKS;
            survey(level);
        }

        // Pull from every claimed source, limited by buffer room and the throughput cap.
        int metered = meteredThisTick;
        meteredThisTick = 0;
        for (BlockPos genPos : claims) {
            // Room is read again for each generator, because every pull before it fills the
            // buffer.
            int room = buffer.getMaxEnergyStored() - buffer.getEnergyStored();
            if (room <= 0) break;
            if (!level.getBlockState(genPos).is(GREEN_GENERATION)) continue; // lost it since last scan
            IEnergyStorage src = level.getCapability(Capabilities.EnergyStorage.BLOCK, genPos, null);
            if (src == null || !src.canExtract()) continue;
            // Each generator is limited to the throughput cap on its own. The total for the tick
            // is bounded only by the buffer's free room.
            int pulled = src.extractEnergy(Math.min(room, THROUGHPUT_FE_PER_TICK), false);
            if (pulled > 0) {
                // Pulled never exceeds room, so the buffer takes all of it.
                buffer.receiveEnergy(pulled, false);
                metered += pulled;
                SitePower.reportGreen(level, pulled);
            }
        }
        // The total includes what came in through the face views since the last tick, so the
        // display and the subsidy both see inserted and pulled energy.
        lastMeteredFe = metered;
        paySubsidy(level, metered);

        // Push the buffer out the facing side.
        IEnergyStorage sink = level.getCapability(
                Capabilities.EnergyStorage.BLOCK, pos.relative(out), out.getOpposite());
        if (sink != null && sink.canReceive() && buffer.getEnergyStored() > 0) {
            // The sink is offered only what the buffer can give this tick (its extract cap). Its
            // reply is trusted: the buffer is drained by the amount the sink says it accepted.
            int accepted = sink.receiveEnergy(buffer.extractEnergy(buffer.getEnergyStored(), true), false);
            if (accepted > 0) {
                buffer.extractEnergy(accepted, false);
            }
        }

        setChanged();
    }

    private void paySubsidy(ServerLevel level, int meteredFe) {
        int rate = Politics.subsidyHundredthCentsPerKwh(level);
        if (rate > 0 && meteredFe > 0) {
            // The fraction is kept unrounded so that small flows still add up over time. For
            // example, 1,000 FE at 1 fictional hour per tick gives 1 kWh, and at a rate of 250
            // hundredths of a cent that is 2.5 cents.
            double kwh = meteredFe * MiningEra.fictionalHoursPerTick() / 1000.0;
            owedSubsidyCents += (kwh * rate) / 100.0;
        }
        // Only whole cents are paid. The fractional part carries over in owedSubsidyCents.
        long due = (long) Math.floor(owedSubsidyCents);
        if (due < 1) return; // not a whole cent yet; the remainder keeps accruing
        Wallet wallet = owner.wallet(level);
        // With no wallet, nothing is subtracted, so the owed amount keeps growing until a wallet
        // appears.
        if (wallet == null) return; // no wallet available; subsidy stays owed
        wallet.addUsdCents(due);
        owedSubsidyCents -= due;
        lifetimeSubsidyCents += due;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("energy", buffer.serializeNBT(registries));
        tag.putInt("metered", lastMeteredFe);
        owner.save(tag);
        tag.putDouble("owedSubsidy", owedSubsidyCents);
        tag.putLong("paidSubsidy", lifetimeSubsidyCents);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("energy")) {
            // Old tags without "energy" leave the buffer at its default of empty.
            buffer.deserializeNBT(registries, tag.get("energy"));
        }
        lastMeteredFe = tag.getInt("metered");
        owner.load(tag);
        owedSubsidyCents = tag.getDouble("owedSubsidy");
        lifetimeSubsidyCents = tag.getLong("paidSubsidy");
    }
}
