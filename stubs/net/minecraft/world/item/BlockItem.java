// Stand-in for Minecraft's BlockItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) { this.block = block; }

    public Block m_40614_() { return block; } // getBlock
    /** Places the block against the clicked face if that spot is air, using up one item unless the player is creative. */
    @Override public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext ctx) { // useOn
        net.minecraft.core.BlockPos pos = ctx.hit.m_82425_().m_121945_(ctx.hit.m_82434_());
        net.minecraft.world.level.Level level = ctx.player.m_9236_();
        // Only air is filled; Minecraft also replaces replaceable blocks and checks placement.
        if (!level.m_8055_(pos).m_60795_()) return net.minecraft.world.InteractionResult.FAIL;
        level.m_46597_(pos, block.m_49966_());
        if (!ctx.player.m_7500_()) ctx.stack().m_41774_(1);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }
}
