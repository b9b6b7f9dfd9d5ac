/*
 * Server-to-client channel carrying only a UUID, which calls EventButterflyHud.receive on the
 * client. Either side may lack the channel, so players without the mod can still connect, and
 * send() skips them.
 */
package com.alvaren.classesui;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class EventButterflyNetwork {
    static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("alvaren", "event_signal"), () -> "1",
        v -> v.equals("1") || v.equals(NetworkRegistry.ABSENT),
        v -> v.equals("1") || v.equals(NetworkRegistry.ABSENT));

    public record Signal(UUID id) {}

    static void register() {
        CHANNEL.messageBuilder(Signal.class, 0, NetworkDirection.PLAY_TO_CLIENT)
            .encoder((s, b) -> b.m_130077_(s.id()))
            .decoder(b -> new Signal(b.m_130259_()))
            .consumerMainThread((s, c) -> {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> EventButterflyHud.receive(s.id()));
                c.get().setPacketHandled(true);
            }).add();
    }
    static void send(ServerPlayer player, UUID id) {
        if (CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Signal(id));
    }
}
