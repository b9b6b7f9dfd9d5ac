// The stand-in mods the host loads besides this one (not part of the mod; none is served by any registry): their ids in
// ModList and the content they register (Spore's mobs, effects and blocks, Mutant Monsters and Rotten Creatures mobs, the
// TaCZ NPC, TaCZ Hostiles and Simple Enemy Mod units, Superb Warfare's supply crate and vehicles, Doomsday Decoration's
// wrecks, the running Chunky; Lost Cities, Airdrop, Weather2, TaCZ, Sona and Chunky are API stand-ins in their own packages).
package host;

import com.prtsnote.airdrop.config.AirdropConfig;
import com.prtsnote.airdrop.data.AirdropTypes;
import java.util.List;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.fml.loading.FMLPaths;
import org.popcraft.chunky.Chunky;
import org.popcraft.chunky.ChunkyProvider;

public final class StandInMods {
    public static final List<String> ALL = List.of("spore", "mutantmonsters", "rottencreatures", "tacznpcs", "superbwarfare", "lostcities", "airdrop_supply_drops", "weather2", "tacz", "sona",
            "chunky", "tacz_hostiles", "simpleenemymod", "doomsday_decoration");

    private StandInMods() {}

    /** A hostile mob of another mod. */
    public static class ModMob extends Mob {
        public ModMob(EntityType<? extends Mob> type, Level level) { super(type, level); }
    }

    /** TaCZ NPCs' npc: the loadout template it was spawned with. */
    public static class Npc extends ModMob {
        public String template = "";

        public Npc(EntityType<? extends Mob> type, Level level) { super(type, level); }

        @Override protected void readAdditionalSaveData(CompoundTag tag) { template = tag.m_128461_("template"); }
        @Override public void m_7380_(CompoundTag tag) { tag.m_128359_("template", template); } // addAdditionalSaveData
    }

    /** A Superb Warfare vehicle, driven through the methods Superb Warfare's vehicles offer: health, energy, engine, inputs, cargo. */
    public static class Vehicle extends Entity {
        public float health = 100;
        public int energy;
        public boolean engineStart, engineStartOver, forward, back, left, right, sprint;
        public final ItemStack[] items = new ItemStack[27];

        public Vehicle(EntityType<?> type, Level level) { super(type, level); width = 3; height = 3; }

        public float getMaxHealth() { return 100; }
        public void setHealth(float value) { health = Math.min(value, getMaxHealth()); }
        public int getMaxEnergy() { return 1000; }
        public void setEnergy(int value) { energy = value; }
        public void setEngineStart(boolean on) { engineStart = on; }
        public void setEngineStartOver(boolean on) { engineStartOver = on; }
        public void setForwardInputDown(boolean on) { forward = on; }
        public void setBackInputDown(boolean on) { back = on; }
        public void setLeftInputDown(boolean on) { left = on; }
        public void setRightInputDown(boolean on) { right = on; }
        public void setSprintInputDown(boolean on) { sprint = on; }
        public int getContainerSize() { return items.length; }
        public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    }

    /** One of Spore's block classes, named as in Spore. */
    public static class BiomassLump extends Block { BiomassLump() { super(1.0F, net.minecraft.world.level.block.SoundType.f_56740_, true, false); } }

    /** Superb Warfare's small container: a loot crate filled from a table when first opened. */
    public static class Crate extends BlockEntity {
        public ResourceLocation lootTable;
        public long seed;

        public Crate(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) { super(pos, state); }

        public void setLootTable(ResourceLocation table, long seed) { lootTable = table; this.seed = seed; }
    }

    /** Loads the given mods (of ALL; the others are absent): marks them present and registers their content. */
    public static void load(Set<String> mods) {
        for (String id : ALL) ModList.get().set(id, mods.contains(id) ? ModList.get().getModContainerById(id).map(c -> (ModContainer) c).orElse(new FMLModContainer(id)) : null);
        if (mods.contains("spore")) {
            for (String id : List.of("inf_human", "inf_villager", "inf_hazmat", "inf_pillager", "inf_vindicator", "inf_husk", "inf_drowned", "stalker",
                    "proto", "reconstructor", "scamper", "mound", "hivetumor", "scent", "vigil", "womb", "verva", "tendril"))
                EntityType.register("spore:" + id, ModMob::new, MobCategory.MONSTER, true);
            for (String id : List.of("mycelium_ef", "marker", "madness")) BuiltInRegistries.f_256974_.register(new ResourceLocation("spore", id), new MobEffect(id, false, false));
            Blocks.register("spore:biomass_lump", new BiomassLump());
        }
        if (mods.contains("mutantmonsters")) for (String id : List.of("mutant_zombie", "mutant_enderman"))
            EntityType.register("mutantmonsters:" + id, ModMob::new, MobCategory.MONSTER, true);
        if (mods.contains("tacz_hostiles")) for (String id : List.of("scavenger", "soldier")) EntityType.register("tacz_hostiles:" + id, ModMob::new, MobCategory.MONSTER, true);
        if (mods.contains("simpleenemymod")) for (String id : List.of("ruunit", "usunit", "pmcunit")) EntityType.register("simpleenemymod:" + id, ModMob::new, MobCategory.CREATURE, true);
        if (mods.contains("doomsday_decoration")) for (String colour : List.of("black", "blue", "brown", "green", "grey", "red", "white"))
            Blocks.register("doomsday_decoration:discard" + colour + "pickuptruck", new Block(2.0F, net.minecraft.world.level.block.SoundType.f_56743_, false, false).facing());
        if (mods.contains("rottencreatures")) EntityType.register("rottencreatures:undead_miner", ModMob::new, MobCategory.MONSTER, true);
        ChunkyProvider.register(mods.contains("chunky") ? new Chunky() : null);
        // TaCZ registers its key mappings with the client.
        if (mods.contains("tacz")) java.util.Objects.requireNonNull(com.tacz.guns.client.input.CrawlKey.CRAWL_KEY);
        if (mods.contains("tacznpcs")) EntityType.register("tacznpcs:npc", Npc::new, MobCategory.CREATURE, true);
        // The modpack's airdrop datapack defines the drop type the regional catalog names.
        if (mods.contains("airdrop_supply_drops")) AirdropConfig.SPEC.load(FMLPaths.CONFIGDIR.get().resolve("airdrop_supply_drops-common.toml"));
        if (mods.contains("airdrop_supply_drops")) AirdropTypes.all().put(new ResourceLocation("alvaren", "supply_drop"), new AirdropTypes.Type(new ResourceLocation("alvaren", "supply_drop")));
        if (mods.contains("superbwarfare")) {
            class CrateBlock extends Block implements EntityBlock {
                CrateBlock() { super(2.5F, net.minecraft.world.level.block.SoundType.f_56736_, true, true); }
                @Override public BlockEntity newBlockEntity(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) { return new Crate(pos, state); }
            }
            Blocks.register("superbwarfare:small_container", new CrateBlock());
            for (String id : List.of("truck", "sodayo_pick_up")) EntityType.register("superbwarfare:" + id, Vehicle::new);
        }
    }
}
