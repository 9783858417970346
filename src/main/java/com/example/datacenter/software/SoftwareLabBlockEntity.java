/*
 * A block entity that turns compute delivered over the cable network into research progress toward
 * one operating system at a time. startJob checks canResearch and resets progress. Each server
 * tick re-checks eligibility, adds whatever the network delivers for one demand unit, and once the
 * job's byte cost is reached unlocks the system in SoftwareResearch, plays a sound and clears the
 * job. Progress, cost, job and unlock state reach the open menu through a ChunkedContainerData
 * whose setters fill the client-side fields read by the client getters. Only job and progress are
 * written to NBT.
 */
package com.example.datacenter.software;

import com.example.datacenter.Config;
import com.example.datacenter.cable.ComputeNetwork;
import com.example.datacenter.cable.ComputeSink;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.util.ChunkedContainerData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SoftwareLabBlockEntity extends BlockEntity implements MenuProvider, ComputeSink {

    @Nullable
    private OperatingSystem job;
    private long progressBytes;

    /**
     * These client fields are written only by the dataAccess setters; the server logic in this
     * class works from job and progressBytes instead.
     */
    private long clientProgressBytes;
    private long clientJobCost;
    /**
     * Holds the ordinal plus one so that 0 can mean no job; a job with ordinal 0 is sent as 1.
     */
    private int clientJobOrdinalPlusOne;
    private long clientUnlockedMask;

    /**
     * Each entry pairs a server-side supplier with a setter into the matching client field, and
     * the order of the add calls fixes the slot layout.
     */
    private final ContainerData dataAccess = ChunkedContainerData.builder()
            .addLong(() -> progressBytes, v -> clientProgressBytes = v)
            .addLong(() -> job == null ? 0 : job.researchCostBytes(), v -> clientJobCost = v)
            .addInt(() -> job == null ? 0 : job.ordinal() + 1, v -> clientJobOrdinalPlusOne = v)
            .addLong(this::unlockedMask, v -> clientUnlockedMask = v)
            .build();

    public SoftwareLabBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SOFTWARE_LAB.get(), pos, state);
    }

    public ContainerData getDataAccess() {
        return dataAccess;
    }

    @Override
    public int activeDemandUnits() {
        // Reports one demand unit only while a job is running, so an idle lab asks nothing of the
        // network.
        return job != null ? 1 : 0;
    }

    public boolean canResearch(OperatingSystem os) {
        // Rejects null, default systems (isUnlocked treats them as always unlocked), a missing
        // level, and a disabled software config.
        if (os == null || os.isDefault() || level == null || !Config.SOFTWARE_ENABLED.get()) return false;
        SoftwareResearch research = SoftwareResearch.of(level);
        // The system must be released by the current in-game date and not yet unlocked; on the
        // client research is null, so only the date is tested there.
        return os.releasedOn(MiningEra.currentDate(level)) && (research == null || !research.isUnlocked(os));
    }

    /**
     * Replaces any running job and discards its progress.
     */
    public void startJob(OperatingSystem os) {
        if (!canResearch(os)) return;
        job = os;
        progressBytes = 0L;
        setChanged();
    }

    public void cancelJob() {
        job = null;
        progressBytes = 0L;
        setChanged();
    }

    /**
     * Bit n is set when the system with ordinal n is unlocked, default systems included; ordinals
     * 0 and 2 unlocked give 0b101 = 5. On the client, research is null and the mask is 0.
     */
    private long unlockedMask() {
        SoftwareResearch research = SoftwareResearch.of(level);
        if (research == null) return 0L;
        long mask = 0L;
        for (OperatingSystem os : OperatingSystem.values()) {
            if (research.isUnlocked(os)) mask |= 1L << os.ordinal();
        }
        return mask;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SoftwareLabBlockEntity be) {
        if (level.isClientSide) return;
        be.serverTick();
    }

    private void serverTick() {
        if (job == null || !(level instanceof ServerLevel serverLevel)) return;
        // Re-checked every tick, so the job is dropped with its progress if the config is turned
        // off or another lab unlocks the same system first.
        if (!canResearch(job)) {
            cancelJob();
            return;
        }
        long supplied = ComputeNetwork.resolve(level, worldPosition).deliverableForDevice(worldPosition, 1);
        if (supplied <= 0L) return;

        progressBytes += supplied;
        // Overshoot is discarded because cancelJob zeroes progress; with cost 1000, progress 900
        // and supply 300, the total of 1200 unlocks the system and progress returns to 0.
        if (progressBytes >= job.researchCostBytes()) {
            SoftwareResearch.get(serverLevel).unlock(serverLevel, job);
            level.playSound(null, worldPosition, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.6f, 1.6f);
            cancelJob();
        } else {
            // Only this branch needs setChanged here; the completion branch gets it through
            // cancelJob.
            setChanged();
        }
    }

    public long getClientProgressBytes() { return clientProgressBytes; }
    public long getClientJobCost() { return clientJobCost; }

    @Nullable
    public OperatingSystem getClientJob() {
        // Reverses the plus-one encoding: 0 gives null, 3 gives values()[2].
        return clientJobOrdinalPlusOne <= 0 ? null : OperatingSystem.values()[clientJobOrdinalPlusOne - 1];
    }

    public boolean isUnlockedClient(OperatingSystem os) {
        // Default systems count as unlocked without needing a bit in the mask.
        return os.isDefault() || (clientUnlockedMask & (1L << os.ordinal())) != 0;
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new SoftwareLabMenu(containerId, playerInventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The job is saved by id string rather than ordinal, and omitted when idle.
        if (job != null) tag.putString("job", job.id());
        tag.putLong("progressBytes", progressBytes);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The key is absent when the lab was idle; an id that byId cannot resolve also leaves the
        // job null.
        job = tag.contains("job") ? OperatingSystem.byId(tag.getString("job")) : null;
        progressBytes = tag.getLong("progressBytes");
    }
}
