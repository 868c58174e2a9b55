/*
 * Registers the menu type for the pump control screen.
 */
package uk.co.solbelix.refuellinghose.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import uk.co.solbelix.refuellinghose.menu.PumpControlMenu;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "refuellinghose");

    public static final DeferredHolder<MenuType<?>, MenuType<PumpControlMenu>> PUMP_CONTROL =
        MENUS.register("pump_control", () -> IMenuTypeExtension.create(PumpControlMenu::new));

    private ModMenus() {
    }
}
