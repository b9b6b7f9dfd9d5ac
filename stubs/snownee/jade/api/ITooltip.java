// Stand-in for Jade's ITooltip (not served by any registry): the lines of a Jade tooltip.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void clear();
    void add(Component line);
    boolean isEmpty();
}
