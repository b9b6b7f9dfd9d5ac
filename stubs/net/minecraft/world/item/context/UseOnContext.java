// Stand-in for Minecraft's UseOnContext (the host; not served by any registry): a player using a hand's item on a block face.
package net.minecraft.world.item.context;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    public final Player player;
    public final InteractionHand hand;
    public final BlockHitResult hit;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) { this.player = player; this.hand = hand; this.hit = hit; }

    public ItemStack stack() { return player.m_21120_(hand); }
}
