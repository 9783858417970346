package com.example.datacenter.cable;

import com.example.datacenter.incident.BackboneWatch;
import com.example.datacenter.power.SitePower;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;

/**
 * State for a placed switch: its own energy buffer and a per-tick backplane
 * capacity.
 *
 * <p>Power model: each tick the switch draws its rated {@code powerDrawPerTick}
 * from the buffer. The capacity it can forward that tick
 * ({@link #getEffectiveBackplaneCapacity}) is the nominal
 * {@code backplaneCapacityPerTick} scaled by the fraction of that draw the
 * buffer actually supplied, so a drained switch carries proportionally less.</p>
 */
public class SwitchBlockEntity extends BlockEntity {

    private final SwitchTier tier;
    private final EnergyStorage energyStorage;
    private long effectiveBackplaneCapacity = 0;

    public SwitchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SWITCH.get(), pos, state);
        // Blocks of another type fall back to the BASIC tier, so the entity still builds.
        this.tier = (state.getBlock() instanceof SwitchBlock sb) ? sb.getTier() : SwitchTier.BASIC;
        // Floored at 1 so a tier with zero draw still gets a non-zero buffer; a draw of 50 gives a
        // 1000 buffer.
        int drawRate = Math.max(1, this.tier.getPowerDrawPerTick());
        // Holds 20 ticks of draw; input and output are limited to one tick's draw.
        this.energyStorage = new EnergyStorage(drawRate * 20, drawRate, drawRate);
    }

    public EnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    public SwitchTier getTier() {
        return tier;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SwitchBlockEntity be) {
        if (level.isClientSide) return;
        be.serverTick();
    }

    private void serverTick() {
        int drawNeeded = tier.getPowerDrawPerTick();
        int actuallyDrawn = energyStorage.extractEnergy(drawNeeded, false);
        // Reports what the buffer actually gave, which may be less than the draw needed.
        SitePower.reportDrawn(level, actuallyDrawn);
        // With no rated draw the switch counts as fully powered; otherwise 30 drawn of 50 needed
        // is 0.6.
        float powerFraction = drawNeeded > 0 ? (float) actuallyDrawn / drawNeeded : 1.0f;
        // Nominal capacity scaled by the supplied fraction: 400 at 0.6 gives 240.
        this.effectiveBackplaneCapacity = Math.round(tier.getBackplaneCapacityPerTick() * powerFraction);
        // A fully powered backbone switch is reported to the backbone watch.
        if (tier == SwitchTier.BACKBONE && actuallyDrawn >= drawNeeded
                && level instanceof ServerLevel serverLevel) {
            BackboneWatch.report(serverLevel);
        }
    }

    public long getEffectiveBackplaneCapacity() {
        return effectiveBackplaneCapacity;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("energy", energyStorage.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without an energy entry leaves the buffer empty, as the constructor built it.
        if (tag.contains("energy")) {
            energyStorage.deserializeNBT(registries, tag.get("energy"));
        }
    }
}
