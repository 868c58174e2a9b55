/*
 * Loads the mod from a main method and prints to standard output what ended up registered and
 * bound. After loading, it lists each registry's non-vanilla ids through ids and print, then
 * describes each creative tab. It then places a north-facing reel in a new server level and asks
 * every face for a block fluid handler. Last, it reports whether the control menu has a screen and
 * which renderer the nozzle entity gets. Every step after the first reads state that loading
 * filled in, so loading has to come first.
 */
package example;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import uk.co.solbelix.refuellinghose.block.PumpReelBlock;
import uk.co.solbelix.refuellinghose.registry.ModBlocks;
import uk.co.solbelix.refuellinghose.registry.ModEntities;
import uk.co.solbelix.refuellinghose.registry.ModMenus;

/**
 * The README's start: loads the mod through the stand-in loader in stubs/ and prints what it
 * registered.
 */
public final class LoadMod {
    private LoadMod() {
    }

    public static void main(String[] args) {
        // Loading runs before anything else because the registry listings and every holder get()
        // below read the entries that loading registered.
        System.out.println("Loaded mods: " + ModLoader.loadMods());
        print("Blocks", BuiltInRegistries.BLOCK);
        print("Items", BuiltInRegistries.ITEM);
        print("Block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        print("Entity types", BuiltInRegistries.ENTITY_TYPE);
        print("Menus", BuiltInRegistries.MENU);
        print("Creative tabs", BuiltInRegistries.CREATIVE_MODE_TAB);
        // Each tab is printed with its translated name, the registry id of its icon item and the
        // ids of its display items, in the order the tab lists them.
        for (ResourceLocation id : ids(BuiltInRegistries.CREATIVE_MODE_TAB)) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            System.out.println("Creative tab " + id + " \"" + tab.getDisplayName().getString() + "\" with icon "
                + BuiltInRegistries.ITEM.getKey(tab.getIconItem().getItem()) + " lists "
                + tab.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList());
        }

        // The capability is asked for as a neighbour would, on each face of a reel facing north.
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        BlockPos reelPos = new BlockPos(0, 64, 0);
        // The state is built from the default with FACING set by hand, as no player places it
        // here; Block.UPDATE_ALL also notifies neighbours, as a normal placement would.
        level.setBlock(reelPos, ModBlocks.PUMP_REEL.get().defaultBlockState().setValue(PumpReelBlock.FACING, Direction.NORTH), Block.UPDATE_ALL);
        // All six directions are asked, and a face is printed only when its handler is non-null,
        // so faces without a handler leave no line; getTankCapacity(0) reads the first tank.
        for (Direction side : Direction.values()) {
            IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, reelPos, side);
            if (handler != null) {
                System.out.println("Capability " + Capabilities.FluidHandler.BLOCK.name() + " on a pump_reel facing north: "
                    + side.getName() + " face, " + handler.getTanks() + " tank of " + handler.getTankCapacity(0) + " mB");
            }
        }

        // A non-null constructor from MenuScreens means a screen factory was registered for this
        // menu type, which is printed as "bound".
        System.out.println("Screen for menu " + BuiltInRegistries.MENU.getKey(ModMenus.PUMP_CONTROL.get()) + ": "
            + (MenuScreens.getConstructor(ModMenus.PUMP_CONTROL.get()) != null ? "bound" : "none"));
        // The whole renderer map is built from a context around a new ItemRenderer, then the
        // renderer for the nozzle entity type is picked out; a missing entry prints "none".
        EntityRenderer<?> renderer = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(new ItemRenderer()))
            .get(ModEntities.PICKUP_NOZZLE.get());
        System.out.println("Renderer for entity " + BuiltInRegistries.ENTITY_TYPE.getKey(ModEntities.PICKUP_NOZZLE.get()) + ": "
            + (renderer != null ? renderer.getClass().getSimpleName() : "none"));
    }

    /**
     * Drops every id in the "minecraft" namespace, so only other namespaces' entries remain, in
     * the order the registry's key set gives them.
     */
    private static List<ResourceLocation> ids(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> !id.getNamespace().equals("minecraft")).toList();
    }

    private static void print(String title, Registry<?> registry) {
        System.out.println(title + ": " + ids(registry));
    }
}
