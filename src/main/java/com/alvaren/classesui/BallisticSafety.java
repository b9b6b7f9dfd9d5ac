/*
 * Limits explosions whose source entity belongs to the tacz, superbwarfare or mts namespace.
 * explosion runs on each Forge detonate event and removes every affected position that
 * protectedBlock flags. If more than 192 positions remain, it keeps the 192 closest to the blast.
 */
package com.alvaren.classesui;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class BallisticSafety {
    private static final TagKey<Block> PROTECTED = TagKey.m_203882_(
            Registries.f_256747_, new ResourceLocation("alvaren", "ballistic_protected"));

    /**
     * A block counts as protected if it has a block entity, carries the ballistic_protected tag or
     * has negative hardness.
     */
    public static boolean protectedBlock(Level level, BlockPos position) {
        BlockState state = level.m_8055_(position);
        return state.m_155947_() || state.m_204336_(PROTECTED)
                || state.m_60800_(level, position) < 0F;
    }

    @SubscribeEvent
    public static void explosion(ExplosionEvent.Detonate event) {
        Entity source = event.getExplosion().m_253049_();
        // Explosions with no source entity are left unchanged.
        if (source == null) return;
        String namespace = BuiltInRegistries.f_256780_.m_7981_(source.m_6095_()).m_135827_();
        if (!namespace.equals("tacz") && !namespace.equals("superbwarfare") && !namespace.equals("mts"))
            return;
        List<BlockPos> blocks = event.getAffectedBlocks();
        // The affected list is edited in place, which is how the event changes what the explosion
        // destroys.
        blocks.removeIf(position -> protectedBlock(event.getLevel(), position));
        if (blocks.size() > 192) {
            Vec3 center = event.getExplosion().getPosition();
            // Sorts by squared distance from each block centre to the explosion position, nearest
            // first, so the trim drops the farthest blocks.
            blocks.sort(Comparator.comparingDouble(position -> position.m_252807_().m_82557_(center)));
            blocks.subList(192, blocks.size()).clear();
        }
    }
}
