/*
 * Holds up to four million FE and, on the server each tick, passes up to 2,000 FE of it to
 * adjacent blocks that accept energy, visiting the sides in Direction order and simulating each
 * offer before the real transfer. Every 20 game ticks it turns the fill level into a 0 to 4 step,
 * writes that step into the block state when it changes, and marks the entity for saving. The
 * stored energy is saved to and loaded from NBT under "energy".
 */
package com.example.datacenter.power;

import com.example.datacenter.registry.ModAdvancements;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Battery buffer between the grid (or any energy source) and machines.
 *
 * <p>Each tick it pushes up to {@link #TRANSFER_PER_TICK} FE of its stored energy into neighbouring receivers.
 *
 * <p>Block state: {@link UpsBlock#CHARGE} (0 = empty .. 4 = full) for the front panel readout.
 */
public class UpsBlockEntity extends BlockEntity {
    public static final int CAPACITY = 4_000_000;
    public static final int TRANSFER_PER_TICK = 2_000;
    private static final int STATE_SYNC_INTERVAL = 20;

    /**
     * Receive and extract limits both equal TRANSFER_PER_TICK, so a single call can add or remove
     * at most 2,000 FE.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(CAPACITY, TRANSFER_PER_TICK, TRANSFER_PER_TICK);
    /**
     * Starts at -1 so the first sync never matches a real step and always runs the block state
     * check.
     */
    private int lastPublishedCharge = -1;

    public UpsBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.UPS.get(), pos, state);
    }

    public EnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    public float chargeFraction() {
        return (float) energyStorage.getEnergyStored() / CAPACITY;
    }

    /**
     * Steps by fill fraction: 4,000 FE (0.1%) or less gives 0; exactly 1,000,000 FE is 0.25 and
     * gives 2; 3,600,000 FE (0.9) or more gives 4.
     */
    public int chargeLevel() {
        float frac = chargeFraction();
        if (frac <= 0.001F) {
            return 0;
        }
        if (frac < 0.25F) {
            return 1;
        }
        if (frac < 0.5F) {
            return 2;
        }
        if (frac < 0.9F) {
            return 3;
        }
        return 4;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, UpsBlockEntity be) {
        if (level.isClientSide) {
            return;
        }
        be.serverTick(level, pos, state);
    }

    private void serverTick(Level level, BlockPos pos, BlockState state) {
        // Never offers more than is stored, so a nearly empty unit offers only what remains.
        int budget = Math.min(TRANSFER_PER_TICK, energyStorage.getEnergyStored());
        if (budget > 0) {
            for (Direction dir : Direction.values()) {
                if (budget <= 0) {
                    break;
                }
                BlockPos neighbor = pos.relative(dir);
                // Neighbouring UPS units are skipped so two buffers don't keep passing energy back
                // and forth.
                if (level.getBlockEntity(neighbor) instanceof UpsBlockEntity) {
                    continue;
                }
                IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK, neighbor, dir.getOpposite());
                if (target == null || !target.canReceive()) {
                    continue;
                }
                // Simulates first, then takes from storage only what the target said it would
                // accept, and lowers the budget by what actually left storage.
                int accepted = target.receiveEnergy(budget, true);
                if (accepted > 0) {
                    int given = energyStorage.extractEnergy(accepted, false);
                    target.receiveEnergy(given, false);
                    budget -= given;
                }
            }
        }

        if (level.getGameTime() % STATE_SYNC_INTERVAL == 0) {
            int currentCharge = chargeLevel();
            // Checked at every sync while at least 2,000,000 FE are stored.
            if (chargeFraction() >= 0.5F) { // at least half charged earns the advancement
                ModAdvancements.award(level.getServer(), "operations/ups_charged");
            }
            if (currentCharge != lastPublishedCharge) {
                lastPublishedCharge = currentCharge;
                // Rewrites the block only when the property exists and differs, so an unchanged
                // step causes no block update.
                if (state.hasProperty(UpsBlock.CHARGE) && state.getValue(UpsBlock.CHARGE) != currentCharge) {
                    level.setBlock(pos, state.setValue(UpsBlock.CHARGE, currentCharge), Block.UPDATE_ALL);
                }
            }
            setChanged();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("energy", energyStorage.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Without a saved tag, the storage keeps its freshly built empty state.
        if (tag.contains("energy")) {
            energyStorage.deserializeNBT(registries, tag.get("energy"));
        }
    }
}
