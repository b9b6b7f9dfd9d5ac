/*
 * Each shot of a vehicle gun part is reported to MtsBallistics, by hooking update just after it
 * writes bulletsFired and passing the gun part itself.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.MtsBallistics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "minecrafttransportsimulator.entities.instances.PartGun", remap = false)
public abstract class CaliberMtsShotMixin {

	// 每次写入 bulletsFired 之后记录一发。
	@Inject(method = "update", at = @At(value = "FIELD", target = "Lminecrafttransportsimulator/entities/instances/PartGun;bulletsFired:I", opcode = 181, shift = At.Shift.AFTER))
	private void alvaren$round(CallbackInfo ci) {
		// Opcode 181 is PUTFIELD, so this runs after every store to bulletsFired and not after
		// reads of it.
		MtsBallistics.fired(this);
	}
}
