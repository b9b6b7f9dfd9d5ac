// Stand-in for Blaze3D's PoseStack (the host's renderer; not served by any registry): a stack of translations, nothing rendered.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> poses = new ArrayDeque<>(java.util.List.of(new double[3]));

    public void m_85836_() { poses.push(poses.peek().clone()); } // pushPose
    public void m_85849_() { poses.pop(); } // popPose
    public void m_85837_(double x, double y, double z) { double[] p = poses.peek(); p[0] += x; p[1] += y; p[2] += z; } // translate
    public void m_252880_(float x, float y, float z) { m_85837_(x, y, z); } // translate
    /** The current translation and the stack depth (1 when balanced). */
    public double[] translation() { return poses.peek().clone(); }
    public int depth() { return poses.size(); }
}
