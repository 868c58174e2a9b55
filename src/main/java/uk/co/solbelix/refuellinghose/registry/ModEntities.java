/*
 * Registers the entity type for PickupNozzleEntity as a misc entity under the id
 * pickup_nozzle_entity.
 */
package uk.co.solbelix.refuellinghose.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import uk.co.solbelix.refuellinghose.entity.PickupNozzleEntity;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "refuellinghose");

    public static final DeferredHolder<EntityType<?>, EntityType<PickupNozzleEntity>> PICKUP_NOZZLE =
        ENTITY_TYPES.register(
            "pickup_nozzle_entity",
            () -> EntityType.Builder.<PickupNozzleEntity>of(PickupNozzleEntity::new, MobCategory.MISC)
                .sized(0.75F, 0.55F)
                .clientTrackingRange(20)
                .updateInterval(1)
                .build("refuellinghose:pickup_nozzle_entity")
        );

    private ModEntities() {
    }
}
