package com.alvaren.classesui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Each player's progression, kept in a profile under the persisted part of the player's data so
 * it survives death: "xp" holds whole XP per track, "tracks" the debt, peak and learned
 * techniques per track, "role" the role last seen and "pending" the active ticks not yet decayed.
 */
public final class ProgressionService {
    private ProgressionService() {}

    public static CompoundTag profile(ServerPlayer player) {
        return ProgressionState.child(ProgressionState.child(player.getPersistentData(), Player.PERSISTED_NBT_TAG), "iwh_progression");
    }
    public static CompoundTag track(ServerPlayer player, String track) {
        return ProgressionState.child(ProgressionState.child(profile(player), "tracks"), track);
    }
    /**
     * The profile is saved with the player's own data, so there is nothing to flag.
     */
    public static void dirty(ServerPlayer player) {}

    public static long xp(ServerPlayer player, String track) { return profile(player).m_128469_("xp").m_128454_(track); }
    public static int peak(ServerPlayer player, String track) {
        return profile(player).m_128469_("tracks").m_128469_(track).m_128451_("peak");
    }
    /**
     * XP minus debt, never negative; the same value the client mirror levels from.
     */
    private static double value(ServerPlayer player, String track) {
        CompoundTag profile = profile(player);
        return Math.max(0, profile.m_128469_("xp").m_128454_(track)
                - profile.m_128469_("tracks").m_128469_(track).m_128459_("debt"));
    }
    public static int level(ServerPlayer player, String track) {
        return Math.min(ProgressionDefinitions.cap(ClassRules.role(player), track), ProgressionMath.level(value(player, track)));
    }
    /**
     * Stores a fractional value as whole XP rounded up plus the fraction owed as debt, e.g. 379.3
     * is kept as 380 XP with 0.7 debt.
     */
    private static void store(ServerPlayer player, String track, double value) {
        long whole = (long) Math.ceil(value);
        ProgressionState.child(profile(player), "xp").m_128356_(track, whole);
        track(player, track).m_128347_("debt", whole - value);
    }
    /**
     * Adds XP up to the personal cap. A new peak on a profession track learns everything that
     * profession unlocks up to that level; nothing learned is ever taken away.
     */
    private static void add(ServerPlayer player, String track, double amount) {
        store(player, track, ProgressionMath.reward(value(player, track), amount,
                ProgressionDefinitions.cap(ClassRules.role(player), track)));
        CompoundTag data = track(player, track); int level = level(player, track);
        if (level <= data.m_128451_("peak")) return;
        data.m_128405_("peak", level);
        if (track.startsWith(ProgressionDefinitions.PROF))
            learn(data, ProgressionDefinitions.BY_ID.get(track.substring(ProgressionDefinitions.PROF.length())), level);
    }
    private static void learn(CompoundTag track, ProgressionDefinitions.Role role, int peak) {
        CompoundTag learned = ProgressionState.child(track, "learned");
        for (JsonElement e : role.data().getAsJsonArray("unlocks")) {
            JsonObject unlock = e.getAsJsonObject();
            if (unlock.get("level").getAsInt() <= peak) learned.m_128379_(unlock.get("id").getAsString(), true);
        }
        // Production perks follow their twoAt/threeAt levels; a JSON null threeAt means no 3x tier.
        if (role.data().has("production")) for (JsonElement e : role.data().getAsJsonArray("production")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("twoAt").getAsInt() <= peak) learned.m_128379_(t.get("twoPerkId").getAsString(), true);
            if (!t.get("threeAt").isJsonNull() && t.get("threeAt").getAsInt() <= peak)
                learned.m_128379_(t.get("threePerkId").getAsString(), true);
        }
        ProgressionCraftsmanship.learn(role.number(), peak, learned);
    }
    /**
     * Training XP: scaled by the world gain rate for the track, 1.5 on a specialty and the
     * track's base scale, plus the novice bonus that fades out by level 12. The pool is not used.
     */
    public static void award(ServerPlayer player, String track, double xp, String pool) {
        int role = ClassRules.role(player);
        double amount = xp * ProgressionSettings.get(player.f_8924_).gain(track)
                * ProgressionDefinitions.specialization(role, track) * ProgressionDefinitions.baseScale(track);
        add(player, track, amount + ProgressionMath.novice(level(player, track), amount));
    }
    /**
     * Raw XP from an operator: no rates, only the personal cap. Starter items are never given.
     */
    public static void adminXp(ServerPlayer player, String track, long xp, boolean starterItems) { add(player, track, xp); }
    public static void skill(ServerPlayer player, String skill, double xp) {
        award(player, ProgressionDefinitions.track(skill), xp, "");
    }
    /**
     * Pays the xp of the skill's own rate action with that id, times the amount.
     */
    public static void skillAction(ServerPlayer player, String skill, String action, double amount) {
        for (JsonElement e : ProgressionDefinitions.SKILLS.get(skill).rate().getAsJsonArray("actions")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsString().equals(action)) skill(player, skill, a.get("xp").getAsDouble() * amount);
        }
    }
    /**
     * Profession XP for an action the current role lists; other roles, and role 0, earn nothing.
     */
    public static void action(ServerPlayer player, String action, double amount) {
        JsonObject a = ProgressionDefinitions.action(ClassRules.role(player), action);
        if (a == null) return;
        ProgressionDefinitions.Role role = ProgressionDefinitions.ROLES.get(ClassRules.role(player));
        award(player, ProgressionDefinitions.profession(role.id()),
                a.get("xp").getAsDouble() * amount * ProgressionDefinitions.number(a, "xpScale", 1.0),
                role.rate().get("pool").getAsString());
    }

    public static void activeTicks(ServerPlayer player, int ticks) {
        CompoundTag profile = profile(player);
        profile.m_128356_("active", profile.m_128454_("active") + ticks);
        profile.m_128356_("pending", profile.m_128454_("pending") + ticks);
    }
    /**
     * Decays every track for the active ticks gathered since the last settle, under the role they
     * were played in and the world decay rate; offline time never counts.
     */
    public static void settle(ServerPlayer player) {
        CompoundTag profile = profile(player); long ticks = profile.m_128454_("pending");
        if (ticks <= 0) return;
        int role = profile.m_128451_("role"); ProgressionSettings.Snapshot rates = ProgressionSettings.get(player.f_8924_);
        for (String track : ProgressionDefinitions.tracks()) {
            double value = value(player, track);
            if (value > 0) store(player, track, ProgressionMath.decay(value, ProgressionDefinitions.cap(role, track),
                    ProgressionDefinitions.reference(track), ProgressionDefinitions.specialization(role, track),
                    ProgressionDefinitions.baseScale(track) * rates.loss(track), ticks));
        }
        profile.m_128473_("pending");
    }
    /**
     * Settles the pending decay under the old role before the new one is recorded.
     */
    public static void roleChanged(ServerPlayer player) {
        CompoundTag profile = profile(player); int role = ClassRules.role(player);
        if (profile.m_128451_("role") == role) return;
        settle(player); profile.m_128405_("role", role);
    }
    /**
     * Clears XP, debt, peaks and learned techniques; active time and travel records stay.
     */
    public static void reset(ServerPlayer player) {
        CompoundTag profile = profile(player); profile.m_128473_("xp"); profile.m_128473_("tracks");
    }
    /**
     * The client mirror read by ProgressionClientState: initialized, role, xp and tracks.
     */
    public static CompoundTag snapshot(ServerPlayer player) {
        CompoundTag profile = profile(player), out = new CompoundTag();
        out.m_128379_("initialized", true); out.m_128405_("role", ClassRules.role(player));
        out.m_128365_("xp", ProgressionState.child(profile, "xp").m_6426_());
        out.m_128365_("tracks", ProgressionState.child(profile, "tracks").m_6426_());
        return out;
    }

    /**
     * Level of a track for either side: the client player reads the synced mirror.
     */
    private static int current(Player player, String track) {
        return player.m_9236_().f_46443_ ? ProgressionClientState.level(track) : level((ServerPlayer) player, track);
    }
    /**
     * Profession level of the current role, 0 without one.
     */
    public static int mastery(Player player) {
        ProgressionDefinitions.Role role = ProgressionDefinitions.ROLES.get(ClassRules.role(player));
        return role == null ? 0 : current(player, ProgressionDefinitions.profession(role.id()));
    }
    public static boolean learned(Player player, String id) {
        if (player.m_9236_().f_46443_) return ProgressionClientState.learned(id);
        ProgressionDefinitions.Role role = ProgressionDefinitions.ROLES.get(ClassRules.role(player));
        return role != null && profile((ServerPlayer) player).m_128469_("tracks")
                .m_128469_(ProgressionDefinitions.profession(role.id())).m_128469_("learned").m_128471_(id);
    }
    /**
     * Skill bonus as a fraction: ordinaryMax percent at level 100, scaled by ProgressionMath.fraction;
     * an unknown or empty skill gives 0.
     */
    public static double bonus(Player player, String skill) {
        ProgressionDefinitions.Skill s = ProgressionDefinitions.SKILLS.get(skill);
        return s == null ? 0 : s.maximum() * ProgressionMath.fraction(current(player, ProgressionDefinitions.track(skill))) / 100.0;
    }
    /**
     * Value of one of the current role's exclusive effects, in the effect's own unit, from the
     * at10, at40 and end anchors by profession level; 0 when the role has no such effect.
     */
    public static double effect(Player player, String id) {
        ProgressionDefinitions.Role role = ProgressionDefinitions.ROLES.get(ClassRules.role(player));
        if (role == null) return 0;
        for (JsonElement e : role.data().getAsJsonArray("exclusive")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) return ProgressionMath.interpolate(
                    current(player, ProgressionDefinitions.profession(role.id())),
                    o.get("at10").getAsDouble(), o.get("at40").getAsDouble(), o.get("end").getAsDouble());
        }
        return 0;
    }
    /**
     * Percentage points the current role loses on one stat with a weapon family, from the role's
     * "penalties" {family: {stat: value}}; 0 when not listed.
     */
    public static double penalty(Player player, String family, String stat) {
        ProgressionDefinitions.Role role = ProgressionDefinitions.ROLES.get(ClassRules.role(player));
        if (role == null || !role.data().has("penalties") || !role.data().getAsJsonObject("penalties").has(family)) return 0;
        return ProgressionDefinitions.number(role.data().getAsJsonObject("penalties").getAsJsonObject(family), stat, 0);
    }
    /**
     * Output multiplier for a production family of the current role: 2 or 3 once the matching
     * perk is learned, otherwise 1.
     */
    public static int production(Player player, String family) {
        ProgressionDefinitions.Role role = ProgressionDefinitions.ROLES.get(ClassRules.role(player));
        if (role != null && role.data().has("production")) for (JsonElement e : role.data().getAsJsonArray("production")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("family").getAsString().equals(family)) return ProgressionMath.production(learned(player, t.get("twoPerkId").getAsString()),
                    !t.get("threePerkId").isJsonNull() && learned(player, t.get("threePerkId").getAsString()));
        }
        return 1;
    }
}
