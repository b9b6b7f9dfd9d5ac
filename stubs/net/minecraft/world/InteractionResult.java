// Stand-in for Minecraft's InteractionResult (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    public boolean m_19077_() { return this == SUCCESS || this == CONSUME; } // consumesAction
}
