// Stand-in for Minecraft's GameType (the host; not served by any registry).
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
