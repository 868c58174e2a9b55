// Stand-in for NeoForge 21.1, not the real loader: posted on each mod bus once the registries are
// filled, for mods to attach capability providers.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        if (capability.providers.putIfAbsent(blockEntityType, (ICapabilityProvider<BlockEntity, C, T>) provider) != null) {
            throw new IllegalStateException("A provider of " + capability.name() + " is already registered for this block entity type");
        }
    }
}
