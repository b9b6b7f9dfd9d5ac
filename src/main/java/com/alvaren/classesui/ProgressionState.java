package com.alvaren.classesui;

import net.minecraft.nbt.CompoundTag;

public final class ProgressionState {
    private ProgressionState() {}

    /**
     * getCompound hands back a detached empty tag for a missing key, so the child is put into the
     * parent first and writes to it are kept.
     */
    public static CompoundTag child(CompoundTag parent, String key) {
        if (!parent.m_128425_(key, 10)) parent.m_128365_(key, new CompoundTag());
        return parent.m_128469_(key);
    }
}
