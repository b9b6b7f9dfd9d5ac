// The stand-in mods the host loads besides this one (not part of the mod; none is served by any registry): their ids in
// ModList and the content they register (Spore, Mutant Monsters and Rotten Creatures mobs, the TaCZ NPC, Superb
// Warfare's supply crate, the running Chunky; Lost Cities, Airdrop, Weather2, TaCZ, Sona and Chunky are API stand-ins in their own packages).
package host;

import com.prtsnote.airdrop.config.AirdropConfig;
import com.prtsnote.airdrop.data.AirdropTypes;
import java.util.List;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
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
    public static final List<String> ALL = List.of("spore", "mutantmonsters", "rottencreatures", "tacznpcs", "superbwarfare", "lostcities", "airdrop_supply_drops", "weather2", "tacz", "sona", "chunky");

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
    }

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
        if (mods.contains("spore")) for (String id : List.of("inf_human", "inf_villager", "inf_hazmat", "inf_pillager", "inf_vindicator", "inf_husk", "inf_drowned", "stalker"))
            EntityType.register("spore:" + id, ModMob::new, MobCategory.MONSTER, true);
        if (mods.contains("mutantmonsters")) EntityType.register("mutantmonsters:mutant_zombie", ModMob::new, MobCategory.MONSTER, true);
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
        }
    }
}
