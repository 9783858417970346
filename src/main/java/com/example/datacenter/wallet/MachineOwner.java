package com.example.datacenter.wallet;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/** The player who owns a machine; its costs and earnings go to that player's wallet-owner key. */
public final class MachineOwner {
    @Nullable
    private UUID owner;

    public void claimIfUnowned(@Nullable Player player) {
        // The first player wins. Later calls and null players change nothing.
        if (owner == null && player != null) {
            owner = player.getUUID();
        }
    }

    /** The owner's wallet key, or the nil uuid when unowned. */
    public UUID key(ServerLevel level) {
        // The key is resolved on every call, so it follows the owner's current party.
        return owner == null ? Wallet.NIL : WalletOwners.keyFor(level.getServer(), owner);
    }

    /** The owner's wallet, or null when unowned (callers fall back to {@link Wallet#UNOWNED}). */
    @Nullable
    public Wallet wallet(ServerLevel level) {
        return owner == null ? null : Wallet.get(level.getServer(), key(level));
    }

    public void save(CompoundTag tag) {
        if (owner != null) {
            tag.putUUID("owner", owner);
        }
    }

    public void load(CompoundTag tag) {
        // A tag without an owner clears any previous owner.
        owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
    }
}
