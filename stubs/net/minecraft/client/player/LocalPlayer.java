// Stand-in for Minecraft's LocalPlayer  (the host; not served by any registry): the client's own player, in the client level.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /**
     * Always false here, unlike Minecraft.
     */
    @Override public boolean m_7500_() { return false; } // isCreative
}
