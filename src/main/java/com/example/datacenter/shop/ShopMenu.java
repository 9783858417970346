package com.example.datacenter.shop;

import com.example.datacenter.component.Warranty;
import com.example.datacenter.mining.BitcoinPriceHistory;
import com.example.datacenter.mining.ChiaPriceHistory;
import com.example.datacenter.mining.DogecoinPriceHistory;
import com.example.datacenter.mining.EthereumPriceHistory;
import com.example.datacenter.mining.KaspaPriceHistory;
import com.example.datacenter.mining.LitecoinPriceHistory;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.mining.MoneroPriceHistory;
import com.example.datacenter.network.InventorySync;
import com.example.datacenter.network.NetworkHandler;
import com.example.datacenter.network.ShopRefusalPayload;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.util.ChunkedContainerData;
import com.example.datacenter.util.UsdFormat;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.util.List;
import java.util.function.ToLongFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The server container behind the shop: the catalogue with the player's wallet balances synced
 * over, and click handlers that do the actual buying and selling. {@code clickMenuButton} is the
 * single entry point for every shop action.
 *
 * <p>Buttons 0..catalogue size - 1: buy catalogue entries directly.
 * Button catalogue size: sell all bitcoin. Button catalogue size + 1: sell all ethereum.
 * Button catalogue size + 2: sell all kaspa. Button catalogue size + 3: sell all chia.
 * Button catalogue size + 4: sell all monero. Button catalogue size + 5: sell all litecoin.
 * Button catalogue size + 6: sell all dogecoin.
 * Buttons from catalogue size + {@link #BULK_ID_GAP}: bulk purchase of catalogue entry
 * {@code id - catalogue size - BULK_ID_GAP}.
 */
public class ShopMenu extends AbstractContainerMenu
{
	private final Level level;
	private final Player player;
	private final boolean remote;
	private final BlockPos pos;
	private final ContainerLevelAccess access;

	private long clientBtcSatoshi;
	private long clientEthUnits;
	private long clientUsdCents;
	private long clientKasSompi;
	private long clientXchMojo;
	private long clientXmrAtomicUnits;
	private long clientLtcLitoshi;
	private long clientDogeKoinu;

	private final ContainerData dataAccess;

	/** Offset past the catalogue size at which bulk-purchase button ids start. */
	public static final int BULK_ID_GAP = 16;

	/**
	 * Wallet balances are read only on the server; on the client this returns 0, so client-side
	 * values come solely from the synced data slots.
	 */
	private long walletLong(ToLongFunction<Wallet> getter)
	{
		if (!(level instanceof ServerLevel)) return 0;
		return getter.applyAsLong(Wallet.of(player));
	}

	public ShopMenu(int containerId, Inventory playerInventory, BlockPos pos)
	{
		this(containerId, playerInventory, pos, false);
	}

	/**
	 * @param remote true when the menu is not tied to a shop block at {@code pos}; such sessions
	 *               get no level access and skip the position check in {@link #stillValid}.
	 */
	public ShopMenu(int containerId, Inventory playerInventory, BlockPos pos, boolean remote)
	{
		super(ModMenuTypes.SHOP.get(), containerId);
		this.level = playerInventory.player.level();
		this.player = playerInventory.player;
		this.pos = pos;
		this.remote = remote;
		this.access = remote ? ContainerLevelAccess.NULL : ContainerLevelAccess.create(level, pos);
		// Slot order here fixes the sync layout: both sides build the same sequence, and
		// reordering the entries would swap which client field each value lands in.
		this.dataAccess = ChunkedContainerData.builder()
				.addLong(() -> walletLong(Wallet::getBtcSatoshi), v -> clientBtcSatoshi = v)
				.addLong(() -> walletLong(Wallet::getUsdCents), v -> clientUsdCents = v)
				.addLong(() -> walletLong(Wallet::getEthUnits), v -> clientEthUnits = v)
				.addLong(() -> walletLong(Wallet::getKasSompi), v -> clientKasSompi = v)
				.addLong(() -> walletLong(Wallet::getXchMojo), v -> clientXchMojo = v)
				.addLong(() -> walletLong(Wallet::getXmrAtomicUnits), v -> clientXmrAtomicUnits = v)
				.addLong(() -> walletLong(Wallet::getLtcLitoshi), v -> clientLtcLitoshi = v)
				.addLong(() -> walletLong(Wallet::getDogeKoinu), v -> clientDogeKoinu = v)
				.build();
		addDataSlots(dataAccess);
	}

	public ShopMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data)
	{
		// Reads the position and then the remote flag; whatever opens this menu must write them in
		// that same order.
		this(containerId, playerInventory, data.readBlockPos(), data.readBoolean());
	}

	public BlockPos getPos()
	{
		return pos;
	}

	public boolean isRemote()
	{
		return remote;
	}

	public long getClientBtcSatoshi()
	{
		return clientBtcSatoshi;
	}

	public long getClientUsdCents()
	{
		return clientUsdCents;
	}

	public long getClientEthUnits()
	{
		return clientEthUnits;
	}

	public long getClientKasSompi()
	{
		return clientKasSompi;
	}

	public long getClientXchMojo()
	{
		return clientXchMojo;
	}

	public long getClientXmrAtomicUnits()
	{
		return clientXmrAtomicUnits;
	}

	public long getClientLtcLitoshi()
	{
		return clientLtcLitoshi;
	}

	public long getClientDogeKoinu()
	{
		return clientDogeKoinu;
	}

	@Override
	public boolean clickMenuButton(Player player, int id)
	{
		Level lvl = player.level();
		// On the client the click is accepted as-is; wallets, prices and inventory change only in
		// the server branch below.
		if (lvl.isClientSide) return true;
		if (!(lvl instanceof ServerLevel serverLevel)) return false;

		List<ShopEntry> entries = ShopCatalog.entries();
		// Bulk ids are checked first because they sit above all sell ids; with a catalogue of 10,
		// id 26 buys entry 0 in bulk.
		if (id >= entries.size() + BULK_ID_GAP)
		{
			// Ids between size + 7 and size + BULK_ID_GAP - 1 give a negative index here and are
			// rejected.
			int idx = id - entries.size() - BULK_ID_GAP;
			// Bulk purchases are not available in remote sessions.
			return idx >= 0 && idx < entries.size() && !remote && buy(player, serverLevel, entries.get(idx), true);
		}
		// A remote session may only sell bitcoin; every other button, buys included, is refused.
		if (remote && id != entries.size()) return false;
		if (id == entries.size())
		{
			LocalDate today = MiningEra.currentDate(lvl);
			// Bitcoin uses its display price, unlike the other coins, and falls back to the
			// earliest known price when the current date has none.
			double price = BitcoinPriceHistory.displayPriceOn(today).orElseGet(BitcoinPriceHistory::earliestKnownPrice);
			Wallet.of(player).sellAllBtc(price);
			return true;
		}
		if (id == entries.size() + 1)
		{
			LocalDate today = MiningEra.currentDate(lvl);
			double price = EthereumPriceHistory.priceOn(today).orElseGet(EthereumPriceHistory::earliestKnownPrice);
			Wallet.of(player).sellAllEth(price);
			return true;
		}
		if (id == entries.size() + 2)
		{
			LocalDate today = MiningEra.currentDate(lvl);
			double price = KaspaPriceHistory.priceOn(today).orElseGet(KaspaPriceHistory::earliestKnownPrice);
			Wallet.of(player).sellAllKas(price);
			return true;
		}
		if (id == entries.size() + 3)
		{
			LocalDate today = MiningEra.currentDate(lvl);
			double price = ChiaPriceHistory.priceOn(today).orElseGet(ChiaPriceHistory::earliestKnownPrice);
			Wallet.of(player).sellAllXch(price);
			return true;
		}
		if (id == entries.size() + 4)
		{
			LocalDate today = MiningEra.currentDate(lvl);
			double price = MoneroPriceHistory.priceOn(today).orElseGet(MoneroPriceHistory::earliestKnownPrice);
			Wallet.of(player).sellAllXmr(price);
			return true;
		}
		if (id == entries.size() + 5)
		{
			LocalDate today = MiningEra.currentDate(lvl);
			double price = LitecoinPriceHistory.priceOn(today).orElseGet(LitecoinPriceHistory::earliestKnownPrice);
			Wallet.of(player).sellAllLtc(price);
			return true;
		}
		if (id == entries.size() + 6)
		{
			LocalDate today = MiningEra.currentDate(lvl);
			double price = DogecoinPriceHistory.priceOn(today).orElseGet(DogecoinPriceHistory::earliestKnownPrice);
			Wallet.of(player).sellAllDoge(price);
			return true;
		}
		// Negative ids and ids in the gap above the sell buttons end here as refused.
		if (id < 0 || id >= entries.size()) return false;
		return buy(player, serverLevel, entries.get(id), false);
	}

	private static void refuse(Player player, String reason)
	{
		if (player instanceof ServerPlayer serverPlayer)
			ShopRefusalPayload.send(serverPlayer, reason);
	}

	private boolean buy(Player player, ServerLevel level, ShopEntry entry, boolean bulk)
	{
		// Entries the catalogue currently withholds can't be bought.
		if (!ShopCatalog.isAvailable(entry)) return false;
		// Outside its sale window an entry is refused with the reason.
		LocalDate now = MiningEra.currentDate(level);
		if (!entry.isAvailableOn(now))
		{
			// The message follows the entry's state: not released yet, a used entry within its
			// first year after release, or a new entry past its sale window.
			refuse(player, now.isBefore(entry.releaseDate())
					? "Not on sale yet - it comes out on " + entry.releaseDate() + "."
					: entry.category() == ShopCategory.USED
					  ? "Not on the used market until " + entry.releaseDate().plusYears(1) + "."
					  : "No longer sold new - look in the Used tab.");
			return false;
		}
		long price = ShopPricing.currentPriceUsdCents(entry, level);
		// A non-positive price is refused without a message.
		if (price <= 0) return false;
		Wallet wallet = Wallet.of(player);
		// Bulk buys as many as the wallet affords, up to one stack; at least one purchase is
		// always attempted, and it fails below if the wallet can't cover it.
		int qty = 1;
		if (bulk)
		{
			// Math.max guards a stack size of 0 so the quantity never drops below one.
			int fit = Math.max(1, entry.createStack().getMaxStackSize());
			long affordable = wallet.getUsdCents() / price;
			// With a price of 250 cents, a balance of 1000 and a stack size of 64, the quantity is
			// 4; with a balance under 250 it stays 1 and the spend below fails.
			qty = (int) Math.max(1L, Math.min(fit, affordable));
		}
		// The price is positive and the quantity is at most one stack, so the total is the price
		// times a small number.
		long total = price * qty;
		// Money is taken before the item is made, so a failed spend leaves both the wallet and the
		// inventory untouched.
		if (!wallet.trySpendUsdCents(total))
		{
			refuse(player, "Not enough money - this costs " + UsdFormat.format(total) + ".");
			return false;
		}
		ItemStack stack = entry.createStack();
		stack.setCount(qty);
		// Stamp the warranty, flagged as used for entries from the Used category.
		Warranty.stamp(stack, now, entry.category() == ShopCategory.USED);
		// The inventory change happens on the server, so the client gets a corrective sync.
		List<ItemStack> snapshot = InventorySync.snapshot(player.getInventory());
		// The count is taken before add(), because add() can shrink the stack as it moves items
		// into the inventory.
		int delivered = stack.getCount();
		// Whatever doesn't fit in the inventory is dropped in the world, so a paid purchase is
		// never lost.
		if (!player.getInventory().add(stack)) player.drop(stack, false);
		if (player instanceof ServerPlayer serverPlayer)
		{
			InventorySync.sendChanged(serverPlayer, snapshot);
			// The receipt comes from the server, which actually moved the money.
			NetworkHandler.sendReceipt(serverPlayer, NetworkHandler.BOUGHT, entry.item(), delivered, total);
		}
		return true;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index)
	{
		return ItemStack.EMPTY;
	}

	@Override
	public boolean stillValid(Player player)
	{
		// Remote sessions have no block to stay near, so they stay valid without the distance and
		// block check.
		return remote || AbstractContainerMenu.stillValid(access, player, ModBlocks.SHOP.get());
	}
}
