/*
 * Registers the mod's single entity type, the technician, in a deferred register for entity types.
 * The builder sits in a supplier, so the type is built only when registration runs.
 */
package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.staff.TechnicianEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntityTypes {
    /**
     * Entries resolve only after this register is added to the mod event bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, DataCenterMod.MODID);

    /** Player-sized staff member. */
    public static final DeferredHolder<EntityType<?>, EntityType<TechnicianEntity>> TECHNICIAN =
            ENTITY_TYPES.register("technician", () -> EntityType.Builder
                    .<TechnicianEntity>of(TechnicianEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.8F)
                    .build("technician"));

    /**
     * Not instantiable; only static registrations live here.
     */
    private ModEntityTypes() {
    }
}
