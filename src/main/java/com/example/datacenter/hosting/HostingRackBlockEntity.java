/*
 * Each server tick, the rack draws energy bay by bay in slot order, counts earning and down
 * servers, and sums compute. It then updates the temperature and decides whether to throttle.
 * Income in cents is accumulated, and only whole cents are paid to the owner's wallet. Results go
 * to the census, reputation, incidents and the leaderboard. computePerTick, centsPerHour and the
 * temperature reach clients through dataAccess into clientData. The bays and the demo flag travel
 * in the update tag.
 */
package com.example.datacenter.hosting;

import com.example.datacenter.certification.CertificationRegistry;
import com.example.datacenter.component.ComponentItem;
import com.example.datacenter.endgame.ComputeCensus;
import com.example.datacenter.endgame.Leaderboard;
import com.example.datacenter.incident.Incidents;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.rack.DemoCabinet;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.software.MachineSoftware;
import com.example.datacenter.software.OperatingSystem;
import com.example.datacenter.util.ChunkedContainerData;
import com.example.datacenter.wallet.MachineOwner;
import com.example.datacenter.wallet.Wallet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * A hosting rack: five server bays, four fan bays and an energy buffer. Each powered, untripped
 * server earns its owner USD, scaled by the customer class and cut by a DDoS, and reports compute
 * and service to the census and the reputation. A demo rack only stands on display.
 */
public class HostingRackBlockEntity extends BlockEntity implements DemoCabinet, MenuProvider {
    public static final int BAYS = 5;
    /**
     * Also used as the per-call receive and extract limit, so a single call can fill or drain the
     * whole buffer.
     */
    public static final int ENERGY_CAPACITY = 20_000;
    /** Rent of one hosted server, per fictional hour (about $100 a month). */
    public static final double CENTS_PER_BAY_HOUR = 14;
    /** What a server draws besides its parts (board, disks, power supply losses), FE/tick. */
    public static final int CHASSIS_DRAW = 50;
    /** Above this a rack throttles. */
    public static final float THROTTLE_C = 80f;
    /** Share of the rent a throttled bay still earns. */
    public static final double THROTTLED_SHARE = 0.5;
    /**
     * Turns per-tick cents into the leaderboard's USD per Minecraft day.
     */
    private static final int TICKS_PER_MC_DAY = 24_000;

    private final ItemStackHandler inventory = new ItemStackHandler(BAYS) {
        @Override
        protected void onContentsChanged(int slot) {
            // Every bay change marks the entity dirty. Incidents hears about it only once a level
            // is set.
            setChanged();
            if (level != null) {
                Incidents.onBayChanged(level, worldPosition, slot);
            }
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Bays accept only server items, one per slot.
            return stack.getItem() == ModItems.SERVER.get();
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }
    };
    private final ItemStackHandler fanBay = MiningRigBlockEntity.fanBay(this);
    private final EnergyStorage energy = new EnergyStorage(ENERGY_CAPACITY, ENERGY_CAPACITY, ENERGY_CAPACITY);
    private final MachineOwner owner = new MachineOwner();
    private final MachineSoftware software = new MachineSoftware(OperatingSystem.Platform.SERVER, this::setChanged);
    private int overclockStep;
    private boolean demo;
    /**
     * A new rack starts at ambient temperature.
     */
    private float temperature = MiningRigBlockEntity.AMBIENT_C;
    private long computePerTick;
    private long centsPerHour;
    /**
     * Holds the fraction of a cent below one between ticks.
     */
    private double centsCarry;
    /**
     * The previous tick's crash state, kept so a crash is recorded only on the tick it begins.
     */
    private boolean wasCrashed;
    /** Client copy of the synced values: compute per tick, cents per hour, tenths of a degree. */
    private final long[] clientData = new long[3];

    /**
     * The order of the adds fixes the slot order. Temperature goes over as rounded tenths, so
     * 63.47 °C becomes 635 and reads 63.5 on the client.
     */
    private final ContainerData dataAccess = ChunkedContainerData.builder()
            .addLong(() -> computePerTick, v -> clientData[0] = v)
            .addLong(() -> centsPerHour, v -> clientData[1] = v)
            .addInt(() -> Math.round(temperature * 10), v -> clientData[2] = v)
            .build();

