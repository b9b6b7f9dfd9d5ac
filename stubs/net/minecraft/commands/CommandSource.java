// Stand-in for Minecraft's CommandSource (the host; not served by any registry): who receives command feedback.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void m_213846_(Component message); // sendSystemMessage
}
