// Stand-in for Minecraft 1.21.1, not the real game: the server's level, ticked by whoever runs
// the world. Each tick counts the game time, ticks the entities, drops the removed ones, then
// ticks the block entities through their blocks' tickers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final Map<ParticleOptions, Integer> particlesSent = new HashMap<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    @SuppressWarnings("unchecked")
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved()) continue;
            entity.setOldPos();
            entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (getBlockEntity(blockEntity.getBlockPos()) != blockEntity) continue;
            BlockState state = blockEntity.getBlockState();
            BlockEntityTicker<BlockEntity> ticker = state.getTicker(this, (BlockEntityType<BlockEntity>) blockEntity.getType());
            if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    /**
     * Counts the particles sent of each type; the return is the number of players told.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        particlesSent.merge(type, count, Integer::sum);
        return players().size();
    }

    public int getParticlesSent(ParticleOptions type) {
        return particlesSent.getOrDefault(type, 0);
    }
}
