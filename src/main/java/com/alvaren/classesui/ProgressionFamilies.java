/*
 * Sorts item stacks into weapon families, and block breaking into work families. Mappings from
 * families.json are tried first, then gun index types, item tags and vanilla item classes. An
 * empty string means the stack belongs to no family.
 */
package com.alvaren.classesui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;

import java.util.Set;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolActions;

public final class ProgressionFamilies {
  private ProgressionFamilies() {}
  private static final JsonObject DATA=ProgressionDefinitions.read("families.json");
  /**
   * Returns the empty string when the group or the id is absent.
   */
  private static String mapped(String group,String id){JsonObject o=DATA.getAsJsonObject(group);return o!=null&&o.has(id)?o.get(id).getAsString():"";}
  public static boolean tag(ItemStack s,String id){return s.m_204117_(TagKey.m_203882_(Registries.f_256913_,new ResourceLocation(id)));}
  /**
   * An exact gun mapping wins; otherwise the gun index type is translated, and an unknown type or
   * a missing index gives the empty string.
   */
  public static String gun(ResourceLocation id){String exact=mapped("guns",id.toString());if(!exact.isEmpty())return exact;return TimelessAPI.getCommonGunIndex(id).map(i->switch(i.getType()){case "pistol"->"pistols";case "smg"->"smgs";case "rifle"->"rifles";case "shotgun"->"shotguns";case "sniper","dmr"->"precision";case "mg"->"support_guns";case "rpg","launcher"->"explosives";default->"";}).orElse("");}
  public static final Set<String> MELEE=Set.of("axes","short_blades","long_blades","blunt","polearms");
  /**
   * Checks run in a fixed order, with the first match winning: gun, melee weapon (mapping only,
   * with no fallback), exclusion list, item mapping, knife tag, axe, trident, bow or crossbow,
   * sword, then pickaxe or shovel; so an axe also tagged as a knife counts as short_blades.
   */
  public static String combat(ItemStack s){if(s.m_41619_())return"";IGun g=IGun.getIGunOrNull(s);if(g!=null)return gun(g.getGunId(s));IMeleeWeapon m=IMeleeWeapon.of(s);if(m!=null)return mapped("melee",m.getId(s).toString());JsonArray excluded=DATA.getAsJsonArray("excluded");if(excluded!=null)for(JsonElement e:excluded)if(e.getAsString().equals(ClassRules.itemId(s)))return"";String exact=mapped("items",ClassRules.itemId(s));if(!exact.isEmpty())return exact;if(tag(s,"forge:tools/knives"))return"short_blades";if(s.m_204117_(ItemTags.f_271207_)||s.m_41720_() instanceof AxeItem)return"axes";if(s.m_41720_() instanceof TridentItem)return"polearms";if(s.m_41720_() instanceof BowItem||s.m_41720_() instanceof CrossbowItem)return"archery";if(s.m_41720_() instanceof SwordItem)return"long_blades";if(s.m_41720_() instanceof PickaxeItem||s.m_41720_() instanceof ShovelItem)return"blunt";return"";}
  /**
   * Each work family needs both a block tag match and the matching Forge tool action, tried in the
   * order woodcutting, mining, then digging.
   */
  public static String work(ItemStack s,BlockState b){if(s.m_41619_()||s.m_41691_(b)<=1)return"";if(b.m_204336_(BlockTags.f_13106_)&&s.canPerformAction(ToolActions.AXE_DIG))return"woodcutting";if(b.m_204336_(BlockTags.f_144282_)&&s.canPerformAction(ToolActions.PICKAXE_DIG)&&(!b.m_60834_()||s.m_41735_(b)))return"mining";if(b.m_204336_(BlockTags.f_144283_)&&s.canPerformAction(ToolActions.SHOVEL_DIG))return"digging";return"";}
}
