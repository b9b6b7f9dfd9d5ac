package com.alvaren.classesui;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Footstep stealth: ProgressionSoundActorMixin marks the entity whose base tick runs on this
 * thread, so a Sona sound decoy raised meanwhile is attributed to that entity's steps.
 */
public final class ProgressionStealth {
    private static final ThreadLocal<LivingEntity> ACTOR = new ThreadLocal<>();

    private ProgressionStealth() {}
    public static void begin(LivingEntity actor) { ACTOR.set(actor); }
    public static void end() { ACTOR.remove(); }
    /**
     * True, which cancels the decoy, for the steps of a crouching or crawling player whose
     * profession gives a stance_mobility effect; the same poses the posture mixin speeds up.
     */
    public static boolean suppress(Level level, double x, double y, double z, int radiusScale) {
        return ACTOR.get() instanceof Player player && (player.m_6047_() || player.m_20143_())
                && ProgressionService.effect(player, "stance_mobility") > 0;
    }
}
