/*
 * Snapshots the three brewing slots before the targeted static BrewingStandBlockEntity method
 * runs, then compares them with the live slots after it returns, passing each before/after pair to
 * ScientistProduction.brewed. The HEAD and RETURN hooks share a per-thread stack, so every push
 * needs exactly one matching pop, and nested calls on the same thread pair up last-in-first-out.
 */
package com.alvaren.classesui.mixin;

import com.alvaren.classesui.ScientistProduction;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BrewingStandBlockEntity.class, remap = false)
public abstract class ScientistBrewingMixin {
    /**
     * Stack of three-element snapshots, one per call in progress on this thread; keeping it per
     * thread stops brews on different threads from taking each other's snapshots.
     */
    @Unique
    private static final ThreadLocal<ArrayDeque<ItemStack[]>> alvaren$brews = ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "m_155290_", at = @At("HEAD"), remap = false)
    private static void alvaren$before(Level level, BlockPos pos, NonNullList<ItemStack> slots, CallbackInfo ci) {
        // Stores the results of m_41777_ for slots 0 to 2 so the RETURN hook has a before-state to
        // compare with the slots the method has just worked on.
        alvaren$brews.get().push(new ItemStack[]{
                slots.get(0).m_41777_(), slots.get(1).m_41777_(), slots.get(2).m_41777_()
        });
    }

    @Inject(method = "m_155290_", at = @At("RETURN"), remap = false)
    private static void alvaren$after(Level level, BlockPos pos, NonNullList<ItemStack> slots, CallbackInfo ci) {
        // Takes the snapshot pushed by the HEAD hook of this same call; ArrayDeque.pop throws
        // NoSuchElementException if the stack is empty.
        ItemStack[] before = alvaren$brews.get().pop();
        boolean credited = false;
        if (!level.f_46443_) {
            // The third argument is true only until some slot returns true. For example, if slots
            // 0 and 2 both report a brew, slot 0 gets true and slot 2 gets false, so a brew is
            // flagged at most once.
            for (int i = 0; i < 3; i++) if (ScientistProduction.brewed(before[i], slots.get(i), !credited)) credited = true;
        }
        // Drops the thread-local once no calls are pending, so the next get() starts from a fresh
        // empty deque.
        if (alvaren$brews.get().isEmpty()) alvaren$brews.remove();
    }
}
