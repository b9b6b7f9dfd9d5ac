// Stand-in for Minecraft's VoxelShape (the host; not served by any registry): a block's boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public List<AABB> m_83299_() { return boxes; } // toAabbs
    public boolean m_83281_() { return boxes.isEmpty(); } // isEmpty

    /** The nearest entry of the segment into the shape placed at pos, with the face it crosses; null if it misses. */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) { // clip
        Vec3 best = null;
        AABB hitBox = null;
        for (AABB b : boxes) {
            AABB box = new AABB(b.f_82288_ + pos.m_123341_(), b.f_82289_ + pos.m_123342_(), b.f_82290_ + pos.m_123343_(),
                    b.f_82291_ + pos.m_123341_(), b.f_82292_ + pos.m_123342_(), b.f_82293_ + pos.m_123343_());
            Optional<Vec3> p = box.m_82371_(from, to);
            if (p.isPresent() && (best == null || p.get().m_82557_(from) < best.m_82557_(from))) { best = p.get(); hitBox = box; }
        }
        // A start inside a box gives from itself with inside true, and a zero-length segment is
        // not rejected, unlike Minecraft, which returns null below a squared length of 1.0E-7 and
        // places an inside hit slightly ahead of from.
        return best == null ? null : new BlockHitResult(best, face(hitBox, best, to.m_82546_(from)), pos, best.equals(from));
    }

    private static Direction face(AABB b, Vec3 p, Vec3 d) {
        double e = 1.0E-7;
        if (d.f_82479_ > 0 && Math.abs(p.f_82479_ - b.f_82288_) < e) return Direction.WEST;
        if (d.f_82479_ < 0 && Math.abs(p.f_82479_ - b.f_82291_) < e) return Direction.EAST;
        if (d.f_82480_ > 0 && Math.abs(p.f_82480_ - b.f_82289_) < e) return Direction.DOWN;
        if (d.f_82480_ < 0 && Math.abs(p.f_82480_ - b.f_82292_) < e) return Direction.UP;
        if (d.f_82481_ > 0 && Math.abs(p.f_82481_ - b.f_82290_) < e) return Direction.NORTH;
        if (d.f_82481_ < 0 && Math.abs(p.f_82481_ - b.f_82293_) < e) return Direction.SOUTH;
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        if (ax >= ay && ax >= az) return d.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return d.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        return d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }
}
