// Stand-in for Minecraft's EntityDataAccessor (the host; not served by any registry): only the members this mod calls.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {}
