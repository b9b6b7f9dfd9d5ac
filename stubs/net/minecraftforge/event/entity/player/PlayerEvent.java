// Stand-in for Forge's PlayerEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public PlayerEvent(Player player) { super(player); }

    @Override public Player getEntity() { return (Player) super.getEntity(); }

    public static class PlayerLoggedInEvent extends PlayerEvent { public PlayerLoggedInEvent(Player p) { super(p); } }
    public static class PlayerLoggedOutEvent extends PlayerEvent { public PlayerLoggedOutEvent(Player p) { super(p); } }

    public static class PlayerRespawnEvent extends PlayerEvent {
        private final boolean endConquered;

        public PlayerRespawnEvent(Player p, boolean endConquered) { super(p); this.endConquered = endConquered; }

        public boolean isEndConquered() { return endConquered; }
    }

    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player p, Player original, boolean wasDeath) { super(p); this.original = original; this.wasDeath = wasDeath; }

        public Player getOriginal() { return original; }
        public boolean isWasDeath() { return wasDeath; }
    }

    public static class ItemCraftedEvent extends PlayerEvent {
        private final ItemStack crafting;
        private final Container inventory;

        public ItemCraftedEvent(Player p, ItemStack crafting, Container inventory) { super(p); this.crafting = crafting; this.inventory = inventory; }

        public ItemStack getCrafting() { return crafting; }
        public Container getInventory() { return inventory; }
    }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class BreakSpeed extends PlayerEvent {
        private final BlockState state;
        private final float original;
        private final BlockPos pos;
        private float speed;

        public BreakSpeed(Player p, BlockState state, float original, BlockPos pos) { super(p); this.state = state; this.original = original; this.speed = original; this.pos = pos; }

        public BlockState getState() { return state; }
        public float getOriginalSpeed() { return original; }
        public float getNewSpeed() { return speed; }
        public void setNewSpeed(float value) { speed = value; }
        public java.util.Optional<BlockPos> getPosition() { return java.util.Optional.ofNullable(pos); }
    }
}
