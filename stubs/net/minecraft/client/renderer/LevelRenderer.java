// Stand-in for Minecraft's LevelRenderer (the host; not served by any registry): records the line boxes asked for, renders nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** A box outline drawn this session: the box and its colour. */
    public record LineBox(AABB box, float r, float g, float b, float a) {}
    public static final List<LineBox> LINE_BOXES = new ArrayList<>();

    /**
     * Records the box instead of drawing it.
     */
    public static void m_109646_(PoseStack pose, VertexConsumer buffer, AABB box, float r, float g, float b, float a) { LINE_BOXES.add(new LineBox(box, r, g, b, a)); } // renderLineBox
}
