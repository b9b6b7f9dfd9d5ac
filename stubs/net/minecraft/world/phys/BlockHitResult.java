// Stand-in for Minecraft's BlockHitResult (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos pos;
    private final boolean inside;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        super(location);
        this.direction = direction;
        this.pos = pos;
        this.inside = inside;
    }

    public BlockPos m_82425_() { return pos; } // getBlockPos
    public Direction m_82434_() { return direction; } // getDirection
    public BlockHitResult m_82430_(BlockPos p) { return new BlockHitResult(location, direction, p, inside); } // withPosition
}
