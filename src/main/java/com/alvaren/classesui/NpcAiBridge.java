/*
 * Sorts entities by their type's registry id and caps how many wild NPCs can spawn. The join
 * handler tags some tacznpcs:npc templates as non-hostile to PMCs. It then cancels a freshly
 * spawned wild mob when too many living wild mobs are already nearby or loaded in the level.
 */
package com.alvaren.classesui;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class NpcAiBridge {
    /**
     * Join caps: a fresh wild spawn is cancelled once the nearby count reaches 32 or the
     * level-wide count reaches 64.
     */
    public static final int NEAR_CAP = 32, LOADED_CAP = 64;
    private static final Set<String> WILD = Set.of("tacznpcs:npc", "simpleenemymod:ruunit", "simpleenemymod:usunit",
        "tacz_hostiles:scavenger", "tacz_hostiles:soldier");

    /**
     * Registry key of the entity's type as namespace:path text, the form every check in this class
     * compares against.
     */
    public static String id(Entity e) {
        return BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).toString();
    }
    public static boolean wild(Entity e) { return WILD.contains(id(e)); }
    public static boolean pmc(Entity e) { return e != null && id(e).equals("simpleenemymod:pmcunit"); }

    /** True when the entity carries the PMC non-hostile tag. */
    public static boolean friendlyToPmc(Entity e) { return e != null && e.m_19880_().contains("lw_pmc_nonhostile"); }
    /** Living spore, Simple Enemy Mod and TacZ NPC entities count as expansion targets. */
    public static boolean hostileExpansionTarget(Entity e) {
        if (!(e instanceof LivingEntity) || !e.m_6084_()) return false;
        String t = id(e);
        return t.startsWith("spore:") || t.startsWith("simpleenemymod:") || t.equals("tacznpcs:npc");
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent e) {
        if(!(e.getLevel() instanceof ServerLevel level)||!(e.getEntity() instanceof Mob mob))return;
        if(id(mob).equals("tacznpcs:npc")){
            // Tagging runs before the disk check below, so reloaded NPCs are tagged too, and a
            // freshly tagged NPC can still be cancelled by the caps.
            CompoundTag tag=new CompoundTag();mob.m_7380_(tag);String t=tag.m_128461_("template");
            if(t.equals("lw_military")||t.equals("lw_survivor")||t.equals("default"))mob.m_20049_("lw_pmc_nonhostile");
        }
        if(e.loadedFromDisk()||!wild(mob))return;int nearby=0,loaded=0;
        // Counts other living wild entities; 65536 is 256 squared, so "nearby" means within 256
        // blocks of the new mob.
        for(Entity old:level.m_8583_()){if(old==mob||!old.m_6084_()||!wild(old))continue;loaded++;if(old.m_20280_(mob)<65536)nearby++;}
        if(loaded>=LOADED_CAP||nearby>=NEAR_CAP)e.setCanceled(true);
    }

}
