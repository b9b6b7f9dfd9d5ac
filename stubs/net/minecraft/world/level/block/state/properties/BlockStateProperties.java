// Stand-in for Minecraft's BlockStateProperties (the host; not served by any registry): the properties this mod names.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty f_61447_ = new BooleanProperty("persistent"); // PERSISTENT
    public static final BooleanProperty f_155977_ = new BooleanProperty("berries"); // BERRIES

    private BlockStateProperties() {}
}
