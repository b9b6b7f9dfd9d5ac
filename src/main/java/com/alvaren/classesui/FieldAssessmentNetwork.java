/*
 * Answers a client's request to assess a living entity with a few lines of text, over a dedicated
 * network channel. The client sends a Request with an entity id and serial. The server throttles
 * each viewer through LAST, builds the lines with describe, and sends back an Answer echoing the
 * id and serial. On the client, FieldObservationClient.receive gets the reply. register must run
 * before either side sends, and LAST is cleared when a player logs out or the server stops.
 */
package com.alvaren.classesui;

import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class FieldAssessmentNetwork {
    private static final String VERSION = "1";

    /**
     * Client and server accept the channel only when the peer reports exactly the version "1".
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("alvaren", "field_knowledge"), () -> VERSION,
        VERSION::equals, VERSION::equals
    );
    /**
     * Server tick of each viewer's last answered request, keyed by player UUID.
     */
    private static final Map<UUID, Integer> LAST = new HashMap<>();

    private FieldAssessmentNetwork() {
    }

    /**
     * Client-to-server query. The serial is returned unchanged in the Answer.
     */
    public record Request(int entityId, int serial) {
    }

    /**
     * Server-to-client reply. The decoder accepts at most 16 lines of 256 characters each.
     */
    public record Answer(int entityId, int serial, List<String> lines) {
    }

    /**
     * Returns no lines when observation is not permitted. Otherwise the name comes first, followed
     * by body-part data for players with a damage model or plain health for everything else.
     */
    public static List<String> describe(ServerPlayer viewer, LivingEntity target) {
        if (!FieldObservation.permitted(viewer, target)) return List.of();
        List<String> output = new ArrayList<>();
        output.add(target.m_5446_().getString());
        if (target instanceof Player patient) {
            AbstractPlayerDamageModel model = CommonUtils.getDamageModel(patient);
            // A player without a damage model falls through to the plain health lines below.
            if (model != null) {
                float health = 0F;
                float capacity = 0F;
                for (AbstractDamageablePart part : model) {
                    health += part.currentHealth;
                    capacity += part.getMaxHealth();
                }
                // The condition is summed health over summed maximum across all parts. For
                // example, parts totalling 12 of 20 show 60%; a capacity of zero shows 0% rather
                // than dividing by zero.
                output.add(String.format(Locale.ROOT, "Body condition: %.0f%%",
                    capacity == 0F ? 0F : 100F * health / capacity));
                if (model.HEAD.currentHealth <= 0F || model.BODY.currentHealth <= 0F) {
                    output.add("Critical injury");
                }
                // Viewers with role 6 see every part's health when within a squared distance of
                // 36, which is 6 blocks. Farther away they get the approach hint instead.
                if (ClassRules.role(viewer) == 6 && viewer.m_20280_(patient) <= 36D) {
                    for (AbstractDamageablePart part : model) {
                        output.add(part.part.name().toLowerCase(Locale.ROOT).replace('_', ' ')
                            + String.format(Locale.ROOT, ": %.1f / %d", part.currentHealth, part.getMaxHealth()));
                    }
                } else if (ClassRules.role(viewer) == 6) {
                    output.add("Approach within 6 blocks to examine injuries.");
                }
                return output;
            }
        }
        // Health is shown as current over maximum. A role 6 viewer within 6 blocks also sees the
        // names of at most three active effects.
        output.add(String.format(Locale.ROOT, "Health: %.1f / %.1f", target.m_21223_(), target.m_21233_()));
        if (ClassRules.role(viewer) == 6 && viewer.m_20280_(target) <= 36D) {
            target.m_21220_().stream().limit(3)
                .forEach(effect -> output.add(effect.m_19544_().m_19482_().getString()));
        }
        return output;
    }

    public static void register() {
        CHANNEL.messageBuilder(Request.class, 0, NetworkDirection.PLAY_TO_SERVER)
            .encoder((message, buffer) -> {
                buffer.m_130130_(message.entityId);
                buffer.m_130130_(message.serial);
            })
            .decoder(buffer -> new Request(buffer.m_130242_(), buffer.m_130242_()))
            .consumerMainThread((message, contextSupplier) -> {
                // A missing sender gets no reply, but the packet is still marked handled.
                ServerPlayer viewer = contextSupplier.get().getSender();
                if (viewer != null) {
                    // Answer each viewer at most once every 5 server ticks.
                    int tick = viewer.f_8924_.m_129921_();
                    Integer previous = LAST.get(viewer.m_20148_());
                    // Example: a request answered at tick 100 blocks further answers until tick
                    // 105. Throttled requests are dropped without any reply.
                    if (previous == null || tick - previous >= 5) {
                        LAST.put(viewer.m_20148_(), tick);
                        Entity entity = viewer.m_9236_().m_6815_(message.entityId);
                        // An unknown or non-living entity still gets an Answer, with no lines.
                        List<String> lines = entity instanceof LivingEntity living ? describe(viewer, living) : List.of();
                        CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                            new Answer(message.entityId, message.serial, lines));
                    }
                }
                contextSupplier.get().setPacketHandled(true);
            })
            .add();
        CHANNEL.messageBuilder(Answer.class, 1, NetworkDirection.PLAY_TO_CLIENT)
            .encoder((message, buffer) -> {
                buffer.m_130130_(message.entityId);
                buffer.m_130130_(message.serial);
                buffer.m_130130_(message.lines.size());
                for (String line : message.lines) buffer.m_130072_(line, 256);
            })
            .decoder(buffer -> {
                int entityId = buffer.m_130242_();
                int serial = buffer.m_130242_();
                int count = buffer.m_130242_();
                // Rejects line counts outside 0 to 16 before reading any strings, so a bad count
                // cannot drive an oversized loop.
                if (count < 0 || count > 16) {
                    throw new IllegalArgumentException("Invalid assessment length");
                }
                List<String> lines = new ArrayList<>();
                for (int index = 0; index < count; index++) lines.add(buffer.m_130136_(256));
                return new Answer(entityId, serial, List.copyOf(lines));
            })
            .consumerMainThread((message, contextSupplier) -> {
                // Runs only on the client distribution, so the dedicated server never loads the
                // client receiver.
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> FieldObservationClient.receive(message));
                contextSupplier.get().setPacketHandled(true);
            })
            .add();
    }

    /**
     * Called on the client; the reply arrives asynchronously and is matched by entity id and
     * serial.
     */
    public static void request(int entityId, int serial) {
        CHANNEL.sendToServer(new Request(entityId, serial));
    }

    /**
     * Forgetting the viewer on logout keeps LAST from growing with departed players.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST.remove(event.getEntity().m_20148_());
    }

    /**
     * Clears throttle state so it does not carry over into a later server run in the same process.
     */
    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        LAST.clear();
    }
}
