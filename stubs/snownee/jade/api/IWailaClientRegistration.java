// Stand-in for Jade's IWailaClientRegistration (not served by any registry): the tooltip callbacks a plugin adds.
package snownee.jade.api;

import snownee.jade.api.callback.JadeBeforeRenderCallback;
import snownee.jade.api.callback.JadeTooltipCollectedCallback;

public interface IWailaClientRegistration {
    void addTooltipCollectedCallback(int priority, JadeTooltipCollectedCallback callback);
    void addBeforeRenderCallback(int priority, JadeBeforeRenderCallback callback);
}
