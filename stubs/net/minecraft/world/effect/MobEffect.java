// Stand-in for Minecraft's MobEffect (the host; not served by any registry).
package net.minecraft.world.effect;

public class MobEffect {}
