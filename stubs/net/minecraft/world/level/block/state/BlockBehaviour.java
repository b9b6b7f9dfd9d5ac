// Stand-in for Minecraft's BlockBehaviour (the host; not served by any registry): only the state base the mod's block-tick hook names.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    public abstract static class BlockStateBase {}
}
