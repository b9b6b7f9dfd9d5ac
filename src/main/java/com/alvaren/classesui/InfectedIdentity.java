/*
 * Gives newly spawned infected mobs a random variant with scaled speed, damage and health, and
 * doubles a mutant enderman's health as a boss. Entity type ids drive every check: mutant zombie,
 * any type under the spore namespace, and the spore:inf_ subset that gets variants. initialize
 * records its choice in persistent data, so each mob is set up once. Highest-priority handlers
 * cancel fights between allies, and the boss hits 40 percent harder and drops triple experience.
 */
package com.alvaren.classesui;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui") public final class InfectedIdentity {
    /**
     * Persistent-data key holding the chosen variant; its presence alone blocks a second roll.
     */
    public static final String VARIANT = "lw_infected_variant_v1";
    public static final String BOSS = "lw_mutant_enderman_v1";
    /**
     * A null entity gives an empty id, so every check below returns false for it.
     */
    public static String id(Entity e){return e==null?"":BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).toString();}
    public static boolean mutantZombie(Entity e){return id(e).equals("mutantmonsters:mutant_zombie");}
    public static boolean infected(Entity e){return id(e).startsWith("spore:");}
    /**
     * Symmetric: a mutant zombie is allied with infected mobs and with other mutant zombies, but
     * two infected mobs are not allies here.
     */
    public static boolean allies(Entity a,Entity b){return mutantZombie(a)&&(infected(b)||mutantZombie(b))||mutantZombie(b)&&infected(a);}
    public static boolean variable(Entity e){return id(e).startsWith("spore:inf_");}
    /**
     * Adds a multiply-total modifier of value minus 1, so 1.25 means 25 percent more; if a
     * modifier with the key's id already exists, nothing changes.
     */
    private static void scale(LivingEntity e,Attribute attr,String key,double value){AttributeInstance a=e.m_21051_(attr);if(a==null)return;UUID id=UUID.nameUUIDFromBytes(("alvaren:spawn/"+key).getBytes(StandardCharsets.UTF_8));if(a.m_22111_(id)==null)a.m_22125_(new AttributeModifier(id,"Lost World spawn "+key,value-1,AttributeModifier.Operation.MULTIPLY_TOTAL));}
    /**
     * Rolls 0 to 74 give shambler, 75 to 89 brute and 90 to 99 runner: 75, 15 and 10 percent. Each
     * multiplier is drawn uniformly, with runner speed from 1.25 up to 1.50. The health fraction
     * is taken before scaling and reapplied after, so a full-health mob stays full.
     */
    public static boolean initialize(Mob m){if(variable(m)&&!m.getPersistentData().m_128441_(VARIANT)){RandomSource r=m.m_217043_();int roll=r.m_188503_(100);String variant=roll<75?"shambler":roll<90?"brute":"runner";double speed;double damage;double health;if(variant.equals("brute")){speed=.72+r.m_188500_()*.18;damage=1.20+r.m_188500_()*.25;health=1.10+r.m_188500_()*.15;}else if(variant.equals("runner")){speed=1.25+r.m_188500_()*.25;damage=.65+r.m_188500_()*.20;health=.75+r.m_188500_()*.15;}else{speed=.93+r.m_188500_()*.15;damage=.90+r.m_188500_()*.20;health=1;}float ratio=m.m_21223_()/m.m_21233_();scale(m,Attributes.f_22279_,"speed",speed);scale(m,Attributes.f_22281_,"damage",damage);scale(m,Attributes.f_22276_,"health",health);m.m_21153_(m.m_21233_()*ratio);m.getPersistentData().m_128359_(VARIANT,variant);return true;}
    if(id(m).equals("mutantmonsters:mutant_enderman")&&!m.getPersistentData().m_128471_(BOSS)){float ratio=m.m_21223_()/m.m_21233_();scale(m,Attributes.f_22276_,"enderman_health",2.0);m.m_21153_(m.m_21233_()*ratio);m.getPersistentData().m_128379_(BOSS,true);return true;}return false;}
    /**
     * Only fresh spawns on the server are set up; mobs loaded from disk are skipped.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void spawn(EntityJoinLevelEvent e){if(!e.loadedFromDisk()&&e.getLevel() instanceof ServerLevel&&e.getEntity() instanceof Mob m)initialize(m);} 
    @SubscribeEvent(priority=EventPriority.HIGHEST) public static void target(LivingChangeTargetEvent e){if(allies(e.getEntity(),e.getNewTarget()))e.setNewTarget(null);} 
    /**
     * The attacker is the source's causing entity, so a projectile shot by an ally is cancelled as
     * well.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST) public static void attack(LivingAttackEvent e){if(allies(e.getEntity(),e.getSource().m_7639_()))e.setCanceled(true);} 
    /**
     * Otherwise a flagged boss attacker deals 1.4 times the damage, turning 10 into 14.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST) public static void hurt(LivingHurtEvent e){if(allies(e.getEntity(),e.getSource().m_7639_()))e.setCanceled(true);else if(e.getSource().m_7639_() instanceof LivingEntity a&&a.getPersistentData().m_128471_(BOSS))e.setAmount(e.getAmount()*1.4F);} 
    @SubscribeEvent public static void experience(LivingExperienceDropEvent e){if(e.getEntity().getPersistentData().m_128471_(BOSS))e.setDroppedExperience(e.getDroppedExperience()*3);} 
}