    public HostingRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HOSTING_RACK.get(), pos, state);
    }

    @Override
    public ItemStackHandler getInventory() {
        return inventory;
    }

    public ItemStackHandler getFanBay() {
        return fanBay;
    }

    public IEnergyStorage getEnergyStorage() {
        return energy;
    }

    public MachineOwner getOwner() {
        return owner;
    }

    public MachineSoftware getSoftware() {
        return software;
    }

    public int getOverclockStep() {
        return overclockStep;
    }

    public void setOverclockStep(int step) {
        // Clamped to the mining rig's overclock range.
        overclockStep = Math.max(MiningRigBlockEntity.MIN_OVERCLOCK, Math.min(MiningRigBlockEntity.MAX_OVERCLOCK, step));
        setChanged();
    }

    @Override
    public void setDemo(boolean demo) {
        this.demo = demo;
        setChanged();
    }

    /** What the rack computed on its last tick (bytes), for the switches' compute network. */
    public long getComputeThisTick() {
        return computePerTick;
    }

    public long getClientComputePerTick() {
        return clientData[0];
    }

    public long getClientCentsPerHour() {
        return clientData[1];
    }

    public float getClientTemperatureC() {
        return clientData[2] / 10f;
    }

    public ContainerData getDataAccess() {
        return dataAccess;
    }

    /** The compute and draw of a server's installed parts. */
    private static long[] stats(ItemStack server) {
        // A server with no parts gives {0, 0}.
        ItemContainerContents parts = server.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        long compute = 0;
        long draw = 0;
        for (int i = 0; i < parts.getSlots(); i++) {
            ItemStack part = parts.getStackInSlot(i);
            if (part.getItem() instanceof ComponentItem item) {
                // Each part's stats are multiplied by its stack count. The draw is widened to long
                // before multiplying.
                compute += item.computePerTick() * part.getCount();
                draw += (long) item.drawPerTick() * part.getCount();
            }
        }
        return new long[] {compute, draw};
    }

    public static void tick(Level level, BlockPos pos, BlockState state, HostingRackBlockEntity be) {
        // Demo racks and client levels do no work.
        if (level instanceof ServerLevel serverLevel && !be.demo) {
            be.serverTick(serverLevel, pos);
        }
    }

    private void serverTick(ServerLevel level, BlockPos pos) {
        double clock = MiningRigBlockEntity.clockFactor(overclockStep);
        boolean crashed = Incidents.softwareCrashed(level, pos);
        int tripped = Incidents.trippedBay(level, pos);
        List<Integer> powered = new ArrayList<>();
        int earning = 0;
        int down = 0;
        int drawn = 0;
        double compute = 0;
        boolean underpowered = false;
        for (int bay = 0; bay < BAYS; bay++) {
            ItemStack server = inventory.getStackInSlot(bay);
            if (server.getItem() != ModItems.SERVER.get()) {
                continue;
            }
            long[] stats = stats(server);
            // A tripped bay, a crashed system or no power at all takes the server down.
            int need = (int) Math.round((CHASSIS_DRAW + stats[1]) * clock * clock);
            // A tripped bay or a crash takes no energy. Otherwise the bay takes up to need, so
            // earlier bays are served first when the buffer is low.
            int got = bay == tripped || crashed ? 0 : energy.extractEnergy(need, false);
            if (got <= 0) {
                down++;
                continue;
            }
            // A bay that gets some power still earns, but a shortfall throttles the whole rack.
            underpowered |= got < need;
            drawn += got;
            earning++;
            powered.add(bay);
            // Compute scales with the share of power received. For example, 1000 B at clock 1 with
            // 121 of 242 FE gives 500.
            compute += stats[0] * clock * got / need;
        }
        int[] fans = MiningRigBlockEntity.fans(level, pos, fanBay);
        // fans[1] feeds the temperature step, and fans[0] > 0 is passed to the incident roll.
        temperature = MiningRigBlockEntity.nextTemperature(temperature, drawn, fans[1]);
        // Throttling halves the rent of every earning bay, not only the short one.
        boolean throttled = underpowered || temperature > THROTTLE_C;

        HostingReputation reputation = HostingReputation.get(level);
        // For example, 2 earning bays at clock 1 with the 1.35 multiplier, an incident factor of 1
        // and no throttle give 2 × 14 × 1.35 = 37.8 cents per fictional hour, times the hours per
        // tick.
        double cents = earning * CENTS_PER_BAY_HOUR * clock * MiningEra.fictionalHoursPerTick()
                * reputation.getUnlockedClass().incomeMultiplier * Incidents.hostingFactor(level)
                * (throttled ? THROTTLED_SHARE : 1);
        // Dividing the hours per tick back out gives the displayed rate per fictional hour.
        centsPerHour = Math.round(cents / MiningEra.fictionalHoursPerTick());
        computePerTick = Math.round(compute);
        // For example, 0.3 cents a tick adds up to 0.3, 0.6, 0.9 and then 1.2, which pays 1 cent
        // and leaves 0.2.
        centsCarry += cents;
        long whole = (long) centsCarry;
        if (whole > 0) {
            centsCarry -= whole;
            Wallet wallet = owner.wallet(level);
            (wallet != null ? wallet : Wallet.UNOWNED).addUsdCents(whole);
        }
        int certification = CertificationRegistry.levelAt(level, pos);
        // Compute counts as certified only when the rack's position has a certification level
        // above 0.
        ComputeCensus.report(level, owner, compute, certification > 0 ? compute : 0);
        reputation.recordService(level.getServer(), earning, throttled, certification, down);
        // The roll sees only the bays that got power, and the crash state is read again
        // afterwards.
        Incidents.rollMachine(level, pos, temperature, fans[0] > 0, false, powered, level.getRandom(),
                software.current().crashRate());
        boolean crashedNow = Incidents.softwareCrashed(level, pos);
        // Only the change from running to crashed counts, so a long crash is recorded once.
        if (crashedNow && !wasCrashed) {
            reputation.recordCrash(level.getServer());
        }
        wasCrashed = crashedNow;
        // cents × 24000 / 100 converts per-tick cents to USD per Minecraft day. The coin is null
        // because hosting income is not mined.
        Leaderboard.income(owner.key(level), cents * TICKS_PER_MC_DAY / 100, null);
        setChanged();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.datacenter.hosting_rack");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new HostingRackMenu(containerId, inventory, this);
    }

    /** Clients get the bays and the demo flag (see {@code BladeActivityTracker.sync}). */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full saved state, including the bays and the demo flag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Every key written here must match a read in loadAdditional.
        tag.put("bays", inventory.serializeNBT(registries));
        tag.put("fans", fanBay.serializeNBT(registries));
        tag.put("energy", energy.serializeNBT(registries));
        owner.save(tag);
        software.save(tag);
        tag.putInt("overclock", overclockStep);
        tag.putBoolean("demo", demo);
        tag.putFloat("temperature", temperature);
        tag.putLong("computePerTick", computePerTick);
        tag.putLong("centsPerHour", centsPerHour);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("bays"));
        fanBay.deserializeNBT(registries, tag.getCompound("fans"));
        // Energy is read only if present. Other missing keys fall back to zero or empty.
        if (tag.contains("energy")) {
            energy.deserializeNBT(registries, tag.get("energy"));
        }
        owner.load(tag);
        software.load(tag);
        overclockStep = tag.getInt("overclock");
        demo = tag.getBoolean("demo");
        // A missing temperature starts at ambient rather than 0.
        temperature = tag.contains("temperature") ? tag.getFloat("temperature") : MiningRigBlockEntity.AMBIENT_C;
        computePerTick = tag.getLong("computePerTick");
        centsPerHour = tag.getLong("centsPerHour");
    }
}
