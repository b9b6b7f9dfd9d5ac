// Stand-in for Minecraft's Block (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    private final BlockState defaultState;
    private final boolean requiresTool;

    public Block() { this(false); }
    public Block(boolean requiresTool) { this.requiresTool = requiresTool; defaultState = new BlockState(this, 0); }

    public BlockState m_49966_() { return defaultState; } // defaultBlockState
    public boolean requiresTool() { return requiresTool; }
    @Override public Item m_5456_() { return BuiltInRegistries.f_257033_.m_7745_(BuiltInRegistries.f_256975_.m_7981_(this)); } // asItem
    public MutableComponent m_49954_() { return Component.m_237113_(BuiltInRegistries.f_256975_.m_7981_(this).m_135815_()); } // getName
    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
