package com.example.datacenter.incident;

import com.example.datacenter.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The wall alarm panel lights up when there are open incidents. The panel mirrors the open-incident
 * list on a slow poll (updating its block state and syncing to clients whenever the incident set
 * changes), chirps every few seconds while incidents stand unacknowledged, and on click opens the
 * digest listing them.
 *
 * <p>Acknowledging silences the chirp; the lamp stays up until the incidents are cleared. A
 * *new* incident re-alarms by clearing the acknowledgement on the next poll.</p>
 */
public class AlarmPanelBlockEntity extends BlockEntity implements MenuProvider {
    private static final int CHECK_INTERVAL = 10;
    private static final int BEEP_INTERVAL = 60;

    /** The open incidents as of the last poll — what the screen shows. */
    private final List<Incident> mirrored = new ArrayList<>();
    private boolean acknowledged = false;
    private String lastSignature = "";
    private long nextCheckTick = 0;
    private long nextBeepTick = 0;

    public AlarmPanelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALARM_PANEL.get(), pos, state);
    }

    public List<Incident> getIncidents() {
        return this.mirrored;
    }

    public boolean isAcknowledged() {
        return this.acknowledged;
    }

    /** Silences the chirp; the lamp stays until the incidents clear. No-op when not alarming. */
    public void acknowledge() {
        // Acknowledging an already acknowledged or empty panel does nothing and sends no update.
        if (this.acknowledged || this.mirrored.isEmpty()) return;
        this.acknowledged = true;
        this.setChanged();
        pushState();
    }

    /** Block entity ticker; runs the logic on the server only. */
    public static void tick(Level level, BlockPos pos, BlockState state, AlarmPanelBlockEntity be) {
        if (level instanceof ServerLevel serverLevel) be.serverTick(serverLevel);
    }

    private void serverTick(ServerLevel level) {
        long now = level.getGameTime();
        if (now >= this.nextCheckTick) {
            this.nextCheckTick = now + CHECK_INTERVAL;
            List<Incident> open = IncidentManager.get(level).openIncidents();
            String signature = signatureOf(open);
            // The signature is the ordered list of incident keys, so any addition, removal or
            // reorder triggers a refresh.
            if (!signature.equals(this.lastSignature)) {
                // Re-alarm only when a fault appears that was not already mirrored.
                boolean arrived = false;
                for (Incident incident : open) {
                    // Matches by fault identity rather than key, ignoring start and end times.
                    if (!containsFault(this.mirrored, incident)) { arrived = true; break; }
                }
                this.lastSignature = signature;
                this.mirrored.clear();
                this.mirrored.addAll(open);
                // Clearing all incidents resets the acknowledgement, so the next alarm chirps
                // again; a removal alone keeps it silenced.
                if (open.isEmpty() || arrived) this.acknowledged = false;
                this.setChanged();
                pushState();
            }
        }

        // The beep timer is separate from the poll, so the chirp repeats at most every 60 ticks
        // (three seconds).
        if (!this.mirrored.isEmpty() && !this.acknowledged && now >= this.nextBeepTick) {
            this.nextBeepTick = now + BEEP_INTERVAL;
            level.playSound(null, this.worldPosition, SoundEvents.NOTE_BLOCK_PLING.value(),
                    SoundSource.BLOCKS, 0.5F, 0.6F);
        }
    }

    /** Lamp state: 0 clear, 1 alarming, 2 alarming but acknowledged. */
    private int visualState() {
        // These values must match AlarmPanelBlock.STATE: 0 clear, 1 alarming, 2 acknowledged.
        if (this.mirrored.isEmpty()) return 0;
        return this.acknowledged ? 2 : 1;
    }

    private void pushState() {
        if (this.level == null) return;
        BlockState state = this.getBlockState();
        int visual = visualState();
        // The block state is rewritten only when the lamp value changes, avoiding redundant
        // neighbour updates.
        if (state.hasProperty(AlarmPanelBlock.STATE) && state.getValue(AlarmPanelBlock.STATE) != visual) {
            this.level.setBlock(this.worldPosition, state.setValue(AlarmPanelBlock.STATE, visual), Block.UPDATE_ALL);
        }
        // Always resync the block entity data to clients.
        this.level.sendBlockUpdated(this.worldPosition, state, this.getBlockState(), Block.UPDATE_ALL);
    }

    private static boolean containsFault(List<Incident> list, Incident incident) {
        for (Incident known : list) {
            if (known.sameFaultAs(incident.type(), incident.dimension(), incident.pos(), incident.detail())) return true;
        }
        return false;
    }

    private static String signatureOf(List<Incident> open) {
        StringBuilder builder = new StringBuilder();
        for (Incident incident : open) builder.append(incident.key()).append(';');
        return builder.toString();
    }

    // ---- persistence / sync ----

    private void writeIncidents(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Incident incident : this.mirrored) list.add(incident.save());
        tag.put("mirrored", list);
        tag.putBoolean("ack", this.acknowledged);
    }

    private void readIncidents(CompoundTag tag) {
        this.mirrored.clear();
        ListTag list = tag.getList("mirrored", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Incident incident = Incident.load(list.getCompound(i));
            // Entries whose type no longer resolves are dropped silently.
            if (incident != null) this.mirrored.add(incident);
        }
        this.acknowledged = tag.getBoolean("ack");
        // Rebuilding the signature after a load stops the first poll from treating the restored
        // list as new.
        this.lastSignature = signatureOf(this.mirrored);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        writeIncidents(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        readIncidents(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        writeIncidents(tag);
        return tag;
    }

    /** Chunk-load / join catch-up: rebuild the mirror from the server's tag. */
    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        readIncidents(tag);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Incremental syncs update the client-side mirror. */
    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        super.onDataPacket(connection, packet, registries);
        // Incremental packets carry the same tag as getUpdateTag, so the client mirror is replaced
        // whole.
        if (packet.getTag() != null) readIncidents(packet.getTag());
    }

    // ---- screen plumbing ----

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.datacenter.alarm_panel");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new AlarmPanelMenu(containerId, playerInventory, this);
    }
}
