// Stand-in for Minecraft's Direction (the host; not served by any registry): only the members this mod calls.
package net.minecraft.core;

public enum Direction { DOWN, UP, NORTH, SOUTH, WEST, EAST }
