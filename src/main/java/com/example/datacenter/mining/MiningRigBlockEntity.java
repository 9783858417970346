/*
 * Runs a mining rig on the server. Each tick, serverTick skips the bay that Incidents reports as
 * tripped and any bay without a ComponentItem. It pays for each remaining bay that can afford its
 * overclocked draw and sums their hashrate. Temperature then moves toward a target set by the
 * energy drawn and the working fans, and incidents are rolled. After that the hashrate is reported
 * and BitcoinPayout gives the tick's earnings: whole satoshi go to the owner's wallet, or to
 * Wallet.UNOWNED, while fractions carry over, and daily income goes to the Leaderboard. Four
 * values reach the client through dataAccess into clientData.
 */
package com.example.datacenter.mining;

import com.example.datacenter.component.ComponentItem;
import com.example.datacenter.endgame.HashCensus;
import com.example.datacenter.endgame.Leaderboard;
import com.example.datacenter.incident.Incidents;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.software.MachineSoftware;
import com.example.datacenter.software.OperatingSystem;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.util.ChunkedContainerData;
import com.example.datacenter.wallet.MachineOwner;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * A mining rig: five component bays, four fan bays and an energy buffer. Each server tick its
 * powered, untripped bays hash SHA-256 and the rig is paid through {@link BitcoinPayout}.
 */
public class MiningRigBlockEntity extends BlockEntity implements MenuProvider {
	public static final int BAYS = 5;
	public static final int FANS = 4;
	public static final int ENERGY_CAPACITY = 20_000;
	public static final int MIN_OVERCLOCK = -3;
	public static final int MAX_OVERCLOCK = 3;
	public static final float AMBIENT_C = 25f;
	/** Degrees above ambient per FE/tick drawn, divided by one plus the working fans. */
	public static final double HEAT_C_PER_FE = 0.03;
	/**
	 * Length of a Minecraft day in ticks, used to turn the hourly satoshi rate into a per-day
	 * leaderboard figure.
	 */
	private static final int TICKS_PER_MC_DAY = 24_000;

	/**
	 * Component bays: one item per slot, any ComponentItem except the fan, and each change also
	 * tells Incidents which bay changed.
	 */
	private final ItemStackHandler inventory = new ItemStackHandler(BAYS) {
		@Override
		protected void onContentsChanged(int slot) {
			setChanged();
			if (level != null) {
				// Before the entity has a level, a change only marks it dirty.
				Incidents.onBayChanged(level, worldPosition, slot);
			}
		}

		@Override
		public boolean isItemValid(int slot, ItemStack stack) {
			return stack.getItem() instanceof ComponentItem && stack.getItem() != ModItems.FAN.get();
		}

		@Override
		public int getSlotLimit(int slot) {
			return 1;
		}
	};
	/**
	 * Built by the shared static factory, so its change callback marks this entity dirty and
	 * notifies Incidents of a fan change.
	 */
	private final ItemStackHandler fanBay = fanBay(this);
	/**
	 * Capacity, max receive and max extract are all ENERGY_CAPACITY, so a single call can fill or
	 * drain the whole buffer.
	 */
	private final EnergyStorage energy = new EnergyStorage(ENERGY_CAPACITY, ENERGY_CAPACITY, ENERGY_CAPACITY);
	private final MachineOwner owner = new MachineOwner();
	private final MachineSoftware software = new MachineSoftware(OperatingSystem.Platform.MINING, this::setChanged);
	private MiningAlgorithm algorithm = MiningAlgorithm.SHA256;
	private int overclockStep;
	private float temperature = AMBIENT_C;
	private long hashrate;
	private long ratePerHour;
	/**
	 * Fractional satoshi earned but not yet paid; it is not written to NBT, so a reload starts it
	 * at 0.
	 */
	private double satoshiCarry;
	/** Client copy of the synced values: hashrate, payout mode, satoshi per hour, tenths of a degree. */
	private final long[] clientData = new long[4];

	/**
	 * Builder order fixes the client indices: hashrate, mode code, satoshi per hour, temperature ×
	 * 10. The mode code is computed only on a server level and is 0 otherwise. Temperature is sent
	 * in tenths: 31.26 °C goes as 313 and reads back as 31.3.
	 */
	private final ContainerData dataAccess = ChunkedContainerData.builder()
		.addLong(() -> hashrate, v -> clientData[0] = v)
		.addInt(() -> level instanceof ServerLevel sl ? MiningPolicy.get(sl).modeCode(MiningEra.currentDate(sl)) : 0, v -> clientData[1] = v)
		.addLong(() -> ratePerHour, v -> clientData[2] = v)
		.addInt(() -> Math.round(temperature * 10), v -> clientData[3] = v)
		.build();

