// Stand-in for Minecraft's LocalPlayer (the host; not served by any registry): the client's player, kept where the
// server says its player is (the host's stand-in for position sync).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, GameProfile profile, ServerPlayer server) { super(level, profile); this.server = server; sync(); }

    public void sync() { m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_()); }
    @Override public boolean m_7500_() { return server.m_7500_(); } // isCreative
    @Override public boolean m_5833_() { return server.m_5833_(); } // isSpectator
}
