/*
 * On the server, the heavy machine gun round's own tick, entity-hit and block-hit handling are
 * replaced with the penetration code. PenetratingFlight moves the round and reports whether it is
 * still penetrating. BallisticPenetration supplies the remaining fraction that scales entity
 * damage, and BallisticAdapters resolves block impacts. On the client the tick runs as before, but
 * block hits are cancelled on both sides.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.BallisticAdapters;
import com.alvaren.classesui.BallisticPenetration;
import com.alvaren.classesui.PenetratingFlight;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.scarasol.zombiekit.entity.projectile.HeavyMachineGunAmmoEntity", remap = false)
public abstract class CaliberHeavyGunMixin {

	// 服务端由 PenetratingFlight 接管飞行，跳过原 tick。
	@Inject(method = "m_8119_", at = @At("HEAD"), cancellable = true)
	private void alvaren$flight(CallbackInfo ci) {
		// The cast goes through Object because at compile time the mixin class is not a
		// Projectile.
		Projectile projectile = (Projectile) (Object) this;
		// Only the server hands the round to PenetratingFlight and cancels the original tick, so
		// the client keeps its own movement.
		if (!projectile.m_9236_().m_5776_()) {
			PenetratingFlight.heavyTick(projectile);
			ci.cancel();
		}
	}

	// 仍在穿透飞行中的弹头命中实体后不移除。
	@Redirect(method = "m_5790_", at = @At(value = "INVOKE", target = "Lcom/scarasol/zombiekit/entity/projectile/HeavyMachineGunAmmoEntity;m_146870_()V"))
	private void alvaren$continue(@Coerce Object self) {
		Projectile projectile = (Projectile) self;
		// A round still in penetrating flight stays alive after an entity hit; once it is no
		// longer active, the original removal goes ahead.
		if (!PenetratingFlight.active(projectile)) {
			projectile.m_146870_();
		}
	}

	// 按剩余穿透比例缩放对实体的伤害。
	@ModifyArg(method = "m_5790_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"), index = 1)
	private float alvaren$residual(float damage) {
		// The damage is multiplied by the remaining fraction: with a fraction of 0.5, 20 damage
		// becomes 10.
		return (float) (damage * BallisticPenetration.fraction((Projectile) (Object) this));
	}

	@Inject(method = "m_8060_", at = @At("HEAD"), cancellable = true)
	private void alvaren$impact(BlockHitResult hit, CallbackInfo ci) {
		Projectile bullet = (Projectile) (Object) this;
		if (!bullet.m_9236_().m_5776_()) {
			BallisticAdapters.heavy(bullet, hit);
			bullet.m_146870_();
		}
		// The cancel sits outside the server check, so the original block-hit logic never runs on
		// either side, and the client does nothing on a block hit.
		ci.cancel();
	}
}
