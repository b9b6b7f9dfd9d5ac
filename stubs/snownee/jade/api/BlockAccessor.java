// Stand-in for Jade's BlockAccessor (not served by any registry): a looked-at block and its picked item.
package snownee.jade.api;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public class BlockAccessor implements Accessor<BlockHitResult> {
    private final Block block;
    private final ItemStack picked;

    public BlockAccessor(Block block, ItemStack picked) { this.block = block; this.picked = picked; }

    public Block getBlock() { return block; }
    @Override public ItemStack getPickedResult() { return picked; }
}
