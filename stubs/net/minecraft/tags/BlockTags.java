// Stand-in for Minecraft's BlockTags (the host; not served by any registry): only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13029_ = create("sand"); // SAND
    public static final TagKey<Block> f_13106_ = create("logs"); // LOGS
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe"); // MINEABLE_WITH_PICKAXE
    public static final TagKey<Block> f_144283_ = create("mineable/shovel"); // MINEABLE_WITH_SHOVEL
    public static final TagKey<Block> f_144280_ = create("mineable/axe"); // MINEABLE_WITH_AXE

    private BlockTags() {}
    private static TagKey<Block> create(String id) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(id)); }
}
