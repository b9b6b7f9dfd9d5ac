// Stand-in for TaCZ Tweaks' BulletInteractionManager (another mod; not served by any registry): the hooks this mod's mixin
// names and the result it builds by name. Without this mod's hooks a bullet stops at what it hits and breaks nothing.
package me.muksc.tacztweaks.data.manager;

import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.TacHitResult;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BulletInteractionManager {
    /** Whether the bullet flies on, and whether what it hit was destroyed. */
    public record InteractionResult(boolean pierce, boolean destroyed) {}

    public InteractionResult handleBlockInteraction(EntityKineticBullet bullet, BlockHitResult result, BlockState state) {
        return new InteractionResult(false, false);
    }

    public InteractionResult handleEntityInteraction(EntityKineticBullet bullet, TacHitResult result, ClipContext context) {
        bullet.invokeOnHitEntity(result, context.m_45702_(), result.m_82450_());
        return new InteractionResult(false, !result.m_82443_().m_6084_());
    }
}
