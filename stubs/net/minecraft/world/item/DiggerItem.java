// Stand-in for Minecraft's DiggerItem  (the host; not served by any registry): a tool fast and correct on blocks of its tag.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;

public class DiggerItem extends Item {
    private final TagKey<Block> blocks;
    private final ToolAction action;

    public DiggerItem(TagKey<Block> blocks, ToolAction action) { super(1, null); this.blocks = blocks; this.action = action; }

    /**
     * Fixed 4 on tagged blocks; Minecraft uses the tier's speed.
     */
    @Override public float m_8102_(ItemStack stack, BlockState state) { return state.m_204336_(blocks) ? 4.0F : 1.0F; } // getDestroySpeed
    @Override public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return state.m_204336_(blocks); }
    @Override public boolean canPerformAction(ItemStack stack, ToolAction a) { return a == action; }
}
