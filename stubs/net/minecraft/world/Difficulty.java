// Stand-in for Minecraft's Difficulty (the host; not served by any registry).
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
