// Stand-in for Minecraft 1.21.1, not the real game: a player with two hands, abilities, an open
// menu, and a life that can end.
package net.minecraft.world.entity.player;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /**
     * Each hand is a plain field here, apart from the inventory; in the game, both held stacks are
     * inventory slots.
     */
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private boolean dead;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    /**
     * The horizontal face the player looks towards.
     */
    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    public void displayClientMessage(Component message, boolean overlay) {
    }

    /**
     * A right-click on another entity.
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        // Only the target's own interact runs; the game also tries the held item on a living
        // target when that passes.
        return target.interact(this, hand);
    }

    public void kill() {
        dead = true;
    }

    @Override
    public boolean isAlive() {
        return !dead && super.isAlive();
    }
}
