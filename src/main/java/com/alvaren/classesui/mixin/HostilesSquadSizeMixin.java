/*
 * Resizes or vetoes squads made by the spawnSquad method of a targeted patrol spawner. A HEAD hook
 * first asks AmbientPopulation.admitNativeGroup whether the anchor may take a group. If the answer
 * is no, spawnSquad returns 0 at once. Otherwise the hook stores a per-thread size, which a
 * constant replacement then hands back in place of the method's first int literal 4. A RETURN hook
 * clears the stored size once the method has run normally.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.AmbientPopulation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.corrinedev.tachostiles.common.spawn.patrol.HostilePatrolSpawner", remap = false)
public abstract class HostilesSquadSizeMixin {
    /**
     * Kept per thread so calls on different threads hold separate sizes; withInitial makes get
     * return 8 whenever nothing has been set, such as after remove.
     */
    @Unique
    private static final ThreadLocal<Integer> alvaren$squadSize = ThreadLocal.withInitial(() -> 8);

    @Inject(method = "spawnSquad", at = @At("HEAD"), cancellable = true, remap = false)
    private static void alvaren$chooseSize(ServerLevel level, BlockPos anchor, EntityType<?> faction,
                                             RandomSource random, CallbackInfoReturnable<Integer> cir) {
        if (!AmbientPopulation.admitNativeGroup(level, anchor)) {
            // The stored value is dropped before the early return so a later call on this thread
            // cannot see a stale size.
            alvaren$squadSize.remove();
            cir.setReturnValue(0);
            return;
        }
        // The size is 6 plus whatever random.m_188503_(5) returns; a result of 3 gives a squad
        // size of 9.
        alvaren$squadSize.set(6 + random.m_188503_(5));
    }

    /**
     * Only the first occurrence (ordinal 0) of the literal 4 in spawnSquad is replaced; any later
     * 4s keep their value.
     */
    @ModifyConstant(method = "spawnSquad", constant = @Constant(intValue = 4, ordinal = 0), remap = false)
    private static int alvaren$variableSize(int original) {
        return alvaren$squadSize.get();
    }

    @Inject(method = "spawnSquad", at = @At("RETURN"), remap = false)
    private static void alvaren$clearSize(ServerLevel level, BlockPos anchor, EntityType<?> faction,
                                            RandomSource random, CallbackInfoReturnable<Integer> cir) {
        alvaren$squadSize.remove();
    }
}
