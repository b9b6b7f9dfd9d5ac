// Stand-in for Minecraft's Blocks (the host; not served by any registry): the blocks this mod names and its tests use,
// plus air and stone that the host's worlds are made of, registered by id (with their items) and their tags.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Items;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0.0F, SoundType.f_56742_, false, false));
    public static final Block STONE = register("stone", new Block(1.5F, SoundType.f_56742_, true, false, true));
    public static final Block f_50752_ = register("bedrock", new Block(-1.0F, SoundType.f_56742_, true, false)); // BEDROCK
    public static final Block f_50493_ = register("dirt", new Block(0.5F, SoundType.f_56739_, true, false)); // DIRT
    public static final Block f_49992_ = register("sand", new Block(0.5F, SoundType.f_56746_, true, false)); // SAND
    public static final Block f_49994_ = register("gravel", new Block(0.6F, SoundType.f_56739_, true, false)); // GRAVEL
    public static final Block f_50129_ = register("clay", new Block(0.6F, SoundType.f_56739_, true, false)); // CLAY
    public static final Block f_50080_ = register("obsidian", new Block(50F, SoundType.f_56742_, true, false, true)); // OBSIDIAN
    public static final Block f_50723_ = register("crying_obsidian", new Block(50F, SoundType.f_56742_, true, false, true)); // CRYING_OBSIDIAN
    public static final Block f_50134_ = register("netherrack", new Block(0.4F, SoundType.f_56742_, true, false, true)); // NETHERRACK
    public static final Block f_50259_ = register("end_stone", new Block(3F, SoundType.f_56742_, true, false, true)); // END_STONE
    public static final Block f_49995_ = register("gold_ore", new Block(3F, SoundType.f_56742_, true, false, true)); // GOLD_ORE
    public static final Block f_50089_ = register("diamond_ore", new Block(3F, SoundType.f_56742_, true, false, true)); // DIAMOND_ORE
    public static final Block f_49999_ = register("oak_log", new Block(2F, SoundType.f_56736_, true, false)); // OAK_LOG
    public static final Block f_50091_ = register("crafting_table", new CraftingTableBlock(2.5F, SoundType.f_56736_, true, false)); // CRAFTING_TABLE
    public static final Block f_50093_ = register("farmland", new FarmBlock()); // FARMLAND
    public static final Block f_50092_ = register("wheat", new CropBlock(), false); // WHEAT (its item is the harvest, in Items)
    public static final Block f_50133_ = register("pumpkin", new Block(1F, SoundType.f_56736_, true, false)); // PUMPKIN
    public static final Block f_50186_ = register("melon", new Block(1F, SoundType.f_56736_, true, false)); // MELON
    public static final Block f_50130_ = register("sugar_cane", new Block(0F, SoundType.f_56740_, false, false)); // SUGAR_CANE
    public static final Block f_50128_ = register("cactus", new Block(0.4F, SoundType.f_56740_, true, false)); // CACTUS
    public static final Block f_50571_ = register("bamboo", new Block(1F, SoundType.f_56736_, false, false)); // BAMBOO
    public static final Block f_50575_ = register("kelp", new Block(0F, SoundType.f_56740_, false, false), false); // KELP (its item is in Items)
    public static final Block f_50576_ = register("kelp_plant", new Block(0F, SoundType.f_56740_, false, false)); // KELP_PLANT

    static {
        // Tags here hold only the blocks bound in these two static blocks, unlike Minecraft, which
        // fills them from data packs with many more entries.
        BlockTags.f_13061_.bind(STONE);
        BlockTags.f_144282_.bind(STONE, f_50080_, f_50723_, f_50134_, f_50259_, f_49995_, f_50089_);
        BlockTags.f_144283_.bind(f_50493_, f_49992_, f_49994_, f_50129_, f_50093_);
        BlockTags.f_13029_.bind(f_49992_);
        BlockTags.f_13106_.bind(f_49999_);
        BlockTags.f_144280_.bind(f_49999_, f_50091_);
        TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", "ores")).bind(f_49995_, f_50089_);
        TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", "ores/diamond")).bind(f_50089_);
    }

    private Blocks() {}

    /** Registers a block and its item under an id (the game's bootstrap, or another mod's registration). */
    public static <T extends Block> T register(String id, T block) { return register(id, block, !id.equals("air")); }
    private static <T extends Block> T register(String id, T block, boolean item) {
        BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block);
        if (item && !BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation(id))) Items.register(id, new BlockItem(block));
        return block;
    }
    public static final Block GRASS_BLOCK = register("grass_block", new Block(0.6F, SoundType.f_56740_, true, false));
    /**
     * The magma block is registered without requiresTool here, unlike Minecraft, where it needs
     * the correct tool to drop.
     */
    public static final Block f_50450_ = register("magma_block", new Block(0.5F, SoundType.f_56742_, true, false)); // MAGMA_BLOCK
    /**
     * thin() gives a 1/16-tall shape that needs support, unlike Minecraft's campfire, whose shape
     * is 7/16 tall.
     */
    public static final Block f_50683_ = register("campfire", new Block(2.0F, SoundType.f_56736_, false, true).thin().light(15)); // CAMPFIRE
    public static final Block f_50684_ = register("soul_campfire", new Block(2.0F, SoundType.f_56736_, false, true).thin().light(10)); // SOUL_CAMPFIRE
    public static final Block WATER = register("water", new LiquidBlock().fluid());
    public static final Block RED_BED = register("red_bed", new BedBlock(0.2F, SoundType.f_56736_, false, false));
    /**
     * Leaves here are a 1/16-tall, non-solid shape that needs support, unlike Minecraft's oak
     * leaves, which collide as a full cube.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(0.2F, SoundType.f_56740_, false, false).thin());

    static {
        BlockTags.f_13035_.bind(OAK_LEAVES);
        for (String id : new String[] {"white_carpet", "gray_carpet"}) register(id, new Block(0.1F, SoundType.f_56745_, false, false).thin());
        // Iron bars get the same 1/16 slab that needs support, unlike Minecraft's, whose collision
        // follows pane-shaped posts and arms.
        register("iron_bars", new Block(5.0F, SoundType.f_56743_, false, false).thin());
        for (String id : new String[] {"yellow_concrete", "gray_concrete", "black_concrete", "light_gray_concrete"}) register(id, new Block(1.8F, SoundType.f_56742_, true, false));
    }
}
