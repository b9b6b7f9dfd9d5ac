/*
 * Server side of a toggled prone stance. Players in ACTIVE are forced into the SWIMMING pose and
 * kept there each tick until allowed fails, they log out or the server stops. CLIENT_ACTIVE holds
 * the local player's UUID as set by the client toggle. ownsPose reads CLIENT_ACTIVE when the
 * level's f_46443_ is set and ACTIVE otherwise.
 */
package com.alvaren.classesui;

import com.tacz.guns.api.item.IGun;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ProneStance {
    static final Set<UUID> ACTIVE = new HashSet<>();
    static UUID CLIENT_ACTIVE;
    public static boolean ownsPose(Player player) {
        return allowed(player) && (player.m_9236_().f_46443_ ? player.m_20148_().equals(CLIENT_ACTIVE)
            : ACTIVE.contains(player.m_20148_()));
    }
    static final UUID SLOW = UUID.fromString("ea60ea68-4c82-4b3e-97bb-108209540fd5");

    static boolean allowed(Player player) {
        // Requires m_6084_ and m_20096_, rejects m_5833_, m_20159_, m_20072_ and m_21255_, and
        // forbids an IGun in the main hand.
        return player.m_6084_() && !player.m_5833_()
                && !player.m_20159_() && !player.m_20072_() && !player.m_21255_()
                && player.m_20096_() && !(player.m_21205_().m_41720_() instanceof IGun);
    }

    /**
     * Leaving acts only for a player who was in ACTIVE, so apply(player, false) on an inactive
     * player does nothing; on both paths the SLOW modifier is passed to m_22120_.
     */
    static void apply(ServerPlayer player, boolean wanted) {
        if (wanted && allowed(player)) {
            ACTIVE.add(player.m_20148_());
            player.m_6858_(false);
            player.setForcedPose(Pose.SWIMMING);
            AttributeInstance movement = player.m_21051_(Attributes.f_22279_);
            if (movement != null) movement.m_22120_(SLOW);
        } else if (ACTIVE.remove(player.m_20148_())) {
            player.setForcedPose(null);
            AttributeInstance movement = player.m_21051_(Attributes.f_22279_);
            if (movement != null) movement.m_22120_(SLOW);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || !ACTIVE.contains(player.m_20148_())) return;
        // Re-applying each tick keeps the forced pose while allowed holds and ends prone as soon
        // as it does not.
        apply(player, allowed(player));
    }

    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) apply(player, false);
    }
    /**
     * Emptying the set keeps UUIDs from one server run out of the next.
     */
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) { ACTIVE.clear(); }
}
