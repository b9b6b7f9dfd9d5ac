// Stand-in for Forge's PlayerInteractEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.LogicalSide;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    private InteractionResult result = InteractionResult.PASS;

    /**
     * There is no clicked-face argument here, while Forge's constructor also takes the side of the
     * block that was clicked.
     */
    public PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) { super(player); this.hand = hand; this.pos = pos; }

    public InteractionHand getHand() { return hand; }
    public BlockPos getPos() { return pos; }
    public ItemStack getItemStack() { return getEntity().m_21120_(hand); }
    public Level getLevel() { return getEntity().m_9236_(); }
    public LogicalSide getSide() { return getLevel().f_46443_ ? LogicalSide.CLIENT : LogicalSide.SERVER; }
    public InteractionResult getCancellationResult() { return result; }
    public void setCancellationResult(InteractionResult value) { result = value; }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        private final net.minecraft.world.phys.BlockHitResult hit;

        /**
         * This constructor leaves the hit result null, so getHitVec gives null, while Forge's
         * RightClickBlock is always built with a hit result.
         */
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) { this(player, hand, pos, null); }
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, net.minecraft.world.phys.BlockHitResult hit) { super(player, hand, pos); this.hit = hit; }

        public net.minecraft.world.phys.BlockHitResult getHitVec() { return hit; }
    }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) { super(player, hand, player.m_20183_()); }
    }
}
