/*
 * Spawns at most one parked vehicle or wreck per square cell of chunks. Chunk loads queue chunk
 * keys per level, chunk unloads remove them, and the level tick takes one key every 20 ticks,
 * checks the ground there and calls place. Cells that got a vehicle or failed their random roll
 * are stored in History, a saved set, and are skipped from then on.
 */
package com.alvaren.classesui;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="alvaren_classes_ui")
public final class ParkedVehicles {
    /**
     * Pending chunk keys per level in arrival order; weak keys let the queue of an unloaded level
     * be collected.
     */
    static final Map<ServerLevel,LinkedHashSet<Long>> QUEUES = new WeakHashMap<>();
    static final class History extends SavedData {
        final Set<Long> cells=new HashSet<>();
        /**
         * Reads the cell keys from the Cells long array under the iwh_parking_v1 name, or starts
         * with an empty set.
         */
        static History get(ServerLevel l){return l.m_8895_().m_164861_(t->{History h=new History();for(long k:t.m_128467_("Cells"))h.cells.add(k);return h;},History::new,"iwh_parking_v1");}
        public CompoundTag m_7176_(CompoundTag t){t.m_128388_("Cells",cells.stream().mapToLong(Long::longValue).toArray());return t;}
    }
    /**
     * The queue add is posted to the server executor, so it runs on the server thread alongside
     * the tick; once a level holds 512 pending chunks, further loads are dropped.
     */
    @SubscribeEvent public static void load(ChunkEvent.Load e){if(!(e.getLevel() instanceof ServerLevel l)||!(e.getChunk() instanceof LevelChunk c)||!RegionalEventDirector.dimension(l)||l.m_46472_()==Level.f_46429_||Boolean.getBoolean("alvaren.worldTest")||!LogisticsSettings.get().parkedVehicles||c.m_6319_()>20)return;long key=c.m_7697_().m_45588_();l.m_7654_().execute(()->{LinkedHashSet<Long>q=QUEUES.computeIfAbsent(l,k->new LinkedHashSet<>());if(q.size()<512)q.add(key);});}
    @SubscribeEvent public static void unloadLevel(LevelEvent.Unload e){if(e.getLevel() instanceof ServerLevel l)QUEUES.remove(l);}    @SubscribeEvent public static void unloadChunk(ChunkEvent.Unload e){if(e.getLevel() instanceof ServerLevel l){LinkedHashSet<Long>q=QUEUES.get(l);if(q!=null)q.remove(e.getChunk().m_7697_().m_45588_());}}
    /**
     * Groups chunks into square cells cellChunks wide; with cellChunks 4, chunk (-5, 9) falls in
     * cell (-2, 2) because floorDiv rounds toward negative infinity.
     */
    static long cell(ChunkPos p){int c=LogisticsSettings.get().cellChunks;return ChunkPos.m_45589_(Math.floorDiv(p.f_45578_,c),Math.floorDiv(p.f_45579_,c));}
    static final String[] WRECKS={"discardblackpickuptruck","discardbluepickuptruck","discardbrownpickuptruck","discardgreenpickuptruck","discardgreypickuptruck","discardredpickuptruck","discardwhitepickuptruck"};
    /**
     * Driveables are refused once the level holds maxResidentDriveables flagged vehicles; the type
     * is a truck at barracks, armory or military_logistics sites and a pickup elsewhere. A wreck
     * model is picked by hashing the position with the level's m_7328_ value, so a given spot in a
     * given level always gets the same model. It faces south where the block has that property and
     * is set only if its state passes m_60710_.
     */
    static boolean place(ServerLevel l,BlockPos p,boolean driveable){if(RegionalPlacement.excluded(l,p)||!VehicleLogistics.clear(l,p,4,6))return false;if(driveable){int n=0;for(Entity e:l.m_8583_())if(e.getPersistentData().m_128471_("iwh_parked_vehicle"))n++;if(n>=LogisticsSettings.get().maxResidentDriveables)return false;String type="superbwarfare:"+(Set.of("barracks","armory","military_logistics").contains(String.valueOf(ContextualLoot.site(l,p)))?"truck":"sodayo_pick_up");Entity e=VehicleLogistics.create(l,p,type,0,true);if(e==null)return false;e.getPersistentData().m_128379_("iwh_parked_vehicle",true);return l.m_7967_(e);}String id="doomsday_decoration:"+WRECKS[Math.floorMod(Long.hashCode(p.m_121878_()^l.m_7328_()),WRECKS.length)];var b=BuiltInRegistries.f_256975_.m_6612_(new ResourceLocation(id));if(b.isEmpty())return false;BlockState s=b.get().m_49966_();if(s.m_61138_(BlockStateProperties.f_61374_))s=s.m_61124_(BlockStateProperties.f_61374_,Direction.SOUTH);return s.m_60710_(l,p)&&l.m_7731_(p,s,3);}
    /**
     * The Random is seeded from the cell key, so each cell's roll repeats. A lost chance roll
     * marks the cell done, while other early returns leave it open for a later chunk of the same
     * cell. A chunk that is not ticking goes to the back of the queue while still loaded. Under a
     * concrete or asphalt surface, every block in a 9 by 13 area two to four layers down must pass
     * m_60804_.
     */
    @SubscribeEvent public static void tick(TickEvent.LevelTickEvent e){if(e.phase!=TickEvent.Phase.END||!(e.level instanceof ServerLevel l)||l.m_46467_()%20!=0||!LogisticsSettings.get().parkedVehicles||l.m_6907_().isEmpty()||l.m_7654_().m_129903_()>35)return;LinkedHashSet<Long>q=QUEUES.get(l);if(q==null||q.isEmpty())return;var it=q.iterator();long key=it.next();it.remove();ChunkPos cp=new ChunkPos(key);History h=History.get(l);long cell=cell(cp);if(h.cells.contains(cell))return;int x=cp.m_45604_()+8,z=cp.m_45605_()+8;if(!RegionalPlacement.ticking(l,x,z)){if(l.m_7726_().m_7131_(cp.f_45578_,cp.f_45579_)!=null)q.add(key);return;}BlockPos p=RegionalPlacement.ground(l,x,z,64);if(p==null)return;String c=RegionalPlacement.context(l,p);if(!RegionalPlacement.populated(c))return;if(c.equals("CITY"))return;long hash=Mth.m_14130_((int)(cell>>32),0,(int)cell)^l.m_7328_();Random r=new Random(hash);if(r.nextDouble()>=LogisticsSettings.get().populatedCellChance){h.cells.add(cell);h.m_77762_();return;}if(!RegionalPlacement.safe(l,p,Set.of(key)))return;String m=BuiltInRegistries.f_256975_.m_7981_(l.m_8055_(p.m_7495_()).m_60734_()).toString();if(!Set.of("minecraft:gray_concrete","minecraft:black_concrete","minecraft:light_gray_concrete","car:asphalt").contains(m))return;for(int ax=-4;ax<=4;ax++)for(int az=-6;az<=6;az++)for(int ay=2;ay<=4;ay++){BlockPos t=p.m_7918_(ax,-ay,az);if(!l.m_8055_(t).m_60804_(l,t))return;}if(place(l,p,r.nextDouble()<LogisticsSettings.get().driveableShare)){h.cells.add(cell);h.m_77762_();}}
}
