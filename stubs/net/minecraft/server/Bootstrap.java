// Stand-in for Minecraft 1.21.1, not the real game: fills the built-in registries with the
// vanilla blocks and fluids before any mod loads.
package net.minecraft.server;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Bootstrap {
    private static boolean isBootstrapped;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        if (Fluids.EMPTY == null || Blocks.AIR == null) throw new IllegalStateException("Vanilla content did not register");
    }
}
