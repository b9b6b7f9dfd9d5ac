// Stand-in for Minecraft's Blocks (the host; not served by any registry): the vanilla blocks this mod and the stand-ins use.
package net.minecraft.world.level.block;

import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block.Properties;

public final class Blocks {
    private static final Properties THIN = new Properties(false, false, true, false, true, 0, Set.of());
    public static final Block AIR = register("air", new Block(new Properties(true, false, false, false, false, 0, Set.of())));
    public static final Block STONE = register("stone", new Block(Properties.SOLID));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.SOLID));
    public static final Block f_50752_ = register("bedrock", new Block(Properties.SOLID)); // BEDROCK
    public static final Block f_50450_ = register("magma_block", new Block(Properties.SOLID)); // MAGMA_BLOCK
    public static final Block f_50683_ = register("campfire", new Block(new Properties(false, false, true, false, false, 15, Set.of()))); // CAMPFIRE
    public static final Block f_50684_ = register("soul_campfire", new Block(new Properties(false, false, true, false, false, 10, Set.of()))); // SOUL_CAMPFIRE
    public static final Block WATER = register("water", new Block(new Properties(false, false, false, true, false, 0, Set.of())));
    public static final Block OAK_LOG = register("oak_log", new Block(new Properties(false, true, true, false, false, 0, Set.of(BlockTags.f_13106_))));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(new Properties(false, false, true, false, false, 0, Set.of(BlockTags.f_13035_))));

    static {
        for (String id : new String[] {"white_carpet", "gray_carpet", "iron_bars"}) register(id, new Block(THIN));
        for (String id : new String[] {"yellow_concrete", "gray_concrete", "black_concrete", "light_gray_concrete"}) register(id, new Block(Properties.SOLID));
    }

    private Blocks() {}

    public static Block register(String id, Block block) { return BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block); }
}
