// Stand-in for Minecraft's MobEffects (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.effect;


public final class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("speed", true, false); // MOVEMENT_SPEED
    public static final MobEffect f_19597_ = new MobEffect("slowness", false, false); // MOVEMENT_SLOWDOWN
    public static final MobEffect f_19614_ = new MobEffect("poison", false, false); // POISON
    public static final MobEffect f_19615_ = new MobEffect("wither", false, false); // WITHER
    public static final MobEffect f_19605_ = new MobEffect("regeneration", true, false); // REGENERATION
    public static final MobEffect f_19606_ = new MobEffect("damage_resistance", true, false); // DAMAGE_RESISTANCE
    public static final MobEffect f_19601_ = new MobEffect("instant_health", true, true); // HEAL

    private MobEffects() {}
    public static final MobEffect f_216964_ = new MobEffect("darkness", false, false); // DARKNESS

}
