// Stand-in for Minecraft's PauseScreen (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.components.Button;

public class PauseScreen extends Screen {
    /**
     * showMenu is ignored here, unlike Minecraft.
     */
    public PauseScreen(boolean showMenu) { super(Component.m_237113_("Game Menu")); }

    @Override protected void m_7856_() { m_142416_(Button.m_253074_(Component.m_237113_("Back to Game"), b -> m_7379_()).m_252987_(f_96543_ / 2 - 102, f_96544_ / 4 + 8, 204, 20).m_253136_()); } // init
}
