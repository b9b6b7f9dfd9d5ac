// Stand-in for Minecraft's Blocks  (the host; not served by any registry): vanilla blocks the mod and its tests name, registered by id with their tags.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Items;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block()); // AIR
    public static final Block f_50069_ = register("stone", new Block(true)); // STONE
    public static final Block f_50493_ = register("dirt", new Block()); // DIRT
    public static final Block f_49992_ = register("sand", new Block()); // SAND
    public static final Block f_49994_ = register("gravel", new Block()); // GRAVEL
    public static final Block f_50129_ = register("clay", new Block()); // CLAY
    public static final Block f_50080_ = register("obsidian", new Block(true)); // OBSIDIAN
    public static final Block f_50723_ = register("crying_obsidian", new Block(true)); // CRYING_OBSIDIAN
    public static final Block f_50134_ = register("netherrack", new Block(true)); // NETHERRACK
    public static final Block f_50259_ = register("end_stone", new Block(true)); // END_STONE
    public static final Block f_49995_ = register("gold_ore", new Block(true)); // GOLD_ORE
    public static final Block f_50089_ = register("diamond_ore", new Block(true)); // DIAMOND_ORE
    public static final Block f_49999_ = register("oak_log", new Block()); // OAK_LOG
    public static final Block f_50091_ = register("crafting_table", new Block()); // CRAFTING_TABLE
    public static final Block f_50093_ = register("farmland", new FarmBlock()); // FARMLAND
    public static final Block f_50092_ = register("wheat", new CropBlock()); // WHEAT

    static {
        BlockTags.f_144282_.add(f_50069_, f_50080_, f_50723_, f_50134_, f_50259_, f_49995_, f_50089_);
        BlockTags.f_144283_.add(f_50493_, f_49992_, f_49994_, f_50129_, f_50093_);
        BlockTags.f_13029_.add(f_49992_);
        BlockTags.f_13106_.add(f_49999_);
        BlockTags.f_144280_.add(f_49999_, f_50091_);
        for (String ore : new String[] {"ores", "ores/diamond"})
            net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256747_, new ResourceLocation("forge", ore)).add(ore.equals("ores") ? new Block[] {f_49995_, f_50089_} : new Block[] {f_50089_});
    }

    private Blocks() {}

    /** Registers a block and its item under an id (the game's bootstrap, or another mod's registration). */
    public static <T extends Block> T register(String id, T block) {
        BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block);
        if (!id.equals("air") && !BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation(id))) Items.register(id, new BlockItem(block));
        return block;
    }
}
