/*
 * Tracks cumulative per-block damage from kinetic rounds and breaks a block once the accumulated
 * amount reaches a resistance derived from its material and its per-state value. Rules come from
 * datapack JSON through the reload listener, which also passes the penetration file to
 * BallisticPenetration; ammo and hit need rules to be loaded. Each ServerLevel gets a WorldDamage
 * holding an access-ordered map of damaged blocks capped at capacity, plus a map that deduplicates
 * shots. The level tick expires entries every 20 ticks, unload and block-place events drop state,
 * and every dropped entry has its crack overlay cleared by sending stage -1.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.ConcretePowderBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Budgeted, cumulative block damage scaled by destroy time and block material. */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class BallisticDamage {
    /**
     * IGNORED also covers cancelled, re-checked or failed breaks, not just hits that were filtered
     * out.
     */
    public enum Result { IGNORED, DAMAGED, BROKEN }
    /**
     * Power is 0 to 1000 from the profile, and mode is kinetic, explosive or utility. Only kinetic
     * ammo with positive power damages blocks.
     */
    public record Ammo(double power, String mode) {}

    /**
     * Immutable snapshot, replaced whole on each reload.
     */
    private record Rules(Map<String, Ammo> ammo, Map<String, String> aliases,
            Map<String, Double> materials, double fallback,
            int expiry, int capacity, int tickBudget) {}

    /**
     * Null until the first successful load; volatile, so readers see the complete new snapshot
     * once it is assigned.
     */
    private static volatile Rules rules;
    private static final GameProfile PROFILE = new GameProfile(
            UUID.fromString("676cfca8-8ee2-4645-9c9b-a96b012113b8"), "[IWH Ballistics]");
    /**
     * Keyed weakly by level so an unloaded level can be collected; unload also removes its entry
     * explicitly.
     */
    private static final Map<ServerLevel, WorldDamage> WORLDS = new WeakHashMap<>();
    /**
     * Unknown ammo ids already warned about; ammo stops adding once 128 are held, and reload
     * empties the set.
     */
    private static final Set<String> WARNED = new HashSet<>();
    /**
     * Starts at -2,000,000,000 and increases by one for each Damage created, giving each tracked
     * block its own overlay id.
     */
    private static int nextCrackId = -2_000_000_000;

    /**
     * state is the block state seen at first hit, and an entry whose block no longer matches it is
     * discarded. stage -1 means no overlay has been sent yet.
     */
    private static final class Damage {
        final BlockState state;
        final int crackId = nextCrackId++;
        double amount; long tick; int stage = -1;
        Damage(BlockState state, long tick) { this.state = state; this.tick = tick; }
    }

    private static final class WorldDamage {
        /**
         * Access order is on, so get and put move an entry to the end and iteration starts at the
         * least recently touched block, which eviction removes first.
         */
        final LinkedHashMap<BlockPos, Damage> blocks = new LinkedHashMap<>(64, 0.75f, true);
        /**
         * Insertion-ordered keys of the form shotId:packed position, each mapped to the tick it
         * was first seen.
         */
        final LinkedHashMap<String, Long> shots = new LinkedHashMap<>();
        /**
         * budgetTick and broken count breaks within the current tick and reset when the tick
         * changes.
         */
        long budgetTick = -1; int broken;
    }

    @SubscribeEvent
    public static void reload(AddReloadListenerEvent event) {
        // Reads the "ballistics" JSON directory. Any invalid value throws before rules is
        // assigned, so the previous snapshot stays active.
        event.addListener(new SimpleJsonResourceReloadListener(new Gson(), "ballistics") {
            @Override
            protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager,
                    ProfilerFiller profiler) {
                JsonElement raw = files.get(new ResourceLocation("alvaren", "profile"));
                if (raw == null) throw new IllegalStateException("Missing alvaren:ballistics/profile.json");
                JsonObject root = raw.getAsJsonObject();
                Map<String, Ammo> ammo = new HashMap<>(); Map<String, String> aliases = new HashMap<>();
                Map<String, Double> materials = new HashMap<>();
                root.getAsJsonObject("ammo").entrySet().forEach(entry -> {
                    JsonObject value = entry.getValue().getAsJsonObject();
                    String mode = value.get("mode").getAsString();
                    if (!Set.of("kinetic", "explosive", "utility").contains(mode))
                        throw new IllegalArgumentException("Invalid ammo mode: " + entry.getKey());
                    ammo.put(entry.getKey(), new Ammo(number(value, "power", 0, 1000), mode));
                });
                root.getAsJsonObject("aliases").entrySet().forEach(entry -> {
                    String target = entry.getValue().getAsString();
                    // Alias targets are checked against canonical ammo keys only, so an alias
                    // pointing at another alias is rejected.
                    if (!ammo.containsKey(target)) throw new IllegalArgumentException("Unknown ammo alias: " + target);
                    aliases.put(entry.getKey(), target);
                });
                root.getAsJsonObject("materials").entrySet().forEach(entry -> materials.put(
                        entry.getKey(), number(root.getAsJsonObject("materials"), entry.getKey(), 0.01, 10000)));
                // These seven keys are the only names material can return, so each must have a
                // base value.
                for (String key : List.of("fragile", "light", "earth", "masonry", "concrete", "metal", "fallback"))
                    if (!materials.containsKey(key)) throw new IllegalArgumentException("Missing material: " + key);
                Rules parsed = new Rules(Map.copyOf(ammo), Map.copyOf(aliases), Map.copyOf(materials),
                        number(root, "unknown_ammo_power", 0, 100),
                        (int) number(root, "damage_expiry_ticks", 20, 72000),
                        (int) number(root, "max_damaged_blocks_per_dimension", 64, 32768),
                        (int) number(root, "max_kinetic_breaks_per_tick", 1, 256));
                JsonObject penetration = files.get(new ResourceLocation("alvaren", "penetration")).getAsJsonObject();
                // The penetration data is loaded before the rules swap; if it throws, rules is
                // left unchanged as well.
                BallisticPenetration.load(penetration);
                // Clearing WARNED lets unknown ids be reported again against the new data.
                rules = parsed; WARNED.clear();
                LogUtils.getLogger().info("IWH_BALLISTICS loaded {} cartridge profiles, {} aliases; expiry={} ticks",
                        ammo.size(), aliases.size(), parsed.expiry);
            }
        });
    }

    /**
     * Throws for NaN, infinite or out-of-range values, naming the key in the message.
     */
    private static double number(JsonObject o, String key, double min, double max) {
        double value = o.get(key).getAsDouble();
        if (!Double.isFinite(value) || value < min || value > max)
            throw new IllegalArgumentException("Invalid ballistics value: " + key);
        return value;
    }

    /**
     * Resolves one alias step and then looks up the profile. An unknown id gets fallback power in
     * kinetic mode. Throws if no rules have loaded.
     */
    public static Ammo ammo(String id) {
        Rules current = Objects.requireNonNull(rules, "Ballistics data has not loaded");
        Ammo entry = current.ammo.get(current.aliases.getOrDefault(id, id));
        if (entry != null) return entry;
        if (WARNED.size() < 128 && WARNED.add(id)) LogUtils.getLogger().warn(
                "IWH_BALLISTICS unknown cartridge {}; using conservative power {}", id, current.fallback);
        return new Ammo(current.fallback, "kinetic");
    }

    /**
     * Returns the id unchanged when it has no alias.
     */
    public static String canonicalAmmo(String id) { return rules.aliases.getOrDefault(id, id); }

    private static boolean tag(BlockState state, String id) {
        return state.m_204336_(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(id)));
    }

    /**
     * Explicit tags are checked first in the listed order, so a block with both the fragile and
     * the metal tag counts as fragile. Inferred checks follow from fragile to masonry, and
     * anything unmatched is "fallback".
     */
    public static String material(BlockState state) {
        // Explicit alvaren tags win over every inferred material, checked in this order.
        for (String key : List.of("fragile", "light", "earth", "concrete", "metal", "masonry"))
            if (tag(state, "alvaren:ballistic_" + key)) return key;
        var sound = state.m_60827_();
        if (tag(state, "forge:glass") || tag(state, "forge:glass_panes") || state.m_204336_(BlockTags.f_13035_)
                || sound == SoundType.f_56744_) return "fragile";
        if (state.m_204336_(BlockTags.f_13090_) || state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13095_) || state.m_204336_(BlockTags.f_13102_)
                || state.m_204336_(BlockTags.f_13098_) || state.m_204336_(BlockTags.f_13089_)
                || state.m_204336_(BlockTags.f_215838_) || sound == SoundType.f_56736_
                || sound == SoundType.f_56745_ || sound == SoundType.f_243772_) return "light";
        if (state.m_204336_(BlockTags.f_144274_) || state.m_204336_(BlockTags.f_13029_)
                || sound == SoundType.f_56746_ || sound == SoundType.f_56739_
                || sound == SoundType.f_56747_ || sound == SoundType.f_56740_) return "earth";
        // Checked before the name test below, so a ConcretePowderBlock counts as earth even though
        // its registry path contains "concrete".
        if (state.m_60734_() instanceof ConcretePowderBlock) return "earth";
        // Any block whose registry path contains the substring "concrete" counts as concrete.
        if (BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).m_135815_().contains("concrete")) return "concrete";
        if (sound == SoundType.f_56743_ || sound == SoundType.f_154663_
                || sound == SoundType.f_56749_ || sound == SoundType.f_56728_) return "metal";
        if (sound == SoundType.f_56742_ || sound == SoundType.f_154677_
                || state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_13091_)) return "masonry";
        return "fallback";
    }

    /** Cumulative resistance: destroy time scaled by the material's base value; fragile blocks use the base alone. */
    public static double resistance(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        String material = material(state);
        double base = rules.materials.get(material);
        // For example, base 4 with a per-state value of 1.5 gives 6, while a value of 0 is floored
        // to 0.1, giving 0.4, which is then raised to the minimum of 1.
        return material.equals("fragile") ? base : Math.max(1.0, Math.max(0.1, state.m_60800_(level, pos)) * base);
    }

    /**
     * Runs the permission and position guards, deduplicates the shot per position, adds power
     * times the fraction (capped at 1) to the block's total, and then either breaks the block
     * under the per-tick budget or updates its crack stage.
     */
    public static Result hit(ServerLevel level, BlockPos rawPos, Entity owner, String shotId, String ammoId, double fraction) {
        if (!level.m_7654_().m_18695_()) throw new IllegalStateException(
                "Ballistic damage must run on the server thread");
        if (!level.m_46805_(rawPos) || !level.m_6857_().m_61937_(rawPos)
                || !Double.isFinite(fraction) || fraction <= 0) return Result.IGNORED;
        BlockState state = level.m_8055_(rawPos);
        if (state.m_60795_() || state.m_60734_() instanceof LiquidBlock || BallisticSafety.protectedBlock(level, rawPos)) return Result.IGNORED;
        // A player owner must pass the three player checks. A non-player owner needs the
        // mob-griefing event to allow it, and a null owner needs the game rule.
        if (owner instanceof ServerPlayer player) { if (player.m_5833_() || !player.m_36326_()
                || !level.m_7966_(player, rawPos)) return Result.IGNORED; }
        else if (owner == null ? !level.m_46469_().m_46207_(GameRules.f_46132_)
                : !ForgeEventFactory.getMobGriefingEvent(level, owner)) return Result.IGNORED;
        Ammo ammo = ammo(ammoId);
        if (!ammo.mode.equals("kinetic") || ammo.power <= 0) return Result.IGNORED;
        WorldDamage world = WORLDS.computeIfAbsent(level, ignored -> new WorldDamage());
        long tick = level.m_46467_();
        String shotKey = shotId + ":" + rawPos.m_121878_();
        // The same shot striking the same raw position again counts only once.
        if (world.shots.putIfAbsent(shotKey, tick) != null) return Result.IGNORED;
        while (world.shots.size() > 16384) world.shots.remove(world.shots.keySet().iterator().next());
        BlockPos pos = rawPos.m_7949_();
        Damage damage = world.blocks.get(pos);
        // An entry is reset when its state object differs or it has sat idle longer than expiry
        // ticks; its overlay is cleared first.
        if (damage != null && (damage.state != state || tick - damage.tick > rules.expiry)) {
            clear(level, pos, damage); world.blocks.remove(pos); damage = null;
        }
        if (damage == null) { damage = new Damage(state, tick); world.blocks.put(pos, damage); }
        // For example, power 30 with fraction 0.25 adds 7.5.
        damage.amount += ammo.power * Math.min(1.0, fraction); damage.tick = tick;
        // The block just touched is the most recent entry, so eviction removes older blocks before
        // it.
        while (world.blocks.size() > rules.capacity) {
            Map.Entry<BlockPos, Damage> old = world.blocks.entrySet().iterator().next();
            clear(level, old.getKey(), old.getValue()); world.blocks.remove(old.getKey());
        }
        double resistance = resistance(level, pos);
        if (damage.amount >= resistance) {
            if (world.budgetTick != tick) { world.budgetTick = tick; world.broken = 0; }
            // Once the budget is spent, the amount is held at resistance and the block stays ready
            // to break on a later tick; the overlay is not updated.
            if (world.broken >= rules.tickBudget) { damage.amount = resistance; return Result.DAMAGED; }
            // Non-player owners break through a fake player with a fixed profile.
            Player breaker = owner instanceof ServerPlayer sp ? sp : FakePlayerFactory.get(level, PROFILE);
            // A cancelled break event forgets the accumulated damage entirely.
            if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, breaker))) {
                clear(level, pos, damage); world.blocks.remove(pos); return Result.IGNORED;
            }
            // The state is re-checked after the event listeners, since they may have changed the
            // block.
            if (level.m_8055_(pos) != state || BallisticSafety.protectedBlock(level, pos)) {
                clear(level, pos, damage); world.blocks.remove(pos); return Result.IGNORED;
            }
            clear(level, pos, damage); world.blocks.remove(pos);
            // Only a successful destroy counts toward the tick budget.
            if (level.m_46953_(pos, false, owner)) { world.broken++; return Result.BROKEN; }
            return Result.IGNORED;
        }
        // For example, 7.5 out of 20 gives 10 × 0.375 = 3.75, which becomes stage 3; the stage is
        // capped at 9.
        int stage = Math.min(9, (int) (10 * damage.amount / resistance));
        // An overlay packet is sent only when the stage changes.
        if (stage != damage.stage) { damage.stage = stage; level.m_6801_(damage.crackId, pos, stage); }
        return Result.DAMAGED;
    }

    private static void clear(ServerLevel level, BlockPos pos, Damage damage) {
        // Stage -1 removes the overlay for this entry's id.
        level.m_6801_(damage.crackId, pos, -1);
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // Does nothing until rules have loaded, and only at END phase.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)
                || rules == null) return;
        WorldDamage world = WORLDS.get(level);
        // The sweep runs once every 20 ticks.
        if (world == null || level.m_46467_() % 20 != 0) return;
        long now = level.m_46467_();
        for (var it = world.blocks.entrySet().iterator(); it.hasNext();) {
            var entry = it.next(); Damage damage = entry.getValue();
            // Drops entries that have expired, whose position fails the level's m_46805_ check, or
            // whose state has changed.
            if (now - damage.tick > rules.expiry || !level.m_46805_(entry.getKey())
                    || level.m_8055_(entry.getKey()) != damage.state) { clear(level, entry.getKey(), damage); it.remove(); }
        }
        // Shot keys older than 1200 ticks are discarded.
        world.shots.entrySet().removeIf(entry -> now - entry.getValue() > 1200);
        // The level's entry is removed once both maps are empty; the next hit creates it again.
        if (world.blocks.isEmpty() && world.shots.isEmpty()) WORLDS.remove(level);
    }

    @SubscribeEvent public static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) WORLDS.remove(level);
    }

    @SubscribeEvent public static void changed(BlockEvent.EntityPlaceEvent event) {
        // Placing a block at a tracked position discards its damage and overlay.
        forget(event.getLevel(), event.getPos());
    }

    private static void forget(Object raw, BlockPos pos) {
        if (!(raw instanceof ServerLevel level)) return;
        WorldDamage world = WORLDS.get(level); if (world == null) return;
        Damage damage = world.blocks.remove(pos); if (damage != null) clear(level, pos, damage);
    }

    /** Drops all tracked damage for a level and clears its crack overlays. */
    static void resetForCheck(ServerLevel level) {
        WorldDamage world = WORLDS.remove(level);
        if (world != null) world.blocks.forEach((pos, damage) -> clear(level, pos, damage));
    }
}
