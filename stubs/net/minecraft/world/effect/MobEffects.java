// Stand-in for Minecraft's MobEffects (the host; not served by any registry): only the effects this mod names.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final MobEffect f_19597_ = register("slowness"); // MOVEMENT_SLOWDOWN
    public static final MobEffect f_19614_ = register("poison"); // POISON
    public static final MobEffect f_216964_ = register("darkness"); // DARKNESS

    private MobEffects() {}

    private static MobEffect register(String id) { return BuiltInRegistries.f_256974_.register(new ResourceLocation(id), new MobEffect()); }
}
