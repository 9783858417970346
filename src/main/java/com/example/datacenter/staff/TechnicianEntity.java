package com.example.datacenter.staff;

import com.example.datacenter.hosting.HostingRackBlockEntity;
import com.example.datacenter.incident.Incidents;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.registry.ModEntityTypes;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A hired technician bound to one workstation. At work it clears the open faults of the machines
 * around its station; when it dies or is removed the station is told so it can hire again.
 */
public class TechnicianEntity extends Entity {
    /** Machines within this many blocks of the station are looked after. */
    private static final int WORK_RADIUS = 4;
    /**
     * Work runs every 100 game ticks, which is 5 seconds at 20 ticks per second.
     */
    private static final int WORK_INTERVAL = 100;

    @Nullable
    private BlockPos station;

    public TechnicianEntity(EntityType<? extends TechnicianEntity> type, Level level) {
        super(type, level);
    }

    public static TechnicianEntity create(ServerLevel level, BlockPos stationPos, BlockPos spawnPos) {
        TechnicianEntity tech = new TechnicianEntity(ModEntityTypes.TECHNICIAN.get(), level);
        // Made immutable because the position is kept after the call.
        tech.station = stationPos.immutable();
        // Centred on the spawn block in x and z.
        tech.setPos(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);
        return tech;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Nothing to sync: the station stays on the server.
    }

    /** Wage per fictional day. */
    public long wageCents() {
        // Every technician earns the station's base wage.
        return WorkstationBlockEntity.BASE_WAGE_CENTS;
    }

    @Override
    public void tick() {
        super.tick();
        // Gated on world game time, not the entity's age, so all technicians work on the same
        // ticks. The client and technicians without a station do nothing.
        if (station == null || !(level() instanceof ServerLevel level) || level.getGameTime() % WORK_INTERVAL != 0L) return;
        // Scans a 9×9×9 cube of 729 positions centred on the station, the station included.
        for (BlockPos pos : BlockPos.betweenClosed(station.offset(-WORK_RADIUS, -WORK_RADIUS, -WORK_RADIUS),
                station.offset(WORK_RADIUS, WORK_RADIUS, WORK_RADIUS))) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof MiningRigBlockEntity || be instanceof HostingRackBlockEntity) {
                // betweenClosed reuses one mutable position, so it is copied before being handed
                // on.
                Incidents.repairMachine(level, pos.immutable());
            }
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        // The station is told only when it still names this technician, so a stale entity cannot
        // clear a newer hire.
        if (station != null && level().getBlockEntity(station) instanceof WorkstationBlockEntity ws
                && getUUID().equals(ws.getTechnicianId())) {
            ws.onTechnicianLost();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // With no station, no key is written, so the technician loads back with null and stays
        // idle.
        if (station != null) tag.putLong("station", station.asLong());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        station = tag.contains("station") ? BlockPos.of(tag.getLong("station")) : null;
    }
}
