// Stand-in for Minecraft's CommandSource (the host; not served by any registry): only the members this mod calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void m_213846_(Component message); // sendSystemMessage
}
