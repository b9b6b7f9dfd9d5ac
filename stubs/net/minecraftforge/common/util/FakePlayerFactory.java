// Stand-in for Forge's FakePlayerFactory (Forge is the host; not served by any registry): one server-side player per
// profile and level, never logged in.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class FakePlayerFactory {
    private static final Map<List<Object>, ServerPlayer> PLAYERS = new HashMap<>();

    private FakePlayerFactory() {}

    public static ServerPlayer get(ServerLevel level, GameProfile profile) {
        // Unlike Forge, this hands out a plain ServerPlayer, not a FakePlayer.
        return PLAYERS.computeIfAbsent(List.of(level, profile.getId()), k -> new ServerPlayer(level.m_7654_(), level, profile));
    }
}
