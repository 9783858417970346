/*
 * Binds a technician entity to the workstation by UUID and bills its wage to the owner's wallet.
 * Every 40 game ticks on the server, payWages first runs ShelfWork, then converts the elapsed
 * ticks into fictional days. It adds the wage to a fractional balance and charges whole cents
 * only. A missing or dead technician then triggers hire, which spawns one in front of or above the
 * block and resets the wage clock. The unpaid flag and its chat broadcasts change only on
 * transitions between paid and unpaid.
 */
package com.example.datacenter.staff;

import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.wallet.MachineOwner;
import com.example.datacenter.wallet.Wallet;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The technician's station. Holds an owner, a 9-slot shelf and one technician
 * who is hired whenever none is present. Wages accrue over game time and are
 * paid from the owner's wallet.
 */
public class WorkstationBlockEntity extends BlockEntity implements MenuProvider {

    /** base wage in cents. */
    public static final long BASE_WAGE_CENTS = 300;

    public static final int SHELF_SLOTS = 9;

    private static final int CHECK_INTERVAL = 40; // 2s

    private final MachineOwner owner = new MachineOwner();
    /**
     * Marks the block entity dirty on any slot change so the shelf contents are saved.
     */
    private final ItemStackHandler shelf = new ItemStackHandler(SHELF_SLOTS) {
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    @Nullable
    private UUID technicianId;
    /** accrued, unpaid wages in cents-equivalent units (fractional cents carried). */
    private double owedCents;
    private boolean unpaid;
    /**
     * The game time up to which wages have already been accrued.
     */
    private long lastWageTick;

    public WorkstationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WORKSTATION.get(), pos, state);
    }

    public ItemStackHandler getShelf() {
        return shelf;
    }

    public MachineOwner getOwner() {
        return owner;
    }

    @Nullable
    public UUID getTechnicianId() {
        return technicianId;
    }

    public boolean isUnpaid() {
        return unpaid;
    }

    /** Called when the bound technician is lost. */
    public void onTechnicianLost() {
        // Clearing the binding makes the next check hire a replacement; a red message with the
        // station's position is broadcast.
        technicianId = null;
        setChanged();
        if (level instanceof ServerLevel sl) {
            sl.getServer().getPlayerList().broadcastSystemMessage(
                    Component.translatable("staff.datacenter.lost", worldPosition.getX(), worldPosition.getY(), worldPosition.getZ())
                            .withStyle(ChatFormatting.RED), false);
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, WorkstationBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;
        // Runs only on ticks divisible by 40: game time 80 runs, while 81 to 119 are skipped.
        if (level.getGameTime() % CHECK_INTERVAL != 0L) return;
        be.serverTick(sl, pos, state);
    }

    private void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        payWages(level);

        TechnicianEntity tech = findTechnician(level);
        // Also hires when the stored UUID resolves to no loaded, living technician; hire then
        // overwrites the UUID.
        if (tech == null) {
            hire(level, pos, state);
        }
    }

    @Nullable
    public TechnicianEntity findTechnician(ServerLevel level) {
        if (technicianId == null) return null;
        Entity e = level.getEntity(technicianId);
        return e instanceof TechnicianEntity t && t.isAlive() ? t : null;
    }

    private void hire(ServerLevel level, BlockPos pos, BlockState state) {
        // spawn in front of the station
        Direction facing = state.hasProperty(HorizontalDirectionalBlock.FACING)
                ? state.getValue(HorizontalDirectionalBlock.FACING) : Direction.NORTH;
        BlockPos front = pos.relative(facing);
        // Needs two free blocks in front, otherwise the spot above the station is tried; if that
        // is occupied, hiring waits for a later check.
        if (!level.getBlockState(front).isAir() || !level.getBlockState(front.above()).isAir()) {
            front = pos.above();
            if (!level.getBlockState(front).isAir()) return;
        }

        TechnicianEntity tech = TechnicianEntity.create(level, pos, front);
        level.addFreshEntity(tech);
        technicianId = tech.getUUID();
        // Starts the wage clock at the hire time so no wage is charged for the time before.
        lastWageTick = level.getGameTime();
        setChanged();
        level.getServer().getPlayerList().broadcastSystemMessage(
                Component.translatable("staff.datacenter.hired", pos.getX(), pos.getY(), pos.getZ())
                        .withStyle(ChatFormatting.GREEN), false);
    }

    private void payWages(ServerLevel level) {
        TechnicianEntity tech = findTechnician(level);
        // Shelf work runs on every check, even when no technician is found.
        ShelfWork.tick(level, worldPosition, this, tech);
        if (tech == null) {
            // Moving the clock forward while no technician is present means that time is never
            // billed.
            lastWageTick = level.getGameTime();
            return;
        }
        long now = level.getGameTime();
        // Clamped to zero in case the stored tick is ahead of the current game time.
        long elapsedTicks = Math.max(0, now - lastWageTick);
        lastWageTick = now;

        // If fictionalHoursPerTick were 0.1, 40 ticks would be 4 hours, or 1/6 of a day, so a wage
        // of 300 would add 50 cents.
        double fictionalDays = (elapsedTicks * MiningEra.fictionalHoursPerTick()) / 24.0;
        owedCents += tech.wageCents() * fictionalDays;

        // Only whole cents are charged and the fraction carries over: a balance of 50.7 charges 50
        // and leaves 0.7.
        long whole = (long) Math.floor(owedCents);
        if (whole < 1) return;

        Wallet w = owner.wallet(level);
        // A null wallet counts as a failed payment. On failure owedCents is left as it is, so the
        // debt keeps growing and is retried in full at each check.
        if (w != null && w.trySpendUsdCents(whole)) {
            owedCents -= whole;
            if (unpaid) {
                unpaid = false;
                setChanged();
            }
        } else if (!unpaid) {
            unpaid = true;
            setChanged();
            level.getServer().getPlayerList().broadcastSystemMessage(
                    Component.translatable("staff.datacenter.unpaid", worldPosition.getX(), worldPosition.getY(), worldPosition.getZ())
                            .withStyle(ChatFormatting.RED), false);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        owner.save(tag);
        tag.put("shelf", shelf.serializeNBT(registries));
        // Saved only while a technician is bound; load restores null when the key is absent.
        if (technicianId != null) tag.putUUID("technician", technicianId);
        tag.putDouble("owed", owedCents);
        tag.putBoolean("unpaid", unpaid);
        tag.putLong("lastWageTick", lastWageTick);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owner.load(tag);
        if (tag.contains("shelf")) shelf.deserializeNBT(registries, tag.getCompound("shelf"));
        technicianId = tag.hasUUID("technician") ? tag.getUUID("technician") : null;
        owedCents = tag.getDouble("owed");
        unpaid = tag.getBoolean("unpaid");
        // Game time keeps running while this block is unloaded, so that time is billed once the
        // technician is found again.
        lastWageTick = tag.getLong("lastWageTick");
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.datacenter.workstation");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new WorkstationMenu(containerId, playerInventory, this);
    }
}
