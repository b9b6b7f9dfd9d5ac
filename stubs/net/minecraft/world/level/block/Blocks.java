// Stand-in for Minecraft's Blocks (the host; not served by any registry): the blocks this mod names, plus air and stone
// that the host's worlds are made of.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0.0F, SoundType.f_56742_, false, false));
    public static final Block STONE = register("stone", new Block(1.5F, SoundType.f_56742_, true, false));
    public static final Block f_50752_ = register("bedrock", new Block(-1.0F, SoundType.f_56742_, true, false)); // BEDROCK

    static { BlockTags.f_13061_.bind(STONE); }

    private Blocks() {}

    private static Block register(String id, Block block) { return BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block); }
}
