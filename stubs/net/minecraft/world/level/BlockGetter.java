// Stand-in for Minecraft's BlockGetter (the host; not served by any registry): block lookup, the voxel walk and ray clips.
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos); // getBlockState

    /** Calls hit for every block the segment passes, in order, until it returns non-null; otherwise miss. */
    static <T, C> T m_151361_(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> hit, Function<C, T> miss) { // traverseBlocks
        if (from.equals(to)) return miss.apply(context);
        double[] a = {from.f_82479_, from.f_82480_, from.f_82481_}, d = {to.f_82479_ - a[0], to.f_82480_ - a[1], to.f_82481_ - a[2]};
        int[] cell = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(a[i]);
            step[i] = (int) Math.signum(d[i]);
            delta[i] = step[i] == 0 ? Double.MAX_VALUE : 1 / Math.abs(d[i]);
            next[i] = step[i] == 0 ? Double.MAX_VALUE : (step[i] > 0 ? cell[i] + 1 - a[i] : a[i] - cell[i]) * delta[i];
        }
        T result = hit.apply(context, new BlockPos(cell[0], cell[1], cell[2]));
        while (result == null) {
            int i = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[i] > 1) return miss.apply(context);
            cell[i] += step[i];
            next[i] += delta[i];
            result = hit.apply(context, new BlockPos(cell[0], cell[1], cell[2]));
        }
        return result;
    }

    /** The first block whose collision shape the segment enters; a miss is reported at the segment's end. */
    default BlockHitResult m_45547_(ClipContext ctx) { // clip
        // A miss always faces UP here, and fluids are never hit, unlike Minecraft, which faces the
        // miss back along the ray.
        return m_151361_(ctx.from, ctx.to, ctx, (c, pos) -> m_8055_(pos).m_60742_(this, pos, null).m_83220_(c.from, c.to, pos),
                c -> BlockHitResult.m_82426_(c.to, net.minecraft.core.Direction.UP, BlockPos.m_274446_(c.to)));
    }
}
