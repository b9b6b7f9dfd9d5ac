/*
 * Moves caravan events along a straight precomputed route and hands their loot to the leading
 * mobs. plan builds the route in time-boxed pieces across calls. finish rolls the loot into the
 * CARGO tags of up to two leaders, and attach gives each member a TravelGoal that walks the Route
 * while recording progress in STEP. tick follows the furthest member and ends the event at the
 * route's end, and drops releases the cargo on death. Military convoys are handed off in finish
 * and tick.
 */
package com.alvaren.classesui;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="alvaren_classes_ui")
public final class PassingCaravans {
    /**
     * Persistent data keys: CARGO holds a leader's item list, STEP its route index, and MARK flags
     * members whose death releases cargo.
     */
    static final String CARGO="iwh_caravan_cargo",STEP="iwh_caravan_step",MARK="iwh_passing_caravan";
    /**
     * Eight step directions, four straight then four diagonal, indexed by plan.
     */
    static final int[][] DIRECTIONS={{1,0},{0,1},{-1,0},{0,-1},{1,1},{-1,1},{1,-1},{-1,-1}};
    /**
     * plan returns 1 when nothing is left to do, -1 after eight failed attempts and 0 otherwise.
     * Each call adds at most eight one-block steps within 0.6 ms, with the direction picked from
     * the id hash plus attempt: hash 13 on attempt 2 gives index 7, (-1,-1). Steps must stay in
     * the region and be ticking, rise at most one block, and have floor on both sides when
     * diagonal. A route of 97 to 113 points is kept unless a player is within 96 blocks of its
     * end. A failure discards the points and moves to the next direction.
     */
    static boolean is(RegionalHistory.Event e){return e.extra.m_128461_("Scenario").equals("caravan_bandit")||MilitaryConvoys.is(e);}    static boolean marked(Entity e){return e.getPersistentData().m_128471_(MARK);}    static int plan(ServerLevel l,RegionalHistory.Event e){if(!is(e)||e.extra.m_128441_("Route"))return 1;int attempt=e.extra.m_128451_("RouteAttempt");if(attempt>=8)return -1;int d=Math.floorMod(e.id.hashCode()+attempt,8),dx=DIRECTIONS[d][0],dz=DIRECTIONS[d][1];ArrayList<Long>points=new ArrayList<>();for(long v:e.extra.m_128467_("RouteWorking"))points.add(v);if(points.isEmpty())points.add(e.center.m_121878_());BlockPos prev=BlockPos.m_122022_(points.get(points.size()-1));boolean fail=false;long deadline=System.nanoTime()+600_000L;for(int i=0;i<8&&points.size()<113&&System.nanoTime()<deadline;i++){int x=prev.m_123341_()+dx,z=prev.m_123343_()+dz;if(!e.region.contains(ChunkPos.m_45589_(x>>4,z>>4))||!RegionalPlacement.ticking(l,x,z)){fail=true;break;}BlockPos next=RegionalPlacement.ground(l,x,z,prev.m_123342_());if(next==null||Math.abs(next.m_123342_()-prev.m_123342_())>1||RegionalPlacement.excluded(l,next)){fail=true;break;}if(MilitaryConvoys.is(e)&&!VehicleLogistics.clear(l,next,4,6)){fail=true;break;}if((dx!=0&&dz!=0)&&(!RegionalPlacement.floor(l,prev.m_7918_(dx,next.m_123342_()-prev.m_123342_(),0))||!RegionalPlacement.floor(l,prev.m_7918_(0,next.m_123342_()-prev.m_123342_(),dz)))){fail=true;break;}points.add(next.m_121878_());prev=next;}if(points.size()>=97&&(fail||points.size()>=113)){BlockPos endpoint=prev;if(l.m_6907_().stream().anyMatch(player->!player.m_5833_()&&RegionalPlacement.horizontal(player.m_20183_(),endpoint)<96*96))fail=true;else{e.extra.m_128388_("Route",points.stream().mapToLong(Long::longValue).toArray());e.extra.m_128473_("RouteWorking");return 1;}}if(fail){e.extra.m_128405_("RouteAttempt",attempt+1);e.extra.m_128473_("RouteWorking");}else e.extra.m_128388_("RouteWorking",points.stream().mapToLong(Long::longValue).toArray());return 0;}
    /**
     * Leaders are up to two live members in UUID order, and the loot roll is always seeded with
     * the event id's low bits. Stacks are dealt round-robin: with five stacks and two leaders, the
     * first leader gets stacks 0, 2 and 4, the second 1 and 3. A short route, no leader or an
     * empty roll returns false for a retry, and cacheClaimed makes later calls return true at
     * once.
     */
    static boolean finish(ServerLevel l,RegionalHistory.Event e){if(e.cacheClaimed)return true;if(MilitaryConvoys.is(e))return MilitaryConvoys.finish(l,e);long[] route=e.extra.m_128467_("Route");if(route.length<97)return false;List<Mob>leaders=e.living.stream().map(l::m_8791_).filter(v->v instanceof Mob m&&m.m_6084_()).map(v->(Mob)v).sorted(Comparator.comparing(Entity::m_20148_)).limit(2).toList();if(leaders.isEmpty())return false;LootParams params=new LootParams.Builder(l).m_287286_(LootContextParams.f_81460_,Vec3.m_82512_(e.center)).m_287235_(LootContextParamSets.f_81411_);ObjectArrayList<ItemStack> stacks=l.m_7654_().m_278653_().m_278676_(new ResourceLocation(e.loot)).m_287214_(params,e.id.getLeastSignificantBits());if(stacks.isEmpty())return false;for(int i=0;i<leaders.size();i++){ListTag cargo=new ListTag();for(int n=i;n<stacks.size();n+=leaders.size())cargo.add(stacks.get(n).m_41739_(new CompoundTag()));leaders.get(i).getPersistentData().m_128365_(CARGO,cargo);leaders.get(i).m_6593_(Component.m_237113_("Raider Quartermaster"));}e.cacheClaimed=true;e.extra.m_128356_("LastAdvance",l.m_46467_());RegionalHistory.get(l).m_77762_();return true;}
    /**
     * MARK lets drops recognise the mob when it dies.
     */
    static void attach(Mob mob,RegionalHistory.Event e){mob.getPersistentData().m_128379_(MARK,true);mob.f_21345_.m_25352_(3,new TravelGoal(mob,e.id));}
    /**
     * True when a qualifying player is within 128 blocks of any living member or, for convoys, of
     * any vehicle listed by UUID string in Vehicles.
     */
    static boolean nearPlayers(ServerLevel l,RegionalHistory.Event e){for(UUID id:e.living){Entity v=l.m_8791_(id);if(v!=null&&l.m_6907_().stream().anyMatch(p->!p.m_5833_()&&p.m_20280_(v)<128*128))return true;}if(MilitaryConvoys.is(e))for(Tag raw:e.extra.m_128437_("Vehicles",Tag.f_178201_)){Entity v=l.m_8791_(UUID.fromString(raw.m_7916_()));if(v!=null&&l.m_6907_().stream().anyMatch(p->!p.m_5833_()&&p.m_20280_(v)<128*128))return true;}return false;}
    /**
     * Paths only when every chunk in the box spanning mob and goal is loaded, with the box widened
     * by the mob's f_22277_ attribute rounded up plus 16. A value of 32 gives a 48-block margin,
     * and any margin over 144 is always refused.
     */
    static boolean navigationReady(Mob mob,BlockPos goal){ServerLevel l=(ServerLevel)mob.m_9236_();int range=(int)Math.ceil(mob.m_21133_(Attributes.f_22277_))+16;if(range>144)return false;for(int x=(Math.min(mob.m_146903_(),goal.m_123341_())-range)>>4;x<=(Math.max(mob.m_146903_(),goal.m_123341_())+range)>>4;x++)for(int z=(Math.min(mob.m_146907_(),goal.m_123343_())-range)>>4;z<=(Math.max(mob.m_146907_(),goal.m_123343_())+range)>>4;z++)if(l.m_7726_().m_7131_(x,z)==null)return false;return true;}

