// Stand-in for Minecraft's SoundEvents (the host; not served by any registry): only the sounds this mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_12210_ = new Holder.Reference<>(new SoundEvent()); // NOTE_BLOCK_BELL

    private SoundEvents() {}
}
