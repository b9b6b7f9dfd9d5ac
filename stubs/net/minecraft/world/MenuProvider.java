// Stand-in for Minecraft's MenuProvider (the host; not served by any registry): something that opens a container menu.
package net.minecraft.world;

public interface MenuProvider {}