    /**
     * The event center follows the member with the highest STEP. Player targets outside the region
     * or beyond 48 blocks are dropped. Combat or nearby players push the expiry to at least 1200
     * ticks ahead. Once every member reaches the last point, the event is flagged Ended, which
     * stops TravelGoal, and it expires now if there is no combat and no player near.
     */
    static void tick(ServerLevel l,RegionalHistory.Event e){List<Mob>mobs=e.living.stream().map(l::m_8791_).filter(v->v instanceof Mob m&&m.m_6084_()).map(v->(Mob)v).toList();if(mobs.isEmpty())return;if(MilitaryConvoys.is(e))return;Mob lead=mobs.stream().max(Comparator.comparingInt(m->m.getPersistentData().m_128451_(STEP))).orElseThrow();e.center=lead.m_20183_();long[]route=e.extra.m_128467_("Route");if(route.length==0)return;boolean finished=mobs.stream().allMatch(m->m.getPersistentData().m_128451_(STEP)>=route.length-1);if(finished)e.extra.m_128379_("Ended",true);for(Mob mob:mobs)if(mob.m_5448_() instanceof ServerPlayer player&&(!e.region.contains(player.m_146902_().m_45588_())||mob.m_20280_(player)>48*48))mob.m_6710_(null);boolean combat=mobs.stream().anyMatch(m->m.m_5448_()!=null||m.m_21188_()!=null&&m.f_19797_-m.m_21213_()<400);if(combat||nearPlayers(l,e))e.expires=Math.max(e.expires,l.m_46467_()+20*60);if(finished&&!combat&&!nearPlayers(l,e))e.expires=l.m_46467_();RegionalHistory.get(l).m_77762_();}
    /**
     * Removes the tag while reading it, so cargo is handed out once; empty stacks are skipped.
     */
    static List<ItemStack> takeCargo(Mob mob){CompoundTag data=mob.getPersistentData();ListTag cargo=data.m_128437_(CARGO,CompoundTag.f_178203_);data.m_128473_(CARGO);ArrayList<ItemStack> stacks=new ArrayList<>();for(Tag v:cargo){ItemStack stack=ItemStack.m_41712_((CompoundTag)v);if(!stack.m_41619_())stacks.add(stack);}return stacks;}
    /**
     * Cargo drops half a block above the mob, on the server side only.
     */
    @SubscribeEvent public static void drops(LivingDropsEvent e){if(!(e.getEntity() instanceof Mob mob)||mob.m_9236_().f_46443_||!marked(mob))return;for(ItemStack stack:takeCargo(mob))e.getDrops().add(new ItemEntity(mob.m_9236_(),mob.m_20185_(),mob.m_20186_()+.5,mob.m_20189_(),stack));}
    /**
     * The goal runs while its event exists, is committed and not Ended, the mob has no target and
     * m_20159_ is false. Ticks are spaced 30 to 39 ticks apart by entity id. STEP skips past
     * points within 4 blocks (squared distance under 16). The mob then heads three points ahead,
     * clamped to the last one, only if that target is ticking, inside the region and passes
     * navigationReady.
     */
    static final class TravelGoal extends Goal{final Mob mob;final UUID event;long next;TravelGoal(Mob mob,UUID event){this.mob=mob;this.event=event;m_7021_(EnumSet.of(Flag.MOVE));}RegionalHistory.Event event(){return RegionalHistory.get((ServerLevel)mob.m_9236_()).events.get(event);}public boolean m_8036_(){var e=event();return e!=null&&e.committed&&!e.extra.m_128471_("Ended")&&mob.m_5448_()==null&&!mob.m_20159_();}public boolean m_8045_(){return m_8036_();}public void m_8037_(){ServerLevel l=(ServerLevel)mob.m_9236_();if(l.m_46467_()<next)return;next=l.m_46467_()+30+Math.floorMod(mob.m_19879_(),10);var e=event();if(e==null)return;long[]route=e.extra.m_128467_("Route");if(route.length==0)return;int index=Math.min(mob.getPersistentData().m_128451_(STEP),route.length-1);while(index<route.length-1&&mob.m_20238_(Vec3.m_82512_(BlockPos.m_122022_(route[index])))<16)index++;mob.getPersistentData().m_128405_(STEP,index);BlockPos target=BlockPos.m_122022_(route[Math.min(index+3,route.length-1)]);if(RegionalPlacement.ticking(l,target.m_123341_(),target.m_123343_())&&e.region.contains(new ChunkPos(target).m_45588_())&&PassingCaravans.navigationReady(mob,target))mob.m_21573_().m_26519_(target.m_123341_()+.5,target.m_123342_(),target.m_123343_()+.5,1);}public void m_8041_(){mob.m_21573_().m_26573_();}}
}
