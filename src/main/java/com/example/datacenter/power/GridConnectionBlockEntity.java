package com.example.datacenter.power;

import com.example.datacenter.Config;
import com.example.datacenter.hosting.LoadCurve;
import com.example.datacenter.incident.Incidents;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.politics.Politics;
import com.example.datacenter.registry.ModAdvancements;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.util.ChunkedContainerData;
import com.example.datacenter.wallet.MachineOwner;
import com.example.datacenter.wallet.Wallet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Meters grid energy into a fractional-cent bill, pays it from the owner's wallet each tick, and
 * pushes or lends at most one tick's budget to neighbours. Billing runs on the next tick, so
 * energy handed out in tick N is charged at the start of tick N+1.
 */
public class GridConnectionBlockEntity extends BlockEntity implements MenuProvider {
    /** Factory default draw cap, in kW (0 = unlimited). */
    public static final int DEFAULT_LIMIT_KW = 10;

    /**
     * The blockstate and setChanged run once every 20 game ticks, not every tick, to limit block
     * updates and saves.
     */
    private static final int STATE_SYNC_INTERVAL = 20;

    /**
     * Reset to the full allowance at each server tick and drawn down by both the push loop and
     * pulls through supplyView, so the two paths share a single cap.
     */
    private int budgetThisTick;
    /**
     * Collects every FE given out this tick; the next serverTick bills it and then clears it.
     */
    private int deliveredThisTick;
    private int lastDeliveredFe;

    /** The full bill (fractional cents). Compute dust accumulates here, not as 0-cent invoices. */
    private double owedCents;
    private boolean unpaid;
    private long lifetimeWh;
    private long lifetimeCentsPaid;

    /**
     * Starts at -1, which matches no real state, so the first sync always publishes.
     */
    private int lastPublishedState = -1;
    private final GridSupplyView supplyView = new GridSupplyView();

    /** Player-set draw cap in kW; 0 means only the server cap applies. */
    private int drawLimitKw = DEFAULT_LIMIT_KW;

    /** Client-side mirror data read off the {@link #dataAccess} slots. */
    private int clientDrawFe;
    private int clientLimitKw;
    private int clientPriceHundredths;
    private int clientNextYearPriceHundredths;
    private int clientHoursPerTickMicro;
    private int clientUnpaid;
    private long clientOwedCents;
    private long clientLifetimeWh;
    private long clientLifetimePaidCents;
    private long clientWalletCents;
    private long clientSiteUsedFe;
    private int clientSiteCapacityKw;

    /** Live panel data synced to the menu (see {@link ChunkedContainerData}). */
    private final ContainerData dataAccess = ChunkedContainerData.builder()
            .addInt(() -> lastDeliveredFe, v -> clientDrawFe = v)
            .addInt(() -> drawLimitKw, v -> clientLimitKw = v)
            .addInt(() -> level == null ? 0 : (int) Math.round(
                    GridPrices.centsPerKwh(MiningEra.currentDate(level))
                            * LoadCurve.tariffFactor(level) * Politics.gridPriceFactor(level) * 100),
                    v -> clientPriceHundredths = v)
            .addInt(() -> level == null ? 0 : (int) Math.round(
                    GridPrices.centsPerKwh(MiningEra.currentDate(level).plusYears(1)) * 100),
                    v -> clientNextYearPriceHundredths = v)
            .addInt(() -> (int) Math.round(MiningEra.fictionalHoursPerTick() * 1_000_000), v -> clientHoursPerTickMicro = v)
            .addInt(() -> unpaid ? 1 : 0, v -> clientUnpaid = v)
            .addLong(() -> (long) Math.ceil(owedCents), v -> clientOwedCents = v)
            .addLong(() -> lifetimeWh, v -> clientLifetimeWh = v)
            .addLong(() -> lifetimeCentsPaid, v -> clientLifetimePaidCents = v)
            .addLong(() -> level instanceof ServerLevel sl ? payout(sl).getUsdCents() : 0L, v -> clientWalletCents = v)
            .addLong(() -> level instanceof ServerLevel sl ? GridCapacity.usedLastTick(sl) : 0L,
                    v -> clientSiteUsedFe = v)
            .addInt(() -> Config.GRID_SITE_CAPACITY_KW.get(), v -> clientSiteCapacityKw = v)
            .build();

