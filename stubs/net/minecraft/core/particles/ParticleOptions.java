// Stand-in for Minecraft's ParticleOptions (the host; not served by any registry).
package net.minecraft.core.particles;

public interface ParticleOptions {}
