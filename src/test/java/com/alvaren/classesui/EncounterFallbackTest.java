/*
 * Runs the legacy horde and faction-squad spawners with the events config set to disabled and the
 * encounter and faction configs copied from ../run/config. The tests are ordered and share one
 * horde group in a static field, which the first test fills and later tests hurt, redirect,
 * regroup and finally expire. Time moves only through boot.tick, and the untilCheck helper waits
 * for a player's periodic encounter check. The last test repeats the timer-to-spawn-to-expiry
 * cycle for a faction squad, found each time by its alvaren_faction tag.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import com.alvaren.classesui.mixin.HordeSporeCleanupMixin;
import com.scarasol.sona.entity.ai.goal.SoundAttractionGoal;
import com.scarasol.sona.event.server.SonaSoundEvent;
import host.Boot;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The legacy horde and faction-squad spawners, which run while the regional director is off; the tests build on the first group. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EncounterFallbackTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;
    /**
     * Set by the first test and read by every later one, so running a later test alone fails on a
     * null group.
     */
    static EncounterDirector.Group horde;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The events config turns the regional director off, which leaves these spawners in
        // charge.
        Files.writeString(dir.resolve("config/alvaren-events.json"), "{\"enabled\": false}");
        for (String f : List.of("alvaren-encounters.json", "alvaren-factions.json")) Files.copy(Path.of("../run/config/" + f), dir.resolve("config/" + f));
        boot = TestMod.start(dir);
        level = boot.server.m_129783_();
    }

    /** Ticks until the player's next 100-tick encounter check has run (from its 200th tick on). */
    static void untilCheck(ServerPlayer p) { boot.tick(Math.max(200 - p.f_19797_, 100 - p.f_19797_ % 100)); }

    /**
     * The returned mob is only created and placed at the block's centre; tests that need it in the
     * world add it to the level themselves.
     */
    static Mob spawn(String id, BlockPos at) {
        Mob mob = (Mob) BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(id)).m_20615_(level);
        mob.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
        return mob;
    }

    @Test @Order(1)
    void aPlayerPastTheRoamingTimerGetsAHordeGroupTaggedAndSaved() {
        ServerPlayer p = RegionalWorld.sheltered(boot, "Wanderer");
        // untilCheck waits max(200 - t, 100 - t % 100) ticks for a player at tick t: a new player
        // waits 200, and one at tick 250 waits max(-50, 50) = 50, reaching 300.
        untilCheck(p);
        long next = p.getPersistentData().m_128454_(EncounterDirector.NEXT_ROAM);
        // The first check only sets a timer 45 to 90 seconds ahead (20 ticks each) and spawns
        // nothing.
        assertTrue(next >= level.m_46467_() + 45 * 20 && next <= level.m_46467_() + 90 * 20, "first timer only: " + next);
        assertTrue(EncounterDirector.history(level).groups.isEmpty());
        // Forcing the timer to the current time makes the next check spawn a group.
        p.getPersistentData().m_128356_(EncounterDirector.NEXT_ROAM, level.m_46467_());
        untilCheck(p);
        horde = EncounterDirector.history(level).groups.values().iterator().next();
        List<Mob> mobs = EncounterDirector.loaded(level, horde);
        assertTrue(mobs.size() >= 3 && mobs.size() == horde.originalSize, mobs.size() + " members");
        for (Mob m : mobs) {
            assertTrue(m.m_19880_().contains("alvaren_horde") && m.m_21532_());
            assertEquals(horde.id, m.getPersistentData().m_128342_(EncounterDirector.GROUP_KEY));
            assertTrue(InfectedIdentity.infected(m) || InfectedIdentity.mutantZombie(m));
            // Squared distance is compared with 28 × 28, so every member starts at least 28 blocks
            // away.
            assertTrue(m.m_20280_(p) >= 28 * 28);
        }
        assertTrue(p.getPersistentData().m_128454_(EncounterDirector.NEXT_ROAM) >= level.m_46467_() + 120 * 20);
        CompoundTag saved = EncounterDirector.history(level).m_7176_(new CompoundTag());
        // Saving the history and loading it back must keep the same member set for the group's id.
        assertEquals(horde.members, EncounterDirector.History.load(saved).groups.get(horde.id).members);
        // Logging this player out keeps it from counting as a nearby player in the expiry tests.
        boot.logout(p);
    }

    @Test @Order(2)
    void hordeMembersNeitherHurtNorTargetEachOtherAndTheDeadLeaveTheGroup() throws Exception {
        List<Mob> mobs = EncounterDirector.loaded(level, horde);
        Mob a = mobs.get(0), b = mobs.get(1);
        float health = b.m_21223_();
        // An attack from a fellow member is rejected, and the health check confirms no damage got
        // through.
        assertFalse(b.m_6469_(a.m_269291_().m_269333_(a), 4));
        assertEquals(health, b.m_21223_());
        LivingChangeTargetEvent aim = new LivingChangeTargetEvent(a, b);
        MinecraftForge.EVENT_BUS.post(aim);
        assertNull(aim.getNewTarget());
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(a, a.m_269291_().m_269264_()));
        a.m_142687_(Entity.RemovalReason.KILLED);
        // The death event alone removes the member, leaving one fewer than before.
        assertFalse(horde.members.contains(a.m_20148_()));
        assertEquals(mobs.size() - 1, horde.members.size());
        Mob loose = spawn("spore:inf_human", BlockPos.f_121853_);
        List<Entity> despawnable = new java.util.ArrayList<>(List.of(b, loose));
        // The mixin handler is static and not public, so it is found by its exact parameter types
        // and invoked with a null receiver.
        Method cleanup = HordeSporeCleanupMixin.class.getDeclaredMethod("alvaren$excludeFiniteGroups", ServerLevel.class, List.class, int.class, CallbackInfo.class);
        cleanup.setAccessible(true);
        cleanup.invoke(null, level, despawnable, 1, new CallbackInfo("despawnExcess", false));
        // The handler edits the list in place: the horde member b is removed and the loose
        // infected mob stays.
        assertEquals(List.of(loose), despawnable, "Spore's despawn pass spares horde members");
    }

    /**
     * A pig given SoundAttractionGoal at priority 5 ends up at priority 1 within two ticks. A
     * sound five blocks from a member sets the group's target and a 400-tick route time. A second
     * sound within 40 ticks is ignored. A volume-0 sound 12 blocks up is too far, while a volume-1
     * sound there is accepted.
     */
    @Test @Order(3)
    void aSonaSoundNearAMemberRedirectsTheGroupAndMobsHearFirst() {
        Mob listener = spawn("minecraft:pig", BlockPos.f_121853_.m_6630_(64));
        SoundAttractionGoal hearing = new SoundAttractionGoal(listener);
        listener.f_21345_.m_25352_(5, hearing);
        level.m_7967_(listener);
        boot.tick(2);
        assertEquals(List.of(1), listener.f_21345_.m_148105_().stream().filter(w -> w.m_26015_() == hearing).map(WrappedGoal::getPriority).toList());
        Mob member = EncounterDirector.loaded(level, horde).get(0);
        BlockPos sound = member.m_20183_().m_7918_(5, 0, 0), above = member.m_20183_().m_6630_(12);
        MinecraftForge.EVENT_BUS.post(new SonaSoundEvent(level, sound, 0));
        assertEquals(sound, horde.target);
        assertEquals(level.m_46467_() + 400, horde.nextRoute);
        MinecraftForge.EVENT_BUS.post(new SonaSoundEvent(level, sound.m_7918_(1, 0, 0), 0));
        assertEquals(sound, horde.target, "deaf for 40 ticks after hearing");
        boot.tick(40);
        MinecraftForge.EVENT_BUS.post(new SonaSoundEvent(level, above, 0));
        // 30% of 32 is 9.6 blocks; 12 is beyond it, but volume 1 doubles the reach to 19.2.
        assertEquals(sound, horde.target, "12 blocks is past 30% of the 32-block follow range");
        MinecraftForge.EVENT_BUS.post(new SonaSoundEvent(level, above, 1));
        assertEquals(above, horde.target, "a louder sound carries twice as far");
    }

    @Test @Order(4)
    void membersWalkBackToTheGroupAndAFreshMutantZombieNearbyIsRecruited() {
        Mob straggler = EncounterDirector.loaded(level, horde).get(0);
        straggler.m_6034_(horde.target.m_123341_() + 30, horde.target.m_123342_(), horde.target.m_123343_());
        straggler.m_6710_(null);
        // 61 ticks give the group logic time to set a route; the check only needs the straggler's
        // path end to lie within 8 blocks of the target's centre.
        boot.tick(61);
        assertTrue(straggler.m_21573_().target().m_82554_(net.minecraft.world.phys.Vec3.m_82512_(horde.target)) < 8, "heads for the group's target");
        int size = horde.members.size();
        Mob mutant = spawn("mutantmonsters:mutant_zombie", horde.center.m_7918_(10, 0, 0));
        // Marking the spawn origin as a spawn egg before adding the mob is what the recruiting
        // check sees.
        SpawnSafety.origin(mutant, MobSpawnType.SPAWN_EGG);
        assertTrue(level.m_7967_(mutant));
        assertEquals(size + 1, horde.members.size());
        assertTrue(mutant.m_19880_().contains("alvaren_horde"));
        // recruited counts mobs joined after spawning; this is the first.
        assertEquals(1, horde.recruited);
    }

    @Test @Order(5)
    void anExpiredGroupStaysWhileAPlayerIsNearThenItsMobsAreDiscarded() {
        ServerPlayer p = RegionalWorld.sheltered(boot, "Watcher");
        List<Mob> mobs = EncounterDirector.loaded(level, horde);
        p.m_6034_(mobs.get(0).m_20185_() + 20, p.m_20186_(), mobs.get(0).m_20189_());
        // Expiry is set to now, yet the group must survive 100 ticks while the watcher stands 20
        // blocks from a member.
        horde.expires = level.m_46467_();
        boot.tick(100);
        assertTrue(EncounterDirector.history(level).groups.containsKey(horde.id));
        boot.logout(p);
        boot.tick(100);
        assertFalse(EncounterDirector.history(level).groups.containsKey(horde.id));
        // After removal every former member mob has been discarded, not only dropped from the
        // history.
        assertTrue(mobs.stream().noneMatch(Entity::m_6084_));
        Mob reloaded = spawn("spore:inf_human", horde.center);
        reloaded.getPersistentData().m_128362_(EncounterDirector.GROUP_KEY, horde.id);
        reloaded.getPersistentData().m_128356_("lw_horde_expiry_v2", horde.expires);
        // A mob reloaded with the removed group's key and expiry is refused on joining the level.
        assertTrue(MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinLevelEvent(reloaded, level, true)));
    }

    @Test @Order(6)
    void aPlayerPastTheFactionTimerGetsASquadWithOneLeaderThatLaterExpires() {
        ServerPlayer p = RegionalWorld.sheltered(boot, "Trader");
        untilCheck(p);
        // The first faction check only sets a timer of at least 180 seconds.
        assertTrue(p.getPersistentData().m_128454_(FactionEncounters.NEXT) >= level.m_46467_() + 180 * 20);
        p.getPersistentData().m_128356_(FactionEncounters.NEXT, level.m_46467_());
        untilCheck(p);
        List<Mob> squad = squad();
        assertTrue(squad.size() >= 4 && squad.size() <= 12, squad.size() + " members");
        Entity leader = level.m_8791_(squad.get(0).getPersistentData().m_128342_(FactionEncounters.LEADER));
        for (Mob m : squad) {
            assertEquals(leader.m_20148_(), m.getPersistentData().m_128342_(FactionEncounters.LEADER));
            assertTrue(((host.StandInMods.Npc) m).template.startsWith("lw_"));
            // Each member's expiry is exactly 72,000 ticks, one hour at 20 ticks per second.
            assertEquals(level.m_46467_() + 72_000L, m.getPersistentData().m_128454_(FactionEncounters.EXPIRY));
        }
        // The cooldown key is "npc:" plus the area key of the player's position.
        assertTrue(EncounterDirector.history(level).cooldowns.containsKey("npc:" + EncounterDirector.areaKey(p.m_146903_(), p.m_146907_())));
        Mob straggler = squad.stream().filter(m -> m != leader).findFirst().orElseThrow();
        straggler.m_6034_(leader.m_20185_() + 20, leader.m_20186_(), leader.m_20189_());
        boot.tick(2);
        // Two ticks are enough for a straggler 20 blocks away to path towards the leader's exact
        // x.
        assertEquals(leader.m_20185_(), straggler.m_21573_().target().f_82479_, "follows its leader");
        // Forcing every member's expiry to now shows that expiry alone does not remove the squad
        // while a player is near.
        for (Mob m : squad) m.getPersistentData().m_128356_(FactionEncounters.EXPIRY, level.m_46467_());
        boot.tick(100);
        assertEquals(squad.size(), squad().size(), "kept while the player is near");
        boot.logout(p);
        boot.tick(100);
        assertTrue(squad().isEmpty());
    }

    static List<Mob> squad() {
        // The list is rebuilt on each call, so counts before and after ticking reflect the level
        // at that moment.
        return level.entities().stream().filter(e -> e instanceof Mob m && m.m_6084_() && m.m_19880_().contains("alvaren_faction")).map(e -> (Mob) e).toList();
    }
}
