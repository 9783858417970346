/*
 * Using the shop counter with an empty hand opens the shop menu, but only on the server. The
 * server builds the menu with the block position, and the client rebuilds it from the position and
 * flag written to the buffer.
 */
package com.example.datacenter.shop;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The shop counter: use opens the shop for this block's position. */
public class ShopBlock extends Block
{
	/**
	 * Built once and shared by every counter's menu.
	 */
	private static final Component TITLE = Component.translatable("container.datacenter.shop");

	public ShopBlock(BlockBehaviour.Properties properties)
	{
		super(properties);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
	{
		// The check fails on the client, so only the server opens the menu and syncs it.
		if (player instanceof ServerPlayer serverPlayer)
		{
			// ShopMenu's buffer constructor reads the position, then the remote flag.
			serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ShopMenu(id, inventory, pos), TITLE),
					buf ->
					{
						buf.writeBlockPos(pos);
						// The counter always sends false.
						buf.writeBoolean(false);
					});
		}
		// Returns SUCCESS on the client, which swings the arm, and CONSUME on the server.
		return InteractionResult.sidedSuccess(level.isClientSide);
	}
}
