// Stand-in for Minecraft's InventoryScreen (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    public InventoryScreen(Player player) { super(Component.m_237113_("Crafting")); }

    /** Forge: the container panel's left and top edges (176 by 166, centred). */
    public int getGuiLeft() { return (f_96543_ - 176) / 2; }
    public int getGuiTop() { return (f_96544_ - 166) / 2; }
}
