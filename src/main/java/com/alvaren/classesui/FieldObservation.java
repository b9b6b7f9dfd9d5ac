/*
 * Decides what a viewer is looking at and whether a player may assess a living target. trace()
 * casts a block ray and an entity search, both limited to loaded chunks and to the nearer block
 * hit. permitted() picks a range from the player's role and gun scope, then requires trace() to
 * land on that exact target.
 */
package com.alvaren.classesui;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class FieldObservation {
    private FieldObservation() {}

    /**
     * Steps one block at a time along the look vector and keeps the last distance whose position
     * is loaded. With range 32 and the first unloaded position at 10 blocks, allowed is 9. If the
     * eye position itself is unloaded, allowed stays 0 and the ray has zero length.
     */
    public static HitResult trace(Entity viewer, double range) {
        Level level = viewer.m_9236_();
        Vec3 start = viewer.m_146892_();
        Vec3 look = viewer.m_20154_();
        // Only trace as far as the chunks along the ray are loaded
        double allowed = 0.0;
        for (double d = 0.0; d <= range; d++) {
            if (!level.m_46805_(BlockPos.m_274446_(start.m_82549_(look.m_82490_(d))))) break;
            allowed = d;
        }
        Vec3 end = start.m_82549_(look.m_82490_(allowed));
        HitResult block = level.m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, viewer));
        // This is a squared distance because the entity search takes a squared limit; passing it
        // means an entity behind the hit block is never returned.
        double blockDistance = block.m_6662_() == HitResult.Type.MISS ? allowed * allowed
                : start.m_82557_(block.m_82450_());
        // The search box is the viewer's box stretched along the ray and grown by one block on
        // each side.
        EntityHitResult entity = ProjectileUtil.m_37287_(viewer, start, end,
                viewer.m_20191_().m_82369_(look.m_82490_(allowed)).m_82400_(1),
                candidate -> candidate.m_6084_() && !candidate.m_5833_()
                        && candidate.m_6087_() && !candidate.m_20145_(),
                blockDistance);
        return entity == null ? block : entity;
    }

    public static boolean permitted(Player observer, LivingEntity target) {
        int role = ClassRules.role(observer);
        // Role 1, while aiming a gun with a fitted or built-in scope, gets 256 blocks instead of
        // 32.
        double range = 32.0;
        if (role == 1 && IGunOperator.fromLivingEntity(observer).getSynIsAiming()) {
            IGun gun = IGun.getIGunOrNull(observer.m_21205_());
            AttachmentType type = AttachmentType.SCOPE;
            if (gun != null && (!DefaultAssets.isEmptyAttachmentId(gun.getAttachmentId(observer.m_21205_(), type))
                    || !DefaultAssets.isEmptyAttachmentId(gun.getBuiltInAttachmentId(observer.m_21205_(), type))))
                range = 256.0;
        }
        // Cheap checks run before the ray trace, and comparing squared distances avoids a square
        // root. The final test rejects a target hidden behind a block or another entity.
        return observer.m_6084_() && !observer.m_5833_() && observer.m_9236_() == target.m_9236_()
                && target.m_6084_() && !target.m_20145_()
                && FieldKnowledge.assesses(role, target)
                && observer.m_20280_(target) <= range * range
                && trace(observer, range) instanceof EntityHitResult hit
                && hit.m_82443_() == target;
    }
}
