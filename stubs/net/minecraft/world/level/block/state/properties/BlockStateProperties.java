// Stand-in for Minecraft's BlockStateProperties (the host; not served by any registry): only the properties this mod names.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /**
     * Lists no possible values here, while the game's lists the four horizontal directions.
     */
    public static final Property<Direction> f_61374_ = new Property<>("facing"); // HORIZONTAL_FACING
    public static final BooleanProperty f_61447_ = new BooleanProperty("persistent"); // PERSISTENT
    public static final BooleanProperty f_155977_ = new BooleanProperty("berries"); // BERRIES

    private BlockStateProperties() {}
}
