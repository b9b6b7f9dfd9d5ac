/*
 * Checks the sitting hook against the Thirst baseline fields in two steps. For a player on foot,
 * with 3.5 food exhaustion and the recalculate flag set, one call leaves the baseline at 0 and the
 * flag set. Once the player rides an entity, the next call copies 3.5 into the baseline and clears
 * the flag.
 */
package com.alvaren.classesui.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.alvaren.classesui.TestMod;
import host.Boot;
import java.lang.reflect.Method;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class ThirstSittingBaselineMixinTest {
    @TempDir Path dir;

    @Test
    void seatedPlayersBuildNoThirstExhaustionDifference() throws Exception {
        Boot boot = TestMod.start(dir);
        ServerPlayer p = boot.login("Seated");
        ThirstSittingBaselineMixin hook = new ThirstSittingBaselineMixin() {};
        // Reflection reaches the hook method, which takes the player and a non-cancellable tick
        // callback.
        Method m = ThirstSittingBaselineMixin.class.getDeclaredMethod("iwh$baseline", Player.class, CallbackInfo.class);
        m.setAccessible(true);
        p.m_36324_().m_38703_(3.5F);
        hook.exhaustionRecalculate = true;
        m.invoke(hook, p, new CallbackInfo("tick", false));
        assertEquals(0.0F, hook.prevTickExhaustion);
        assertTrue(hook.exhaustionRecalculate);
        // The mount is forced onto a bare entity, so riding anything counts as seated for the
        // second call.
        p.m_7998_(new Entity(EntityType.f_20532_, p.m_9236_()) {}, true);
        m.invoke(hook, p, new CallbackInfo("tick", false));
        assertEquals(3.5F, hook.prevTickExhaustion);
        assertFalse(hook.exhaustionRecalculate);
    }
}
