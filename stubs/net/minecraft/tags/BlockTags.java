// Stand-in for Minecraft's BlockTags (the host; not served by any registry): only the tags this mod names.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13035_ = new TagKey<>(new ResourceLocation("leaves")); // LEAVES
    public static final TagKey<Block> f_13106_ = new TagKey<>(new ResourceLocation("logs")); // LOGS

    private BlockTags() {}
}
