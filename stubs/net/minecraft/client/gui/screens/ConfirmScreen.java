// Stand-in for Minecraft's ConfirmScreen (the host; not served by any registry): a question with a yes and a no button.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    protected final BooleanConsumer f_95649_; // callback
    private final Component message, yes, no;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yes, Component no) {
        super(title);
        f_95649_ = callback; this.message = message; this.yes = yes; this.no = no;
    }

    @Override protected void m_7856_() { // init
        m_142416_(Button.m_253074_(yes, b -> f_95649_.accept(true)).m_252987_(f_96543_ / 2 - 155, f_96544_ / 6 + 96, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(no, b -> f_95649_.accept(false)).m_252987_(f_96543_ / 2 + 5, f_96544_ / 6 + 96, 150, 20).m_253136_());
    }

    /**
     * Unlike Minecraft's ConfirmScreen, which renders its background first, this stub draws no
     * background and only records the title and wrapped message text.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) { // render
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
        g.m_280554_(f_96547_, message, f_96543_ / 2 - 150, 90, 300, 0xFFFFFF);
        super.m_88315_(g, mx, my, partial);
    }
}
