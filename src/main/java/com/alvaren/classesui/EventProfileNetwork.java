/*
 * Defines the "alvaren:event_profile" channel and the four messages that let a client view and
 * submit a world event profile and switch prone stance. Clients send Request or Submit, and the
 * server answers with a State built by sendState, which the client passes to RegionalEventScreen.
 * Submits go through EventAuthority, and the sender gets a chat line saying whether the profile
 * was applied, kept local or rejected. register must run before any packet is sent. On login each
 * player is sent State, and players who can edit are also asked for their profile.
 */
package com.alvaren.classesui;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Payloads are bounded and all server changes are executed on the main
 * thread.
 *
 * Packet ids: request=0, submit=1, state=2, prone=3. */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class EventProfileNetwork {
    /**
     * Both sides accept version "1" or an absent channel, so a peer without the channel can still
     * connect; sendState checks presence before sending.
     */
    static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("alvaren", "event_profile"), () -> "1",
            v -> v.equals("1") || v.equals(NetworkRegistry.ABSENT),
            v -> v.equals("1") || v.equals(NetworkRegistry.ABSENT));
    record Request() {}
    record Submit(UUID token, String json) {}
    record Prone(boolean active) {}
    record State(boolean writable, boolean requestProfile, UUID token, String catalog, String status) {}

    static void register() {
        // Each encoder and decoder pair must write and read the same fields in the same order, and
        // each id must match on both sides.
        CHANNEL.messageBuilder(Prone.class, 3, NetworkDirection.PLAY_TO_SERVER)
                .encoder((p, b) -> b.writeBoolean(p.active)).decoder(b -> new Prone(b.readBoolean()))
                .consumerMainThread((p, c) -> {
                    ServerPlayer sender = c.get().getSender();
                    if (sender != null) ProneStance.apply(sender, p.active);
                    c.get().setPacketHandled(true);
                }).add();
        CHANNEL.messageBuilder(Request.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder((p, b) -> {}).decoder(b -> new Request()).consumerMainThread((p, c) -> {
                    ServerPlayer sender = c.get().getSender();
                    if (sender != null) sendState(sender, false);
                    c.get().setPacketHandled(true);
                }).add();
        // The token is written before the JSON, and the JSON is capped at 24,000 in both the
        // encoder and the decoder.
        CHANNEL.messageBuilder(Submit.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .encoder((p, b) -> { b.m_130077_(p.token); b.m_130072_(p.json, 24_000); })
                .decoder(b -> new Submit(b.m_130259_(), b.m_130136_(24_000)))
                .consumerMainThread((p, c) -> {
                    ServerPlayer sender = c.get().getSender();
                    if (sender != null) {
                        // Any RuntimeException from accept is turned into a rejection message so
                        // it does not escape the handler.
                        try {
                            boolean ok = EventAuthority.accept(sender, p.token, p.json);
                            sender.m_213846_(Component.m_237113_(ok
                                    ? "World event profile applied." : "Profile saved locally; server settings were not changed."));
                        } catch (RuntimeException ex) {
                            sender.m_213846_(Component.m_237113_("Event profile rejected: invalid settings."));
                        }
                        // State is sent again after every submit, whatever the outcome, so the
                        // client sees the current token and status.
                        sendState(sender, false);
                    }
                    c.get().setPacketHandled(true);
                }).add();
        CHANNEL.messageBuilder(State.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((p, b) -> {
                    // The order writable, requestProfile, token, catalog, status must match the
                    // decoder; status is capped at 512, catalog at 24,000.
                    b.writeBoolean(p.writable); b.writeBoolean(p.requestProfile); b.m_130077_(p.token);
                    b.m_130072_(p.catalog, 24_000); b.m_130072_(p.status, 512); })
                .decoder(b -> new State(b.readBoolean(), b.readBoolean(), b.m_130259_(), b.m_130136_(24_000), b.m_130136_(512)))
                .consumerMainThread((p, c) -> {
                    // DistExecutor makes sure the client-only screen class is only reached on the
                    // client distribution.
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> RegionalEventScreen.receive(p));
                    c.get().setPacketHandled(true);
                }).add();
    }

    /**
     * The catalog is sent as a JSON array of the regional definition keys; Request and Submit
     * replies pass requestProfile as false.
     */
    static void sendState(ServerPlayer p, boolean requestProfile) {
        // The version check lets the channel be absent, so nothing is sent to a client that lacks
        // it.
        if (!CHANNEL.isRemotePresent(p.f_8906_.f_9742_)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new State(EventAuthority.canEdit(p),
                requestProfile, EventAuthority.token(p), EventProfile.JSON.toJson(
                        RegionalCatalog.get().definitions().keySet()),
                EventAuthority.status(p.f_8924_)));
    }
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        // requestProfile is true only for players who pass canEdit.
        if (e.getEntity() instanceof ServerPlayer p) sendState(p, EventAuthority.canEdit(p));
    }
}
