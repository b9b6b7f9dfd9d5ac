// Stand-in for Minecraft's LightLayer (the host; not served by any registry).
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
