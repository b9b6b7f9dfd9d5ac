// Stand-in for Minecraft's BlockHitResult (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos pos;
    private final boolean inside;
    private boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        super(location);
        this.direction = direction;
        this.pos = pos;
        this.inside = inside;
    }

    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos pos) { BlockHitResult r = new BlockHitResult(location, direction, pos, false); r.miss = true; return r; } // miss
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; } // getType
    public BlockPos m_82425_() { return pos; } // getBlockPos
    public Direction m_82434_() { return direction; } // getDirection
    /**
     * Drops the miss flag in this stub; Minecraft's withPosition keeps it.
     */
    public BlockHitResult m_82430_(BlockPos p) { return new BlockHitResult(location, direction, p, inside); } // withPosition
}
