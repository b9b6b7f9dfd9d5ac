// Stand-in for Minecraft's IntegerProperty (the host; not served by any registry): a block-state property over min..max.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

public class IntegerProperty extends Property<Integer> {
    /**
     * Any min and max are taken here, while the game throws for a min below 0 or a max not above
     * min.
     */
    public IntegerProperty(String name, int min, int max) { super(name, IntStream.rangeClosed(min, max).boxed().toList()); }
}
