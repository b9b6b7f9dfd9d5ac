// Stand-in for Minecraft's ParticleTypes (the host; not served by any registry): particles render nothing here.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions f_123760_ = new ParticleOptions() {}; // PORTAL
    public static final ParticleOptions f_175821_ = new ParticleOptions() {}; // SNOWFLAKE
    public static final ParticleOptions f_175833_ = new ParticleOptions() {}; // SPORE_BLOSSOM_AIR

    private ParticleTypes() {}
}
