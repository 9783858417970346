/*
 * Every 100 game ticks on the server, audits the room directly in front of the terminal, turns the
 * result into a criteria bitmask and keeps an uptime counter that grows only while the audit
 * reports Tier III conditions held. That counter sets or clears the UPTIME bit, and the final mask
 * picks the tier. The tier is published for the room, and a change of tier plays a sound, updates
 * the block state and, on an upgrade, awards advancements. Server fields reach an open menu
 * through a ContainerData that copies them into the client mirror fields read by the getClient
 * accessors.
 */
package com.example.datacenter.certification;

import com.example.datacenter.registry.ModAdvancements;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.util.ChunkedContainerData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The certification engine. Every {@link #AUDIT_INTERVAL_TICKS audit interval}
 * it audits the room it faces, evaluates the spec criteria, tracks Tier III's
 * sustained-uptime requirement and publishes the resulting tier for the room.
 */
public class CertificationTerminalBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Uptime grows by this same amount per passing audit, so the 12000-tick requirement takes 120
     * consecutive passing audits.
     */
    public static final int AUDIT_INTERVAL_TICKS = 100;   // every 5 seconds
    /** Sustained compliance Tier III needs. */
    public static final int UPTIME_REQUIRED_TICKS = 12000; // 10 minutes

    /* Server authority. */
    private int criteriaMask = 0;
    /**
     * Last published tier level, compared against each new tier to detect upgrades and downgrades.
     */
    private int tierLevel = 0;
    /**
     * Advances only in whole audit intervals, so it is always a multiple of AUDIT_INTERVAL_TICKS.
     */
    private long uptimeTicks = 0;
    /**
     * Stored as Math.round(celsius * 10) so an int data slot can carry it, e.g. 23.4 becomes 234;
     * it shows 20.0 until the first audit.
     */
    private int roomTempDeciC = 200;      // tenths of °C for transport (works out to 20.0)
    private int machines;
    private int coolingUnits;
    private int refrigerationUnits;
    private int upsUnits;
    /**
     * Not saved, so after a load it is 0 and the first server tick audits immediately.
     */
    private long nextAuditTick = 0;

    /* Client mirror, refreshed by the ContainerData slots. */
    private int clientCriteriaMask;
    private int clientTierLevel;
    /**
     * uptimeTicks / 20, clamped to Integer.MAX_VALUE; 12000 ticks shows as 600.
     */
    private int clientUptimeSeconds;   // transported in seconds
    private int clientRoomTempDeciC;
    private int clientMachines;
    private int clientCoolingUnits;
    private int clientRefrigerationUnits;
    private int clientUpsUnits;

    /** Menu sync: server values on one side, client mirror fields on the other. */
    private final ContainerData dataAccess = ChunkedContainerData.builder()
            .addInt(() -> criteriaMask, v -> clientCriteriaMask = v)
            .addPlain(() -> tierLevel, v -> clientTierLevel = v)
            .addInt(() -> (int) Math.min(Integer.MAX_VALUE, uptimeTicks / 20), v -> clientUptimeSeconds = v)
            .addPlain(() -> roomTempDeciC, v -> clientRoomTempDeciC = v)
            .addPlain(() -> machines, v -> clientMachines = v)
            .addPlain(() -> coolingUnits, v -> clientCoolingUnits = v)
            .addPlain(() -> refrigerationUnits, v -> clientRefrigerationUnits = v)
            .addPlain(() -> upsUnits, v -> clientUpsUnits = v)
            .build();

    public CertificationTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CERTIFICATION_TERMINAL.get(), pos, state);
    }

    public ContainerData getDataAccess() {
        return dataAccess;
    }

    public int getClientCriteriaMask() {
        return clientCriteriaMask;
    }

    public int getClientTierLevel() {
        return clientTierLevel;
    }

    public int getClientUptimeSeconds() {
        return clientUptimeSeconds;
    }

    /**
     * Reverses the server scaling: 234 becomes 23.4.
     */
    public float getClientRoomTempC() {
        return clientRoomTempDeciC / 10f;
    }

    public int getClientMachines() {
        return clientMachines;
    }

    public int getClientCoolingUnits() {
        return clientCoolingUnits;
    }

    public int getClientRefrigerationUnits() {
        return clientRefrigerationUnits;
    }

    public int getClientUpsUnits() {
        return clientUpsUnits;
    }

    /**
     * Zeroing the schedule forces an audit on the next server tick without touching accumulated
     * uptime.
     */
    public void invalidate() {
        nextAuditTick = 0;
    }

    /**
     * Client copies never tick, so their fields change only through menu sync.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, CertificationTerminalBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        be.serverTick(serverLevel, pos, state);
    }

    private void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        long now = level.getGameTime();
        // The next audit is scheduled from the time of this one, so missed ticks delay later
        // audits instead of triggering catch-up audits.
        if (now < nextAuditTick) return;
        nextAuditTick = now + AUDIT_INTERVAL_TICKS;

        Direction facing = state.getValue(HorizontalDirectionalBlock.FACING);
        BlockPos insideEdge = pos.relative(facing);

        // Uptime accumulated over previous audits feeds this audit's evaluation.
        boolean uptimeHeld = uptimeTicks >= UPTIME_REQUIRED_TICKS;
        CertificationAudit.Result result = CertificationAudit.evaluate(level, insideEdge, uptimeHeld);
        if (result.tierIiiConditionsHeld()) {
            // Each passing audit credits a full interval: after 119 passes uptime is 11900, and
            // the 120th makes it 12000, setting the bit in this same audit.
            uptimeTicks += AUDIT_INTERVAL_TICKS;
        } else {
            uptimeTicks = 0; // sustained compliance is unbroken or it restarts
        }
        int mask = result.criteriaMask();
        // Checked against the counter already updated by this audit, unlike uptimeHeld above.
        if (uptimeTicks >= UPTIME_REQUIRED_TICKS) {
            // The sustained-uptime bit is set or cleared here, overriding whatever the audit result
            // carried.
            mask |= CertificationAudit.UPTIME;
        } else {
            mask &= ~CertificationAudit.UPTIME;
        }
        CertificationTier tier = CertificationAudit.tierFor(mask);

        criteriaMask = mask;
        // A failed audit still overwrites the displayed counts and temperature with whatever the
        // result carries.
        roomTempDeciC = Math.round(result.roomTempC() * 10f);
        machines = result.machines();
        coolingUnits = result.coolingUnits();
        refrigerationUnits = result.refrigerationUnits();
        upsUnits = result.upsUnits();

        // The room's tier is re-published every audit.
        if (result.roomAnchor() != null) {
            // Skipped when the audit found no room anchor, so no tier is published for that audit.
            CertificationRegistry.publish(level, result.roomAnchor(), tier);
        }

        // Advancements, sound and block-state updates happen only when the level changes; a
        // downgrade plays a lower bass note and awards nothing.
        if (tier.level != tierLevel) {
            boolean upgrade = tier.level > tierLevel;
            if (upgrade) {
                ModAdvancements.awardCertificationUpTo(level.getServer(), tier.level);
            }
            tierLevel = tier.level;
            level.playSound(null, pos,
                    upgrade ? SoundEvents.NOTE_BLOCK_BELL.value()
                            : SoundEvents.NOTE_BLOCK_BASS.value(),
                    SoundSource.BLOCKS, 0.6f, upgrade ? 1.2f : 0.6f);
            // The hasProperty guard tolerates states without TIER, and the equality check avoids a
            // redundant block update.
            if (state.hasProperty(CertificationTerminalBlock.TIER)
                    && state.getValue(CertificationTerminalBlock.TIER) != tierLevel) {
                level.setBlock(pos, state.setValue(CertificationTerminalBlock.TIER, tierLevel), Block.UPDATE_ALL);
            }
        }
        // Called after every audit because uptime and the mask can change even when the tier does
        // not.
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("criteria", criteriaMask);
        tag.putInt("tier", tierLevel);
        // Uptime is saved so sustained compliance survives a reload; counts and temperature are
        // not and are refilled by the next audit.
        tag.putLong("uptime", uptimeTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as 0, which restores an uncertified terminal with no uptime.
        criteriaMask = tag.getInt("criteria");
        tierLevel = tag.getInt("tier");
        uptimeTicks = tag.getLong("uptime");
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.datacenter.certification_terminal");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new CertificationTerminalMenu(containerId, playerInventory, this);
    }
}
