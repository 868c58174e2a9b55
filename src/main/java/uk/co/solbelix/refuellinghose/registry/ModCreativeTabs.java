/*
 * Adds one creative tab listing the mod's three items, titled from the translation key
 * itemGroup.refuellinghose and showing the pump reel as its icon.
 */
package uk.co.solbelix.refuellinghose.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "refuellinghose");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> REFUELLING_HOSE =
        CREATIVE_TABS.register(
            "refuelling_hose",
            () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.refuellinghose"))
                .icon(() -> ModItems.PUMP_REEL.get().getDefaultInstance())
                .displayItems((parameters, output) -> {
                    // Items appear in this order; an item left out here is not shown in the tab.
                    output.accept(ModItems.PUMP_REEL.get());
                    output.accept(ModItems.PICKUP_NOZZLE.get());
                    output.accept(ModItems.PUMP_CONTROL_PANEL.get());
                })
                .build()
        );

    private ModCreativeTabs() {
    }
}
