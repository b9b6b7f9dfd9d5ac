// Stand-in for Jade's Accessor (not served by any registry): what the crosshair looks at, with its picked item.
package snownee.jade.api;

import net.minecraft.world.item.ItemStack;

public interface Accessor<T> {
    ItemStack getPickedResult();
}