	public MiningRigBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.MINING_RIG.get(), pos, state);
	}

	/** Four fan slots, shared with the hosting rack; a change clears the machine's fan seizure. */
	public static ItemStackHandler fanBay(BlockEntity be) {
		return new ItemStackHandler(FANS) {
			@Override
			protected void onContentsChanged(int slot) {
				// Callbacks go through the passed block entity, so the same handler works for both
				// the rig and the hosting rack.
				be.setChanged();
				if (be.getLevel() != null) {
					Incidents.onFanBayChanged(be.getLevel(), be.getBlockPos());
				}
			}

			@Override
			public boolean isItemValid(int slot, ItemStack stack) {
				return stack.getItem() == ModItems.FAN.get();
			}

			@Override
			public int getSlotLimit(int slot) {
				return 1;
			}
		};
	}

	/** Fans installed, and how many of them cool: a seized fan does not. */
	public static int[] fans(Level level, BlockPos pos, ItemStackHandler fanBay) {
		int installed = 0;
		for (int i = 0; i < fanBay.getSlots(); i++) {
			if (!fanBay.getStackInSlot(i).isEmpty()) {
				installed++;
			}
		}
		// A seizure removes at most one fan: three installed with a seizure gives {3, 2}, and none
		// installed stays {0, 0}.
		int working = installed > 0 && Incidents.fanSeized(level, pos) ? installed - 1 : installed;
		return new int[] {installed, working};
	}

	/** Temperature one tick later: it moves a tenth of the way toward what the draw and fans settle at. */
	public static float nextTemperature(float temperature, int drawn, int workingFans) {
		// Example: 200 FE drawn with 3 working fans gives a target of 25 + 200 × 0.03 / 4 = 26.5
		// °C; from 25 °C the next tick is 25.15.
		double target = AMBIENT_C + drawn * HEAT_C_PER_FE / (1 + workingFans);
		return (float) (temperature + (target - temperature) * 0.1);
	}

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

	public void setAlgorithm(MiningAlgorithm algorithm) {
		this.algorithm = algorithm;
		setChanged();
	}

	public int getOverclockStep() {
		return overclockStep;
	}

	/** Clamped to {@link #MIN_OVERCLOCK}..{@link #MAX_OVERCLOCK}. */
	public void setOverclockStep(int step) {
		overclockStep = Math.max(MIN_OVERCLOCK, Math.min(MAX_OVERCLOCK, step));
		setChanged();
	}

	/** Each step is 10% more clock; draw rises with its square. */
	public static double clockFactor(int step) {
		// Step −3 gives 0.7 and +3 gives 1.3; serverTick scales hashrate by this factor and draw
		// by its square.
		return 1 + 0.1 * step;
	}

	public ContainerData getDataAccess() {
		return dataAccess;
	}

	public long getHashrate() {
		return hashrate;
	}

	public long getClientHashrate() {
		return clientData[0];
	}

	/** {@link MiningPolicy#modeCode}: 0 pool, 1 solo, 2 solo before pools existed. */
	public int getClientPayoutMode() {
		return (int) clientData[1];
	}

	public long getClientSatoshiPerHour() {
		return clientData[2];
	}

	public float getClientTemperatureC() {
		return clientData[3] / 10f;
	}

	/**
	 * Client ticks do nothing; all simulation happens in serverTick.
	 */
	public static void tick(Level level, BlockPos pos, BlockState state, MiningRigBlockEntity be) {
		if (level instanceof ServerLevel serverLevel) {
			be.serverTick(serverLevel, pos);
		}
	}

	private void serverTick(ServerLevel level, BlockPos pos) {
		double clock = clockFactor(overclockStep);
		// Only this one bay is skipped; a value outside 0..4 matches no bay, so all bays stay
		// eligible.
		int tripped = Incidents.trippedBay(level, pos);
		List<Integer> powered = new ArrayList<>();
		long hashing = 0;
		int drawn = 0;
		// A crashed system hashes nothing and draws nothing.
		if (!Incidents.softwareCrashed(level, pos)) {
			for (int bay = 0; bay < BAYS; bay++) {
				if (bay == tripped || !(inventory.getStackInSlot(bay).getItem() instanceof ComponentItem part)) {
					continue;
				}
				// A 100 FE/tick part at step +2 (clock 1.2) needs round(144) = 144 FE, while its
				// hashrate rises only 1.2×.
				int need = (int) Math.round(part.drawPerTick() * clock * clock);
				// A bay that cannot be fully paid is skipped without drawing anything, and later
				// bays may still run on what is left, so low energy leaves some bays running and
				// others idle.
				if (energy.getEnergyStored() < need) {
					continue;
				}
				// drawn counts what was actually extracted, and that total sets the heat target.
				drawn += energy.extractEnergy(need, false);
				hashing += Math.round(part.hashrate() * clock);
				powered.add(bay);
			}
		}
		// Temperature uses only the working fans, while rollMachine is told only whether any fan
		// is installed.
		int[] fans = fans(level, pos, fanBay);
		temperature = nextTemperature(temperature, drawn, fans[1]);
		// powered lists only the bays that drew energy this tick, so a tripped or unpowered bay is
		// never in it.
		Incidents.rollMachine(level, pos, temperature, fans[0] > 0, false, powered, level.getRandom(),
			software.current().crashRate());
		hashrate = hashing;
		// Reported every tick, including zero when the software has crashed or no bay was powered.
		HashCensus.report(level, algorithm, hashing);

		LocalDate date = MiningEra.currentDate(level);
		BitcoinPayout.Tick paid = BitcoinPayout.tick(level, date, hashing, getDisplayName(), pos);
		ratePerHour = paid.ratePerHour();
		// Fractions of a satoshi carry over to the next tick.
		satoshiCarry += paid.satoshiEarned();
		// Example: a carry of 0.7 plus 2.6 earned is 3.3, so 3 satoshi are paid and 0.3 stays.
		long whole = (long) satoshiCarry;
		if (whole > 0) {
			satoshiCarry -= whole;
			// With no owner wallet the satoshi still go to Wallet.UNOWNED, so the carry is reduced
			// either way.
			Wallet wallet = owner.wallet(level);
			(wallet != null ? wallet : Wallet.UNOWNED).addBtcSatoshi(whole);
		}
		// Before the first price point, the earliest known price stands in, so the income figure
		// always has a price.
		double price = BitcoinPriceHistory.displayPriceOn(date).orElseGet(BitcoinPriceHistory::earliestKnownPrice);
		// Example: 36,000 satoshi per hour × 0.05 h per tick × 24,000 ticks / 1e8 = 0.432 BTC per
		// Minecraft day.
		double btcPerDay = ratePerHour * MiningEra.fictionalHoursPerTick() * TICKS_PER_MC_DAY / 1e8;
		Leaderboard.income(owner.key(level), btcPerDay * price, CoinMarket.BTC);
		// Marked dirty every tick, since temperature, hashrate and rate change each time.
		setChanged();
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("block.datacenter.mining_rig");
	}

	@Override
	public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
		return new MiningRigMenu(containerId, inventory, this);
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		tag.put("bays", inventory.serializeNBT(registries));
		tag.put("fans", fanBay.serializeNBT(registries));
		tag.put("energy", energy.serializeNBT(registries));
		owner.save(tag);
		software.save(tag);
		tag.putString("algorithm", algorithm.name());
		tag.putInt("overclock", overclockStep);
		tag.putFloat("temperature", temperature);
		tag.putLong("hashrate", hashrate);
		tag.putLong("satoshiPerHour", ratePerHour);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		inventory.deserializeNBT(registries, tag.getCompound("bays"));
		fanBay.deserializeNBT(registries, tag.getCompound("fans"));
		if (tag.contains("energy")) {
			energy.deserializeNBT(registries, tag.get("energy"));
		}
		owner.load(tag);
		software.load(tag);
		// The algorithm is matched by enum name; if no name matches, the current value, SHA256 by
		// default, stays.
		for (MiningAlgorithm a : MiningAlgorithm.values()) {
			if (a.name().equals(tag.getString("algorithm"))) {
				algorithm = a;
			}
		}
		overclockStep = tag.getInt("overclock");
		// A tag without temperature starts at ambient rather than the 0 that getFloat would
		// return.
		temperature = tag.contains("temperature") ? tag.getFloat("temperature") : AMBIENT_C;
		hashrate = tag.getLong("hashrate");
		// satoshiCarry is not restored, so payouts restart from a zero fraction after loading.
		ratePerHour = tag.getLong("satoshiPerHour");
	}
}
