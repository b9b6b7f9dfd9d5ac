// Stand-in for Jade's client side (not served by any registry): loads @WailaPlugin plugins, then shows a tooltip for what
// the crosshair looks at, running the plugins' callbacks in priority order.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import snownee.jade.api.Accessor;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.callback.JadeBeforeRenderCallback;
import snownee.jade.api.callback.JadeTooltipCollectedCallback;

public final class WailaClientRegistration implements IWailaClientRegistration {
    public static final WailaClientRegistration INSTANCE = new WailaClientRegistration();

    private final List<Map.Entry<Integer, JadeTooltipCollectedCallback>> collected = new ArrayList<>();
    private final List<Map.Entry<Integer, JadeBeforeRenderCallback>> beforeRender = new ArrayList<>();

    @Override public void addTooltipCollectedCallback(int priority, JadeTooltipCollectedCallback callback) { collected.add(Map.entry(priority, callback)); collected.sort(Map.Entry.comparingByKey()); }
    @Override public void addBeforeRenderCallback(int priority, JadeBeforeRenderCallback callback) { beforeRender.add(Map.entry(priority, callback)); beforeRender.sort(Map.Entry.comparingByKey()); }

    /** Jade's plugin loading: each plugin registers its client part. */
    public void load(IWailaPlugin plugin) { plugin.registerClient(this); }

    /** The lines Jade shows for a target whose providers gave these lines; null when a callback cancels the box. */
    public List<String> show(Accessor<?> accessor, List<Component> lines) {
        Tooltip tooltip = new Tooltip(new ArrayList<>(lines));
        for (var c : collected) c.getValue().onTooltipCollected(tooltip, accessor);
        // The rectangle, graphics and colour are fixed dummies here; Jade passes the drawn box's
        // real bounds and context.
        for (var c : beforeRender) if (c.getValue().beforeRender(tooltip, new Rect2i(0, 0, 100, 20), new GuiGraphics(), accessor, new JadeBeforeRenderCallback.ColorSetting())) return null;
        return tooltip.lines.stream().map(Component::getString).toList();
    }

    private record Tooltip(List<Component> lines) implements ITooltip {
        @Override public void clear() { lines.clear(); }
        @Override public void add(Component line) { lines.add(line); }
        @Override public boolean isEmpty() { return lines.isEmpty(); }
    }
}
