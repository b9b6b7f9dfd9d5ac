// Stand-in for Minecraft's Enemy (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {}
