// Stand-in for Minecraft's PauseScreen (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen(boolean showMenu) { super(Component.m_237113_("Game Menu")); }
}