    public GridConnectionBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GRID_CONNECTION.get(), pos, state);
    }

    /** Current per-connection cap; {@link Integer#MAX_VALUE} means "no limit" (config is read live). */
    public static int maxFePerTick() {
        // Multiplying by 1000L keeps a large kW setting from overflowing int before it is clamped.
        // For example, 10 kW gives 10,000 FE per tick.
        int kw = Config.GRID_CONNECTION_KW.get(); // live: in-world config edits apply immediately
        return kw <= 0 ? Integer.MAX_VALUE : (int) Math.min(Integer.MAX_VALUE, kw * 1000L);
    }

    public static boolean isUnlimited() {
        return Config.GRID_CONNECTION_KW.get() <= 0;
    }

    public IEnergyStorage getSupplyView() {
        return supplyView;
    }

    public ContainerData getDataAccess() {
        return dataAccess;
    }

    public int getDrawLimitKw() {
        return drawLimitKw;
    }

    /** Raising the cap is refused while connections are frozen; lowering is always allowed. */
    public void setDrawLimitKw(int kw) {
        // A negative request is stored as 0, which means no player limit.
        kw = Math.max(0, kw);
        // Raising the cap needs a level to check the freeze, so while level is null (for example
        // during load) a raise always goes through. 0 (no player limit) ranks above every kW value.
        if ((kw == 0 ? Integer.MAX_VALUE : kw) > (drawLimitKw == 0 ? Integer.MAX_VALUE : drawLimitKw)
                && level != null && Politics.connectionsFrozen(level)) {
            return;
        }
        this.drawLimitKw = kw;
        setChanged();
    }

    /** Effective per-tick delivery ceiling: the tighter of the server hardware cap and the player's limit. */
    public int effectiveMaxFePerTick() {
        int server = maxFePerTick();
        if (drawLimitKw <= 0) {
            return server;
        }
        // With drawLimitKw = 10 and a 50 kW server cap this returns 10,000 FE per tick. An
        // unlimited server cap (MAX_VALUE) leaves only the player limit in force.
        return (int) Math.min(server, drawLimitKw * 1000L);
    }

    // === Client-side getters for the menu screen (read off the dataAccess slots) ===
    public int getClientDrawFe() { return clientDrawFe; }
    public int getClientLimitKw() { return clientLimitKw; }
    public int getClientPriceHundredths() { return clientPriceHundredths; }
    public int getClientNextYearPriceHundredths() { return clientNextYearPriceHundredths; }
    public int getClientHoursPerTickMicro() { return clientHoursPerTickMicro; }
    public boolean isClientUnpaid() { return clientUnpaid != 0; }
    public long getClientOwedCents() { return clientOwedCents; }
    public long getClientLifetimeWh() { return clientLifetimeWh; }
    public long getClientLifetimePaidCents() { return clientLifetimePaidCents; }
    public long getClientWalletCents() { return clientWalletCents; }
    public long getClientSiteUsedFe() { return clientSiteUsedFe; }
    public int getClientSiteCapacityKw() { return clientSiteCapacityKw; }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.datacenter.grid_connection");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new GridConnectionMenu(containerId, playerInventory, this);
    }

    public int getLastDeliveredFe() {
        return lastDeliveredFe;
    }

    public boolean isUnpaid() {
        return unpaid;
    }

    public double getOwedCents() {
        return owedCents;
    }

    public long getLifetimeWh() {
        return lifetimeWh;
    }

    public long getLifetimeCentsPaid() {
        return lifetimeCentsPaid;
    }

    /** Three drawn states: 0 idle, 1 flowing, 2 unpaid or grid outage. */
    public int visualState() {
        if (unpaid || (level != null && Incidents.gridOutage(level))) {
            return 2;
        }
        return lastDeliveredFe > 0 ? 1 : 0;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, GridConnectionBlockEntity be) {
        // Server-only: all state (owedCents, budgets, blockstate sync) would desync on client levels.
        if (level instanceof ServerLevel serverLevel) {
            be.serverTick(serverLevel, pos, state);
        }
    }

    private void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // First, meter last tick's delivery into the account (only positive transfers are ever charged).
        // Fictional time mapping: kWh = W × hours-per-tick ÷ 1000.
        if (deliveredThisTick > 0) {
            // Because deliveredThisTick counts FE per tick, it is treated as watts here. For
            // example, 10,000 FE at 0.5 hours per tick gives 5 kWh.
            double kwh = (deliveredThisTick * MiningEra.fictionalHoursPerTick()) / 1000.0;
            owedCents += kwh * GridPrices.centsPerKwh(MiningEra.currentDate(level))
                    * LoadCurve.tariffFactor(level) * Politics.gridPriceFactor(level);
            // Rounded to whole Wh on each tick, so very small draws can add 0 to the lifetime
            // counter even though they are still billed.
            lifetimeWh += Math.round(kwh * 1000.0);
        }
        lastDeliveredFe = deliveredThisTick;
        deliveredThisTick = 0;

        // Only whole cents are charged, and the fraction stays in owedCents. An owedCents of 3.7
        // charges 3 and carries 0.7 over.
        long due = (long) Math.floor(owedCents);
        if (due >= 1) {
            // Retried every tick, so topping up the wallet clears the unpaid state by itself.
            if (payout(level).trySpendUsdCents(due)) {
                owedCents -= due;
                lifetimeCentsPaid += due;
                if (unpaid) {
                    unpaid = false; // card light returns to its true idle/active state on the next sync below
                }
                // Awarded on every tick with a successful payment, not just the first one.
                ModAdvancements.award(level.getServer(), "operations/grid_connected");
            } else {
                unpaid = true; // broke: no delivery while unpaid, and the card goes dark
            }
        }

        // Delivery stops not only when unpaid but during a grid outage: the card visibly goes dark.
        boolean outage = Incidents.gridOutage(level);
        // The budget is only refreshed here, so if unpaid or outage is set then supplyView
        // extraction also returns 0 for the rest of the tick.
        budgetThisTick = (unpaid || outage) ? 0 : effectiveMaxFePerTick();
        if (budgetThisTick > 0) {
            for (Direction dir : Direction.values()) {
                if (budgetThisTick <= 0) {
                    break;
                }
                BlockPos neighborPos = pos.relative(dir);
                // Never feed another grid connection.
                if (level.getBlockEntity(neighborPos) instanceof GridConnectionBlockEntity) {
                    continue;
                }
                IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK,
                        neighborPos, dir.getOpposite());
                if (target == null || !target.canReceive()) {
                    continue;
                }
                // Stop once the site-wide capacity is used up.
                int offer = (int) Math.min(budgetThisTick, GridCapacity.remaining(level));
                if (offer <= 0) {
                    break;
                }
                // The transfer is simulated first and then done for real. Budget and capacity are
                // charged only for what the real call returned, which can be less than what was
                // accepted.
                int accepted = target.receiveEnergy(offer, true);
                if (accepted > 0) {
                    int given = target.receiveEnergy(accepted, false);
                    budgetThisTick -= given;
                    deliveredThisTick += given;
                    GridCapacity.consume(level, given);
                }
            }
        }

        if (level.getGameTime() % STATE_SYNC_INTERVAL == 0) {
            int visual = visualState();
            if (visual != lastPublishedState) {
                lastPublishedState = visual;
                if (state.hasProperty(GridConnectionBlock.STATE)
                        && state.getValue(GridConnectionBlock.STATE) != visual) {
                    level.setBlock(pos, state.setValue(GridConnectionBlock.STATE, visual), Block.UPDATE_ALL);
                }
            }
            // Marks the entity dirty on each sync interval so that the billing fields are saved.
            // It is not tied to a state change.
            setChanged();
        }
    }

    /** A source that hands out at most this tick's budget, limited by the remaining site capacity. */
    private final class GridSupplyView implements IEnergyStorage {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            return 0; // supply only: never accepts energy
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // On a client level the site capacity counts as 0, so extraction there always returns
            // 0.
            long siteLeft = GridConnectionBlockEntity.this.level instanceof ServerLevel sl
                    ? GridCapacity.remaining(sl) : 0;
            // The order between this pull and the push loop within a tick decides which neighbours
            // get the shared budget.
            int given = (int) Math.max(0, Math.min(Math.min(maxExtract, budgetThisTick), siteLeft));
            if (!simulate && given > 0) {
                budgetThisTick -= given;
                deliveredThisTick += given;
                if (GridConnectionBlockEntity.this.level instanceof ServerLevel sl) {
                    GridCapacity.consume(sl, given);
                }
            }
            return given;
        }

        @Override
        public int getEnergyStored() {
            return Math.max(0, budgetThisTick);
        }

        @Override
        public int getMaxEnergyStored() {
            return effectiveMaxFePerTick();
        }

        @Override
        public boolean canExtract() {
            return true;
        }

        @Override
        public boolean canReceive() {
            return false;
        }
    }

    /* === Machine ownership ============================================================================== */

    private final MachineOwner owner = new MachineOwner();

    public MachineOwner getOwner() {
        return owner;
    }

    /** The operator's till: a declared billing account, else the unowned pool. */
    private Wallet payout(ServerLevel level) {
        Wallet w = owner.wallet(level);
        // When no billing account is declared, costs and the panel balance fall to the shared
        // unowned wallet.
        return w != null ? w : Wallet.UNOWNED;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        owner.save(tag);
        tag.putDouble("owedCents", owedCents);
        tag.putBoolean("unpaid", unpaid);
        tag.putLong("lifetimeWh", lifetimeWh);
        tag.putLong("lifetimeCentsPaid", lifetimeCentsPaid);
        tag.putInt("drawLimitKw", drawLimitKw);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owner.load(tag);
        // Fractional cents are saved as well, so a partial cent survives a reload and is not lost.
        owedCents = tag.getDouble("owedCents");
        unpaid = tag.getBoolean("unpaid");
        lifetimeWh = tag.getLong("lifetimeWh");
        lifetimeCentsPaid = tag.getLong("lifetimeCentsPaid");
        // No saved cap: use the factory default.
        drawLimitKw = tag.contains("drawLimitKw") ? tag.getInt("drawLimitKw") : DEFAULT_LIMIT_KW;
    }
}
