// Stand-in for Minecraft's NarratableEntry (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client.gui.narration;

/**
 * Empty here; Minecraft declares narration members.
 */
public interface NarratableEntry {}
