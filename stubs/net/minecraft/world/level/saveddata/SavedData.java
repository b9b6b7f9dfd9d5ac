// Stand-in for Minecraft's SavedData (the host; not served by any registry): data kept per level, saved when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag); // save
    public void m_77762_() { dirty = true; } // setDirty
    public boolean isDirty() { return dirty; }
}
