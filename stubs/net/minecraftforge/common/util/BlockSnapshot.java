// Stand-in for Forge's BlockSnapshot (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockSnapshot(Level level, BlockPos pos, BlockState state) { this.level = level; this.pos = pos; this.state = state; }

    public BlockPos getPos() { return pos; }
    public Level getLevel() { return level; }
    public BlockState getReplacedBlock() { return state; }
}
