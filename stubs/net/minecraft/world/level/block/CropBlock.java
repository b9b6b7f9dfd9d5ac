// Stand-in for Minecraft's CropBlock (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class CropBlock extends Block {
    public int m_7419_() { return 7; } // getMaxAge
    public boolean m_52307_(BlockState state) { return state.age() >= m_7419_(); } // isMaxAge
    /**
     * Ages above 7 are clamped to 7 here, where the game throws for an age out of range.
     */
    public BlockState m_52289_(int age) { return new BlockState(this, Math.min(age, m_7419_())); } // getStateForAge
}
