// Stand-in for Jade's JadeBeforeRenderCallback (not served by any registry): runs before a tooltip is drawn; true cancels it.
package snownee.jade.api.callback;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import snownee.jade.api.Accessor;
import snownee.jade.api.ITooltip;

public interface JadeBeforeRenderCallback {
    boolean beforeRender(ITooltip tooltip, Rect2i rect, GuiGraphics graphics, Accessor<?> accessor, ColorSetting color);

    class ColorSetting {}
}
