// Stand-in for Minecraft's TrapDoorBlock (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {}
