/*
 * Decides whose event profile the scheduler uses. Without a lease, the server's saved
 * RegionalHistory policy is authoritative, and players passing the server's m_7779_ check may edit
 * it. grant() gives one player a lease whose accepted profile lives only in memory and overrides
 * that policy until revoke(), a new grant or server stop. accept() checks the caller's edit right
 * and token, stores the parsed profile in the lease or the history, then reschedules and aborts
 * running events the profile disables.
 */
package com.alvaren.classesui;

import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class EventAuthority {

    /**
     * Keyed weakly by server with at most one lease per server; a missing entry means server
     * settings apply.
     */
    static final Map<MinecraftServer, Lease> LEASES = new WeakHashMap<>();

    static final class Lease {
        UUID owner;
        /**
         * Random per lease, so a new grant invalidates the token held by the previous owner.
         */
        UUID token = UUID.randomUUID();
        String name;
        EventProfile accepted;
        /**
         * System.nanoTime of the last accepted update; 0 means none yet.
         */
        long lastUpdate;
    }

    /**
     * Rebuilds the profile from saved history on each call and copies the stored profile so
     * callers can change it; interval bounds of 0 or less fall back to RegionalSettings.
     */
    static EventProfile base(MinecraftServer server) {
        RegionalHistory history = RegionalEventDirector.policy(server);
        EventProfile profile = history.profile == null ? new EventProfile() : history.profile.copy();
        profile.minSeconds = history.intervalMinSeconds > 0 ? history.intervalMinSeconds : RegionalSettings.get().intervalMinSeconds;
        profile.maxSeconds = history.intervalMaxSeconds > 0 ? history.intervalMaxSeconds : RegionalSettings.get().intervalMaxSeconds;
        profile.disabled = new TreeSet<>(history.disabledEvents);
        return profile;
    }

    static EventProfile effective(MinecraftServer server) {
        Lease lease = LEASES.get(server);
        return lease == null || lease.accepted == null ? base(server) : lease.accepted;
    }

    static boolean canEdit(ServerPlayer player) {
        Lease lease = LEASES.get(player.f_8924_);
        return lease != null
            ? lease.owner.equals(player.m_20148_())
            : player.f_8924_.m_7779_(player.m_36316_());
    }

    /**
     * Only the lease owner gets the lease token; accept() requires the sender to echo exactly what
     * this returns.
     */
    static UUID token(ServerPlayer player) {
        Lease lease = LEASES.get(player.f_8924_);
        return lease != null && lease.owner.equals(player.m_20148_()) ? lease.token : new UUID(0, 0);
    }

    /**
     * Replaces any existing lease and drops its accepted profile, so effective() uses base() until
     * the new owner sends a profile.
     */
    static void grant(ServerPlayer player) {
        Lease lease = new Lease();
        lease.owner = player.m_20148_();
        lease.name = player.m_36316_().getName();
        LEASES.put(player.f_8924_, lease);
        EventProfileNetwork.sendState(player, true);
    }

    static void revoke(MinecraftServer server) {
        LEASES.remove(server);
        RegionalEventDirector.reschedule(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) EventProfileNetwork.sendState(player, false);
    }

    static String status(MinecraftServer server) {
        Lease lease = LEASES.get(server);
        if (lease == null) return "Server configuration is authoritative.";
        return "Temporary authority: " + lease.name + " (" +
            (lease.accepted == null ? "waiting for profile" : "profile active") +
            "). Revoke or restart restores server settings.";
    }

    static boolean accept(ServerPlayer sender, UUID token, String rawProfile) {
        // EventProfile.parse throws on bad input rather than returning false, so a malformed
        // profile leaves this method as an exception after the permission checks.
        if (sender == null || !canEdit(sender) || !token(sender).equals(token)) return false;
        EventProfile profile = EventProfile.parse(rawProfile);
        Lease lease = LEASES.get(sender.f_8924_);
        if (lease != null) {
            // Leased profiles are held in memory only and rate-limited to one update per second.
            long now = System.nanoTime();
            // A second update 0.5 s after the last accepted one is refused, and lastUpdate is not
            // moved, so the wait counts from the last success.
            if (lease.lastUpdate != 0 && now - lease.lastUpdate < 1_000_000_000L) return false;
            lease.lastUpdate = now;
            lease.accepted = profile;
        } else {
            RegionalHistory history = RegionalEventDirector.policy(sender.f_8924_);
            history.profile = profile;
            history.intervalMinSeconds = profile.minSeconds;
            history.intervalMaxSeconds = profile.maxSeconds;
            history.disabledEvents.clear();
            history.disabledEvents.addAll(profile.disabled);
            // Marks the saved history with m_77762_ after changing it in place.
            history.m_77762_();
        }
        RegionalEventDirector.reschedule(sender.f_8924_);
        // Runs after rescheduling and stops any running non-ambient job whose definition the new
        // profile disables.
        for (RegionalEventDirector.State state : RegionalEventDirector.STATES.values())
            if (state.job != null && !state.job.event.ambient && profile.disabled.contains(state.job.event.definition)) RegionalEventDirector.abort(state);
        return true;
    }

    @SubscribeEvent public static void stop(ServerStoppedEvent e) { LEASES.remove(e.getServer()); }
}
