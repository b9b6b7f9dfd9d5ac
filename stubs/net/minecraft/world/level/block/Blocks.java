// Stand-in for Minecraft's Blocks (the host; not served by any registry): the blocks this mod names, plus the vanilla
// blocks the host's worlds and the stand-ins use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0.0F, SoundType.f_56742_, false, false));
    public static final Block STONE = register("stone", new Block(1.5F, SoundType.f_56742_, true, false));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(0.6F, SoundType.f_56740_, true, false));
    public static final Block f_50752_ = register("bedrock", new Block(-1.0F, SoundType.f_56742_, true, false)); // BEDROCK
    public static final Block f_50450_ = register("magma_block", new Block(0.5F, SoundType.f_56742_, true, false)); // MAGMA_BLOCK
    public static final Block f_50683_ = register("campfire", new Block(2.0F, SoundType.f_56736_, false, true).thin().light(15)); // CAMPFIRE
    public static final Block f_50684_ = register("soul_campfire", new Block(2.0F, SoundType.f_56736_, false, true).thin().light(10)); // SOUL_CAMPFIRE
    public static final Block WATER = register("water", new LiquidBlock().fluid());
    public static final Block OAK_LOG = register("oak_log", new Block(2.0F, SoundType.f_56736_, true, false));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(0.2F, SoundType.f_56740_, false, false).thin());

    static {
        BlockTags.f_13061_.bind(STONE);
        BlockTags.f_13106_.bind(OAK_LOG);
        BlockTags.f_13035_.bind(OAK_LEAVES);
        for (String id : new String[] {"white_carpet", "gray_carpet"}) register(id, new Block(0.1F, SoundType.f_56745_, false, false).thin());
        register("iron_bars", new Block(5.0F, SoundType.f_56743_, false, false).thin());
        for (String id : new String[] {"yellow_concrete", "gray_concrete", "black_concrete", "light_gray_concrete"}) register(id, new Block(1.8F, SoundType.f_56742_, true, false));
    }

    private Blocks() {}

    public static Block register(String id, Block block) { return BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block); }
}
