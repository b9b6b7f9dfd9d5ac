// Stand-in for Airdrop Supply Drops' AirdropEvents (another mod; not served by any registry): the drops running on a
// server; begin starts one at a surface position.
package com.prtsnote.airdrop.server;

import com.prtsnote.airdrop.data.AirdropTypes;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class AirdropEvents {
    public record Drop(UUID id, ServerLevel level, BlockPos pos, AirdropTypes.Type type) {}
    private static final Map<MinecraftServer, AirdropEvents> BY_SERVER = new WeakHashMap<>();
    private final Map<UUID, Drop> drops = new LinkedHashMap<>();

    public static AirdropEvents get(MinecraftServer server) { return BY_SERVER.computeIfAbsent(server, s -> new AirdropEvents()); }

    public Collection<Drop> all() { return drops.values(); }
    public UUID begin(ServerLevel level, BlockPos pos, AirdropTypes.Type type) {
        Drop drop = new Drop(UUID.randomUUID(), level, pos, type);
        drops.put(drop.id(), drop);
        return drop.id();
    }
}
