/*
 * Builds per-class equipment kits from a JSON catalog in the config directory and delivers them to
 * players. The catalog is checked against REVISION and a 17-role count, then cached. Each kit
 * entry becomes an ItemStack, and guns are rebuilt with their attachments. grant() fits every
 * entry into a copy of the inventory through plan(), and only writes it back when everything fits.
 * It then records the claimed revision and clears the pending-starter flag in the player's
 * persisted data. Login notices and the two commands both lead into grant().
 */
package com.alvaren.classesui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.logging.LogUtils;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid="alvaren_classes_ui")
public final class ClassKits {
  /**
   * CLAIMED holds the catalog revision of the player's last successful claim (0 when absent),
   * PENDING marks a starter kit still owed, and catalog caches the parsed file after its first
   * valid load.
   */
  public static final int REVISION=5; private static final String CLAIMED="alvaren_kit_revision", PENDING="alvaren_starter_pending"; private static JsonObject catalog;
  public record Entry(ItemStack stack,boolean equip){}
  /**
   * Any failure (missing file, bad JSON, wrong revision, role count other than 17) is rethrown as
   * IllegalStateException and leaves the cache null, so the next call reads the file again.
   */
  public static JsonObject catalog(){if(catalog==null)try(var r=Files.newBufferedReader(FMLPaths.CONFIGDIR.get().resolve("alvaren-class-kits.json"))){JsonObject loaded=JsonParser.parseReader(r).getAsJsonObject();if(loaded.get("revision").getAsInt()!=REVISION||loaded.getAsJsonArray("roles").size()!=17)throw new IllegalStateException("Wrong kit catalog revision");catalog=loaded;}catch(Exception e){throw new IllegalStateException("Cannot load Lost World class equipment",e);}return catalog;}
  /**
   * Linear search over the catalog's roles by their "role" number; the first match wins, and an
   * unlisted number throws.
   */
  public static JsonObject definition(int role){for(var e:catalog().getAsJsonArray("roles")){var o=e.getAsJsonObject();if(o.get("role").getAsInt()==role)return o;}throw new IllegalArgumentException("Unknown class "+role);}
  /**
   * NBT type 10 is a compound, so an empty compound is stored under "PlayerPersisted" whenever
   * none exists, before it is fetched for reading or writing.
   */
  private static CompoundTag persisted(Player p){CompoundTag d=p.getPersistentData();if(!d.m_128425_("PlayerPersisted",10))d.m_128365_("PlayerPersisted",new CompoundTag());return d.m_128469_("PlayerPersisted");}
  /**
   * allowNewStarter drops the claim and sets PENDING, so the next grant() hands out the full
   * starter kit even when run through /classkit.
   */
  public static int claimed(Player p){return persisted(p).m_128451_(CLAIMED);} public static void allowNewStarter(Player p){persisted(p).m_128473_(CLAIMED);persisted(p).m_128379_(PENDING,true);}
  /**
   * The id must be known to the TacZ attachment index before a generic tacz:attachment item is
   * created and given that id.
   */
  public static ItemStack attachment(String id){ResourceLocation rl=new ResourceLocation(id);if(TimelessAPI.getCommonAttachmentIndex(rl).isEmpty())throw new IllegalArgumentException("Unknown attachment "+id);ItemStack s=new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("tacz:attachment")));var iface=IAttachment.getIAttachmentOrNull(s);iface.setAttachmentId(s,rl);return s;}
  /**
   * For guns, the registry stack is replaced by a builder-made stack with a full magazine, a round
   * in the barrel and semi-auto fire, so the spec's count and nbt do not carry over. The role's
   * "attachments" object, keyed by gun id, lists parts to install, and one incompatible part
   * aborts the whole entry.
   */
  private static ItemStack make(JsonObject spec,JsonObject role){String id=spec.get("id").getAsString();ResourceLocation item=new ResourceLocation(id);if(!BuiltInRegistries.f_257033_.m_7804_(item))throw new IllegalArgumentException("Unknown kit item "+id);ItemStack stack=new ItemStack(BuiltInRegistries.f_257033_.m_7745_(item),spec.has("count")?spec.get("count").getAsInt():1);if(spec.has("nbt"))try{stack.m_41751_(TagParser.m_129359_(spec.get("nbt").getAsString()));}catch(Exception e){throw new IllegalArgumentException("Invalid kit NBT "+id,e);}var gun=IGun.getIGunOrNull(stack);if(gun!=null){ResourceLocation gid=spec.has("gun")?new ResourceLocation(spec.get("gun").getAsString()):gun.getGunId(stack);var index=TimelessAPI.getCommonGunIndex(gid).orElseThrow(()->new IllegalArgumentException("Unknown gun "+gid));stack=GunItemBuilder.create().setId(gid).setCount(1).setAmmoCount(index.getGunData().getAmmoAmount()).setAmmoInBarrel(true).setFireMode(FireMode.SEMI).build();if(stack.m_41619_())throw new IllegalStateException("Could not create "+gid);gun=IGun.getIGunOrNull(stack);JsonObject attachments=role.getAsJsonObject("attachments");if(attachments.has(gid.toString()))for(JsonElement e:attachments.getAsJsonArray(gid.toString())){ItemStack a=attachment(e.getAsString());if(!gun.allowAttachment(stack,a))throw new IllegalArgumentException("Incompatible attachment "+e+" on "+gid);gun.installAttachment(stack,a);}}if(stack.m_41619_()||stack.m_41613_()<1)throw new IllegalArgumentException("Empty kit entry "+id);return stack;}
  /**
   * Additions flagged "equip" are inserted at the front, in file order, so plan() tries their
   * armor slots first. For example, starter base [X] with additions [A equip, B, C equip] gives A,
   * C, X, B, then mobility items. Non-starter lists also hand out every catalog attachment as a
   * loose item.
   */
  public static List<Entry> entries(int role,boolean starter){JsonObject def=definition(role);List<Entry> out=new ArrayList<>();if(starter)for(JsonElement e:def.getAsJsonArray("base")){ItemStack s=make(e.getAsJsonObject(),def);out.add(new Entry(s,s.m_41720_() instanceof ArmorItem));}int equip=0;for(JsonElement e:def.getAsJsonArray("additions")){JsonObject spec=e.getAsJsonObject();boolean armor=spec.has("equip")&&spec.get("equip").getAsBoolean();Entry entry=new Entry(make(spec,def),armor);if(armor)out.add(equip++,entry);else out.add(entry);}if(!starter)for(var e:def.getAsJsonObject("attachments").entrySet())for(JsonElement a:e.getValue().getAsJsonArray())out.add(new Entry(attachment(a.getAsString()),false));out.addAll(mobilityEntries(role));return out;}
  /**
   * Roles without a "mobility" array get an empty list.
   */
  public static List<Entry> mobilityEntries(int role){JsonObject def=definition(role);List<Entry> out=new ArrayList<>();if(def.has("mobility"))for(JsonElement e:def.getAsJsonArray("mobility"))out.add(new Entry(make(e.getAsJsonObject(),def),false));return out;}
  // Items a player who claimed an older kit revision still has to receive.
  public static List<Entry> updateEntries(int role,int revision){if(revision<3){List<Entry> base=new ArrayList<>(entries(role,false));JsonObject def=definition(role);if(def.has("corrections"))for(JsonElement e:def.getAsJsonArray("corrections")){ItemStack s=make(e.getAsJsonObject(),def);if(base.stream().noneMatch(x->ItemStack.m_150942_(x.stack(),s)))base.add(new Entry(s,false));}return base;}List<Entry> out=new ArrayList<>();if(revision<4)out.addAll(mobilityEntries(role)); JsonObject def=definition(role);if(revision<REVISION&&def.has("corrections"))for(JsonElement e:def.getAsJsonArray("corrections"))out.add(new Entry(make(e.getAsJsonObject(),def),false));return out;}
  // Places the entries into a copy of the inventory; null when they do not all fit.
  public static List<ItemStack> plan(Player p,List<Entry> entries){List<ItemStack> inv=new ArrayList<>();for(int i=0;i<p.m_150109_().m_6643_();i++)inv.add(p.m_150109_().m_8020_(i).m_41777_());for(Entry entry:entries){ItemStack s=entry.stack().m_41777_();if(entry.equip()){EquipmentSlot slot=Mob.m_147233_(s);if(slot.m_20743_()==EquipmentSlot.Type.ARMOR&&inv.get(36+slot.m_20749_()).m_41619_()){ItemStack worn=s.m_41777_();worn.m_41764_(1);inv.set(36+slot.m_20749_(),worn);s.m_41774_(1);}}for(int i=0;i<36&&!s.m_41619_();i++){ItemStack e=inv.get(i);if(!e.m_41619_()&&ItemStack.m_150942_(e,s)){int room=Math.max(0,Math.min(64,e.m_41741_())-e.m_41613_());int moved=Math.min(s.m_41613_(),room);e.m_41769_(moved);s.m_41774_(moved);}}for(int i=0;i<36&&!s.m_41619_();i++)if(inv.get(i).m_41619_()){int moved=Math.min(s.m_41613_(),Math.min(64,s.m_41741_()));ItemStack put=s.m_41777_();put.m_41764_(moved);inv.set(i,put);s.m_41774_(moved);}
    // Leftover count from any single entry makes the whole plan fail. Everything above works on
    // copies, so the real inventory is untouched. Armor goes to index 36 plus the slot index only
    // when that slot is empty. The rest merges into matching stacks and then empty slots among the
    // first 36, each capped at min(64, max stack size).
    if(!s.m_41619_())return null;}return inv;}
  /**
   * PENDING is set before any building, so a full pack or an error leaves the starter kit owed for
   * a later /classkit. Without pending, updateEntries works from the stored revision. For example,
   * claimed 3 yields mobility items plus corrections, while claimed 2 yields the full non-starter
   * list plus corrections not already in it. Exceptions from building or planning happen before
   * any slot is written. The return value (1 or 0) is the command result.
   */
  public static int grant(ServerPlayer p,boolean starter){if(claimed(p)>=REVISION){p.m_213846_(Component.m_237113_("You have already collected your equipment."));return 0;}int role=ClassRules.role(p);if(role<1||role>17){p.m_213846_(Component.m_237113_("Choose a class before claiming equipment."));return 0;}if(starter)persisted(p).m_128379_(PENDING,true);boolean pending=starter||persisted(p).m_128471_(PENDING);try{List<Entry> entries=pending?entries(role,true):updateEntries(role,claimed(p));List<ItemStack> after=plan(p,entries);if(after==null){p.m_213846_(Component.m_237113_("Your pack is full. Make room, then collect your equipment with /classkit."));return 0;}for(int i=0;i<after.size();i++)p.m_150109_().m_6836_(i,after.get(i));persisted(p).m_128405_(CLAIMED,REVISION);persisted(p).m_128473_(PENDING);p.m_150109_().m_6596_();p.f_36095_.m_38946_();p.m_213846_(Component.m_237113_(pending?"Your equipment is ready. Stay sharp out there.":entries.isEmpty()?"You have all your class equipment.":"Your supplies have arrived. Check your pack."));return 1;}catch(Exception e){LogUtils.getLogger().error("ALVAREN_KIT_ERROR role={}",role,e);p.m_213846_(Component.m_237113_("Equipment delivery could not be completed. Nothing was removed; please report the class name."));return 0;}}
  /**
   * /classkit is open to every player. /lostworldkit starter needs permission level 2, acts on the
   * executing player, and returns 0 without a message unless the given role matches that player's
   * current class.
   */
  @SubscribeEvent public static void commands(RegisterCommandsEvent e){e.getDispatcher().register(Commands.m_82127_("classkit").executes(c->grant(c.getSource().m_81375_(),false)));e.getDispatcher().register(Commands.m_82127_("lostworldkit").requires(s->s.m_6761_(2)).then(Commands.m_82127_("starter").then(Commands.m_82129_("role",IntegerArgumentType.integer(1,17)).executes(c->{ServerPlayer p=c.getSource().m_81375_();return ClassRules.role(p)==IntegerArgumentType.getInteger(c,"role")?grant(p,true):0;}))));}
  /**
   * Only players with a class, a claim behind REVISION, and something owed get the clickable link.
   * Because updateEntries builds real stacks, catalog errors can surface at login.
   */
  @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent e){if(e.getEntity() instanceof ServerPlayer p&&ClassRules.role(p)>0&&claimed(p)<REVISION&&(persisted(p).m_128471_(PENDING)||!updateEntries(ClassRules.role(p),claimed(p)).isEmpty()))p.m_213846_(Component.m_237113_("Supplies are waiting for you. ").m_7220_(Component.m_237113_("[Collect equipment]").m_130938_(s->s.m_178520_(0x55FFAA).m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/classkit")))));}
  /**
   * Guarded by the alvaren.worldTest system property so normal servers cannot alter claim state
   * through it.
   */
  public static void setClaimForTest(Player p,int revision){if(!Boolean.getBoolean("alvaren.worldTest"))throw new IllegalStateException("Test only");persisted(p).m_128405_(CLAIMED,revision);persisted(p).m_128473_(PENDING);}
  /**
   * Clearing both keys makes the player look as if no kit was ever claimed, under the same
   * system-property guard as setClaimForTest.
   */
  public static void forgetClaimForTest(Player p){if(!Boolean.getBoolean("alvaren.worldTest"))throw new IllegalStateException("Test only");persisted(p).m_128473_(CLAIMED);persisted(p).m_128473_(PENDING);}
}
