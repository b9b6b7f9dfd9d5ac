// Stand-in for Minecraft's BlockTags (the host; not served by any registry): the block tags this mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13029_ = create("sand"); // SAND
    public static final TagKey<Block> f_13035_ = create("leaves"); // LEAVES
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld"); // BASE_STONE_OVERWORLD
    public static final TagKey<Block> f_13089_ = create("wool"); // WOOL
    public static final TagKey<Block> f_13090_ = create("planks"); // PLANKS
    public static final TagKey<Block> f_13091_ = create("stone_bricks"); // STONE_BRICKS
    public static final TagKey<Block> f_13095_ = create("wooden_doors"); // WOODEN_DOORS
    public static final TagKey<Block> f_13098_ = create("wooden_fences"); // WOODEN_FENCES
    public static final TagKey<Block> f_13102_ = create("wooden_trapdoors"); // WOODEN_TRAPDOORS
    public static final TagKey<Block> f_13106_ = create("logs"); // LOGS
    public static final TagKey<Block> f_144274_ = create("dirt"); // DIRT
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe"); // MINEABLE_WITH_PICKAXE
    public static final TagKey<Block> f_144283_ = create("mineable/shovel"); // MINEABLE_WITH_SHOVEL
    public static final TagKey<Block> f_144280_ = create("mineable/axe"); // MINEABLE_WITH_AXE
    public static final TagKey<Block> f_215838_ = create("wool_carpets"); // WOOL_CARPETS

    private BlockTags() {}

    /**
     * Nothing binds blocks to these tags here, so each stays empty until bind is called; in
     * Minecraft the vanilla data pack fills them on load.
     */
    private static TagKey<Block> create(String id) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(id)); }
}
