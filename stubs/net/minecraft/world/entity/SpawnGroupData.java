// Stand-in for Minecraft's SpawnGroupData (the host; not served by any registry).
package net.minecraft.world.entity;

public interface SpawnGroupData {}
