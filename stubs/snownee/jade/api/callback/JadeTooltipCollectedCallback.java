// Stand-in for Jade's JadeTooltipCollectedCallback (not served by any registry): runs once a tooltip's lines are collected.
package snownee.jade.api.callback;

import snownee.jade.api.Accessor;
import snownee.jade.api.ITooltip;

public interface JadeTooltipCollectedCallback {
    void onTooltipCollected(ITooltip tooltip, Accessor<?> accessor);
}
