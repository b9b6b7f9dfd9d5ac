// Stand-in for Minecraft's Block (the host; not served by any registry): what a block is made of, as plain flags.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    /** air: nothing there; solid: full opaque cube; collides: has a collision shape; needsSupport: must stand on a solid block. */
    public record Properties(boolean air, boolean solid, boolean collides, boolean fluid, boolean needsSupport, int light, Set<TagKey<Block>> tags, Property<?>... properties) {
        public static final Properties SOLID = new Properties(false, true, true, false, false, 0, Set.of());
    }

    private final Properties properties;
    private final BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
        Map<String, Comparable<?>> values = new TreeMap<>();
        for (Property<?> p : properties.properties()) values.put(p.m_61708_(), net.minecraft.core.Direction.NORTH);
        defaultState = new BlockState(this, values);
    }

    public BlockState m_49966_() { return defaultState; } // defaultBlockState
    public boolean air() { return properties.air(); }
    public boolean solid() { return properties.solid(); }
    public boolean collides() { return properties.collides(); }
    public boolean fluid() { return properties.fluid(); }
    public boolean needsSupport() { return properties.needsSupport(); }
    public int light() { return properties.light(); }
    public Set<TagKey<Block>> tags() { return properties.tags(); }
    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
