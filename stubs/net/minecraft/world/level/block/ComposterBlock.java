// Stand-in for Minecraft's ComposterBlock (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.level.block;

public class ComposterBlock extends Block {}
