/*
 * Defines the mod's progression network channel, with three client-to-server messages (Input,
 * Request, Submit) and one server-to-client State message. The server handlers in register check
 * the sender. Request and Submit are throttled through the REQUESTS map of the last accepted
 * counter value per player UUID. A successful Submit changes the global rates and broadcasts State
 * to every player. send builds State from the current settings and the player's progression
 * snapshot, and forget and clear remove throttle entries.
 */
package com.alvaren.classesui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ProgressionNetwork {
    private static final String VERSION = "3.2";
    /**
     * Both acceptance predicates accept only the exact VERSION string, so a peer that reports any
     * other version is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("alvaren", "progression"), () -> VERSION,
            version -> VERSION.equals(version), version -> VERSION.equals(version));
    /**
     * Last accepted m_129921_ value per player. It is only touched from main-thread consumers and
     * the forget and clear methods.
     */
    private static final Map<UUID, Integer> REQUESTS = new HashMap<>();

    private ProgressionNetwork() {
    }

    public static void register() {
        // Discriminators 0 to 3 must stay distinct and in step with the peer, since they identify
        // messages on the wire. Input is not throttled.
        CHANNEL.messageBuilder(Input.class, 3, NetworkDirection.PLAY_TO_SERVER)
                .encoder((message, buffer) -> buffer.writeBoolean(message.movement))
                .decoder(buffer -> new Input(buffer.readBoolean()))
                .consumerMainThread((message, context) -> {
                    ServerPlayer player = context.get().getSender();
                    if (player != null) {
                        ProgressionActivity.input(player, message.movement);
                    }
                    // Marked handled even when the sender is null, so the packet is never left
                    // unhandled.
                    context.get().setPacketHandled(true);
                }).add();
        CHANNEL.messageBuilder(Request.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder((message, buffer) -> {})
                .decoder(buffer -> new Request())
                .consumerMainThread((message, context) -> {
                    ServerPlayer player = context.get().getSender();
                    if (allowed(player)) {
                        send(player, false);
                    }
                    context.get().setPacketHandled(true);
                }).add();
        CHANNEL.messageBuilder(Submit.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .encoder((message, buffer) -> {
                    buffer.writeLong(message.revision);
                    buffer.writeDouble(message.gain);
                    buffer.writeDouble(message.loss);
                })
                .decoder(buffer -> new Submit(buffer.readLong(), buffer.readDouble(), buffer.readDouble()))
                .consumerMainThread((message, context) -> {
                    ServerPlayer player = context.get().getSender();
                    if (allowed(player)) {
                        // A sender without permission still gets a fresh State at the end, so the
                        // client's screen shows the unchanged values.
                        if (!canConfigure(player)) {
                            player.m_213846_(Component.m_237113_("Only the world owner or a server operator may change progression settings."));
                        } else {
                            try {
                                ProgressionSettings.Snapshot old = ProgressionSettings.get(player.f_8924_);
                                // The current overrides are passed back unchanged, so a Submit can
                                // only replace the global gain and loss rates. Any exception from
                                // change is reported to the player, and nothing is broadcast.
                                ProgressionSettings.change(player.f_8924_, message.revision,
                                        new ProgressionSettings.Rates(message.gain, message.loss),
                                        old.overrides(), player.m_6302_());
                                // Every online player receives the new rates, then the submitter
                                // gets a second State from the send below.
                                broadcast(player.f_8924_);
                                player.m_213846_(Component.m_237113_("Progression settings saved."));
                            } catch (Exception exception) {
                                player.m_213846_(Component.m_237113_("Settings unchanged: " + exception.getMessage()));
                            }
                        }
                        send(player, false);
                    }
                    context.get().setPacketHandled(true);
                }).add();
        CHANNEL.messageBuilder(State.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((message, buffer) -> {
                    // Field order here must match the decoder exactly: tag, long, two doubles, the
                    // int written by m_130130_ and read by m_130242_, then two booleans.
                    buffer.m_130079_(message.data);
                    buffer.writeLong(message.revision);
                    buffer.writeDouble(message.gain);
                    buffer.writeDouble(message.loss);
                    buffer.m_130130_(message.overrides);
                    buffer.writeBoolean(message.writable);
                    buffer.writeBoolean(message.open);
                })
                .decoder(buffer -> new State(buffer.m_130260_(), buffer.readLong(), buffer.readDouble(),
                        buffer.readDouble(), buffer.m_130242_(), buffer.readBoolean(), buffer.readBoolean()))
                .consumerMainThread((message, context) -> {
                    // Routed through DistExecutor so the client-only screen code runs only on the
                    // client side.
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ProgressionScreen.receive(message));
                    context.get().setPacketHandled(true);
                }).add();
    }

    /**
     * Accepts at most one message per player every 5 counter steps. After an accept at 100, 104 is
     * refused and 105 is accepted. A refused message does not move the stored value.
     */
    private static boolean allowed(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        int now = player.f_8924_.m_129921_();
        Integer old = REQUESTS.get(player.m_20148_());
        if (old != null && now - old < 5) {
            return false;
        }
        REQUESTS.put(player.m_20148_(), now);
        return true;
    }

    /**
     * Skips fake players and connections without the channel, so broadcast can call it for every
     * player.
     */
    public static void send(ServerPlayer player, boolean open) {
        if (player instanceof FakePlayer || player.f_8906_ == null
                || player.f_8906_.f_9742_.channel() == null
                || !CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            return;
        }
        ProgressionSettings.Snapshot settings = ProgressionSettings.get(player.f_8924_);
        // State carries only the number of overrides, not their contents. Its writable flag tells
        // the client whether a Submit from this player would be applied.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new State(ProgressionService.snapshot(player), settings.revision(),
                        settings.global().gain(), settings.global().loss(),
                        settings.overrides().size(), canConfigure(player), open));
    }

    /**
     * True when m_20310_(2) holds, or when m_6982_() is false and m_7779_ accepts the player's
     * profile. The && binds tighter than ||.
     */
    public static boolean canConfigure(ServerPlayer player) {
        return player.m_20310_(2) || !player.f_8924_.m_6982_()
                && player.f_8924_.m_7779_(player.m_36316_());
    }

    public static void broadcast(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            send(player, false);
        }
    }

    /**
     * Client-side senders. Their replies and effects depend on the server's throttle and
     * permission checks.
     */
    public static void request() {
        CHANNEL.sendToServer(new Request());
    }

    public static void input(boolean movement) {
        CHANNEL.sendToServer(new Input(movement));
    }

    public static void submit(long revision, double gain, double loss) {
        CHANNEL.sendToServer(new Submit(revision, gain, loss));
    }

    /**
     * Removes one player's throttle entry, so that player's next message is accepted at once.
     */
    public static void forget(UUID player) {
        REQUESTS.remove(player);
    }

    public static void clear() {
        REQUESTS.clear();
    }

    public record Request() {
    }

    public record Submit(long revision, double gain, double loss) {
    }

    public record Input(boolean movement) {
    }

    /**
     * overrides is a count of override entries, not the entries themselves.
     */
    public record State(CompoundTag data, long revision, double gain, double loss,
                        int overrides, boolean writable, boolean open) {
    }
}
