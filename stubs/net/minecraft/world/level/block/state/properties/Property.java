// Stand-in for Minecraft's Property (the host; not served by any registry): a named block state property.
package net.minecraft.world.level.block.state.properties;

public class Property<T extends Comparable<T>> {
    private final String name;

    public Property(String name) { this.name = name; }

    public String m_61708_() { return name; } // getName
}
