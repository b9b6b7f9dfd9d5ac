/*
 * Calls mixin handler methods directly by reflection, as their woven targets would, and checks
 * what they cancel or return. The server boots once, and start prepares a shared level with floor
 * 63 and a Lost Cities chunk at (2, 0). Each test builds CallbackInfo or CallbackInfoReturnable
 * objects with cir, passes them to hook together with the handler's arguments, and inspects
 * isCancelled and getReturnValue. Instance handlers run on anonymous or local subclasses of the
 * mixin. Loaded chunks, placed blocks and RegionalSettings persist across tests, so staticSpore is
 * restored after it is toggled.
 */
package com.alvaren.classesui.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.alvaren.classesui.RegionalSettings;
import com.alvaren.classesui.TestMod;
import com.hexvane.strangematter.worldgen.WorldGenUtils;
import com.raiiiden.ragdollified.MobModelHelper;
import com.tacz.guns.init.ModItems;
import host.Boot;
import host.StandInMods;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Map;
import mcjty.lostcities.LostCitiesImp;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import weather2.weathersystem.WeatherManager;

/** The encounter area's mixin hooks, called as the woven targets would call them. */
class EncounterHooksTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        boot = TestMod.start(dir);
        level = boot.server.m_129783_();
        // This 63 is the height the weather hook falls back to when no sampled chunk is loaded.
        level.floor = 63;
        // Block (40, 64, 8) used by the road event lies in this chunk, since 40 >> 4 = 2 and 8 >>
        // 4 = 0.
        LostCitiesImp.CITIES.put(level, Map.of(ChunkPos.m_45589_(2, 0), new LostCitiesImp.Chunk(true, null)));
    }

    /**
     * Searches only the given class's own declared methods, and the first name match wins; self is
     * null for static handlers.
     */
    static Object hook(Class<?> mixin, Object self, String name, Object... args) throws Exception {
        for (Method m : mixin.getDeclaredMethods()) if (m.getName().equals(name)) { m.setAccessible(true); return m.invoke(self, args); }
        throw new NoSuchMethodException(name);
    }

    /**
     * Cancellable, so handlers may cancel and set a return value.
     */
    static <T> CallbackInfoReturnable<T> cir() { return new CallbackInfoReturnable<>("target", true); }

    static Mob mob(String id) { return (Mob) BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(id)).m_20615_(level); }

    @Test
    void hostilePatrolsAreMostlyRefusedInTheWildernessAndAdmittedSquadsHoldSixToTen() throws Exception {
        // A fixed seed makes the refusal count repeatable from run to run.
        RandomSource random = RandomSource.m_216335_(7);
        int refused = 0;
        for (int i = 0; i < 200; i++) {
            CallbackInfoReturnable<Integer> cir = cir();
            hook(HostilesSquadSizeMixin.class, null, "alvaren$chooseSize", level, new BlockPos(5000, 64, 5000), null, random, cir);
            // A refused patrol is cancelled with size 0; the size checks below are skipped for it.
            if (cir.isCancelled()) { assertEquals(0, cir.getReturnValue()); refused++; continue; }
            int size = (int) hook(HostilesSquadSizeMixin.class, null, "alvaren$variableSize", 4);
            assertTrue(size >= 6 && size <= 10, size + " members");
            // After clearing, variableSize(4) returns 8, so a chosen size never carries over to
            // the next patrol.
            hook(HostilesSquadSizeMixin.class, null, "alvaren$clearSize", level, null, null, random, cir);
            assertEquals(8, (int) hook(HostilesSquadSizeMixin.class, null, "alvaren$variableSize", 4), "no size left over");
        }
        // 8% admission of 200 expects about 16 admitted; the bounds allow up to 39 admitted and
        // require at least one.
        assertTrue(refused > 160 && refused < 200, refused + " of 200 refused at 8% admission");
    }

    @Test
    void simpleEnemyModEventsRunMostlyInSettlementsAndRarelyInTheWilderness() throws Exception {
        // Loading chunk (2, 0) makes the city chunk registered in start visible to the hook.
        level.setChunkLoaded(2, 0, true);
        SemContextualEventsMixin hook = new SemContextualEventsMixin() {};
        int road = 0, wild = 0;
        for (int i = 0; i < 200; i++) {
            CallbackInfoReturnable<Boolean> onRoad = cir(), inWild = cir();
            hook(SemContextualEventsMixin.class, hook, "iwh$siteAdmission", level, null, new BlockPos(40, 64, 8), onRoad);
            hook(SemContextualEventsMixin.class, hook, "iwh$siteAdmission", level, null, new BlockPos(5000, 64, 5000), inWild);
            if (!onRoad.isCancelled()) road++;
            if (!inWild.isCancelled()) wild++;
        }
        // Expected about 170 of 200 at 85% on the road and about 16 at 8% in the wilderness, so
        // both bounds leave wide margins.
        assertTrue(road > 140, road + " of 200 road events at 85%");
        assertTrue(wild < 40, wild + " of 200 wilderness events at 8%");
    }

    @Test
    void withStaticSporeOrganoidsNeitherFeedSummonSpreadNorEvolve() throws Exception {
        // The anonymous subclasses declare no methods, so the handler is looked up on each one's
        // superclass below.
        Map<Object, String> hooks = Map.of(new SporeFeederContainmentMixin() {}, "iwh$noBiomassFeeding", new SporeHiveContainmentMixin() {}, "iwh$dormantHive",
                new SporeTendrilContainmentMixin() {}, "iwh$noEcology", new SporeTumorContainmentMixin() {}, "iwh$dormantTumor",
                new SporeVerwaContainmentMixin() {}, "iwh$noEcology", new SporeVigilContainmentMixin() {}, "iwh$noNativeRaid", new SporeWombContainmentMixin() {}, "iwh$noEcology");
        for (boolean contained : new boolean[] {true, false}) {
            // Each handler must cancel exactly when static spore is on; the setting is reset to
            // true afterwards for the tests that follow.
            RegionalSettings.get().staticSpore = contained;
            for (var hook : hooks.entrySet()) {
                CallbackInfo ci = new CallbackInfo(hook.getValue(), true);
                hook(hook.getKey().getClass().getSuperclass(), hook.getKey(), hook.getValue(), ci);
                assertEquals(contained, ci.isCancelled(), hook.getKey().getClass().getSuperclass().getSimpleName());
            }
            CallbackInfoReturnable<Integer> points = cir();
            hook(SporeEvolutionMixin.class, new SporeEvolutionMixin() {}, "iwh$stablePopulation", points);
            // When contained the points return is forced to 0; otherwise the handler leaves it
            // unset, so it reads null.
            assertEquals(contained ? Integer.valueOf(0) : null, points.getReturnValue());
        }
        RegionalSettings.get().staticSpore = true;
    }

    @Test
    void sporeHumanRagdollsUseTheGenericModel() throws Exception {
        CallbackInfoReturnable<Object> human = cir(), zombie = cir();
        hook(SporeRagdollModelMixin.class, null, "iwh$spore", mob("spore:inf_human"), human);
        hook(SporeRagdollModelMixin.class, null, "iwh$spore", mob("minecraft:zombie"), zombie);
        assertEquals(MobModelHelper.ModelType.GENERIC, human.getReturnValue());
        // Non-spore mobs are left to the original model choice.
        assertFalse(zombie.isCancelled());
    }

    @Test
    void netherAnomaliesStandOnTheHighestCavernFloorWithSixBlocksOfAir() throws Exception {
        ServerLevel nether = boot.server.m_129880_(Level.f_46429_);
        nether.setChunkLoaded(0, 0, true);
        // Column (5, 5) gets blocks at y 60, 100 and 104. Only 101–103 are free above the block at
        // 100, fewer than six, so the floor at 60 wins, with 61 as the standing position.
        nether.m_7731_(new BlockPos(5, 60, 5), Blocks.f_50134_.m_49966_(), 3);
        nether.m_7731_(new BlockPos(5, 100, 5), Blocks.f_50134_.m_49966_(), 3);
        nether.m_7731_(new BlockPos(5, 104, 5), Blocks.f_50752_.m_49966_(), 3);
        CallbackInfoReturnable<Object> surface = cir(), unloaded = cir(), overworld = cir();
        CallbackInfoReturnable<BlockPos> grass = cir();
        hook(NetherAnomalyFloorMixin.class, null, "alvaren$cavern", nether, 5, 5, surface);
        hook(NetherAnomalyFloorMixin.class, null, "alvaren$grass", nether, 5, 5, grass);
        hook(NetherAnomalyFloorMixin.class, null, "alvaren$cavern", nether, 500, 500, unloaded);
        hook(NetherAnomalyFloorMixin.class, null, "alvaren$cavern", level, 5, 5, overworld);
        assertEquals(new WorldGenUtils.SurfaceInfo(new BlockPos(5, 61, 5), new BlockPos(5, 60, 5)), surface.getReturnValue());
        assertEquals(new BlockPos(5, 60, 5), grass.getReturnValue());
        // Chunk (500, 500) was never loaded, so the hook cancels with no result.
        assertTrue(unloaded.isCancelled());
        assertNull(unloaded.getReturnValue());
        // Outside the level these blocks were placed in, the original placement runs.
        assertFalse(overworld.isCancelled());
    }

    @Test
    void hostilesTargetSporeAndNpcMobsAndSurvivorNpcsAreFriendlyToPmcUnits() throws Exception {
        HostilesTargetsMixin soldier = new HostilesTargetsMixin() {};
        for (String id : new String[] {"spore:inf_human", "simpleenemymod:usunit", "tacznpcs:npc", "minecraft:zombie"}) {
            CallbackInfoReturnable<Boolean> cir = cir();
            hook(HostilesTargetsMixin.class, soldier, "alvaren$recognizeModdedThreats", mob(id), cir);
            // Modded mobs must be cancelled with true; the vanilla zombie must not.
            assertEquals(!id.startsWith("minecraft:"), cir.isCancelled() && cir.getReturnValue(), id);
        }
        // Both NPCs are identical except for their template, so only the template decides friend
        // or foe.
        StandInMods.Npc survivor = (StandInMods.Npc) mob("tacznpcs:npc"), bandit = (StandInMods.Npc) mob("tacznpcs:npc");
        survivor.template = "lw_survivor";
        bandit.template = "lw_bandit";
        survivor.m_6034_(300, 64, 300);
        bandit.m_6034_(302, 64, 300);
        // Both must actually join the level before the relationship hook reads them.
        assertTrue(level.m_7967_(survivor) && level.m_7967_(bandit));
        CallbackInfoReturnable<Boolean> friend = cir(), foe = cir();
        hook(SemPmcRelationshipMixin.class, null, "alvaren$recognizeSurvivors", survivor, friend);
        hook(SemPmcRelationshipMixin.class, null, "alvaren$recognizeSurvivors", bandit, foe);
        assertTrue(friend.getReturnValue());
        // A bandit is not recognised, so the original relationship check runs.
        assertFalse(foe.isCancelled());
    }

    /** Weather2's wind manager as the hook finds it: a public manager field. */
    static class Wind extends WeatherLoadedHeightMixin { public WeatherManager manager = new WeatherManager(level); }

    @Test
    void speedGuardsReuseIdentifiersBoundRoadWorkersSampleLoadedHeightsAndStaggerRepaths() throws Exception {
        Object id = hook(EnhancedHordesIdentifiersMixin.class, null, "iwh$stableIdentifier", "horde_hoard:leap");
        // A repeated id returns the very same object.
        assertSame(id, hook(EnhancedHordesIdentifiersMixin.class, null, "iwh$stableIdentifier", "horde_hoard:leap"));
        for (int i = 0; i < 300; i++) hook(EnhancedHordesIdentifiersMixin.class, null, "iwh$stableIdentifier", "horde_hoard:id" + i);
        // After 300 distinct ids, a new id gives a different object on each call, so the cache
        // stops growing.
        assertNotSame(hook(EnhancedHordesIdentifiersMixin.class, null, "iwh$stableIdentifier", "horde_hoard:late"),
                hook(EnhancedHordesIdentifiersMixin.class, null, "iwh$stableIdentifier", "horde_hoard:late"), "no caching past 256 ids");
        // A request for eight road workers is bounded to two; one stays one.
        assertEquals(2, hook(RoadWorkerLimitMixin.class, null, "alvaren$boundRoadWorkers", 8));
        assertEquals(1, hook(RoadWorkerLimitMixin.class, null, "alvaren$boundRoadWorkers", 1));
        level.setChunkLoaded(20, 20, true);
        level.setChunkLoaded(23, 20, true);
        // Stone at (376, 79, 328) lies in chunk (23, 20).
        level.m_7731_(new BlockPos(23 * 16 + 8, 79, 20 * 16 + 8), Blocks.STONE.m_49966_(), 3);
        CallbackInfoReturnable<Integer> loaded = cir(), none = cir();
        hook(WeatherLoadedHeightMixin.class, new Wind(), "iwh$loadedHeights", new BlockPos(20, 0, 20), loaded);
        hook(WeatherLoadedHeightMixin.class, new Wind(), "iwh$loadedHeights", new BlockPos(-100, 0, -100), none);
        // Of the 25 sampled chunks only the two loaded ones count, with heights 64 and 80
        // averaging to 72.
        assertEquals((64 + 80) / 2, loaded.getReturnValue(), "the two loaded chunks of 25");
        // With nothing loaded, the result is the level's floor of 63 set in start.
        assertEquals(63, none.getReturnValue(), "sea level");
        SporeFollowPhaseMixin follow = new SporeFollowPhaseMixin() {};
        Mob infected = mob("spore:inf_human");
        // The phase is captured as the construction hook would, before any repath check.
        hook(SporeFollowPhaseMixin.class, follow, "iwh$capturePhase", infected, Mob.class, null, new CallbackInfo("<init>", false));
        // For entity id 7, due is 13, because 13 + 7 = 20; repaths are expected only where tick %
        // 20 equals due.
        int due = Math.floorMod(-infected.m_19879_(), 20), repaths = 0;
        for (int tick = 0; tick < 40; tick++) {
            // f_19797_ is driven through 0..39, which is two full 20-tick cycles.
            infected.f_19797_ = tick;
            CallbackInfoReturnable<Boolean> cir = cir();
            hook(SporeFollowPhaseMixin.class, follow, "iwh$spreadPaths", cir);
            if (cir.getReturnValue()) { repaths++; assertEquals(due, tick % 20); }
        }
        // One repath per 20-tick cycle staggers mobs by their id instead of all at once.
        assertEquals(2, repaths);
    }

    @Test
    void theHeavyMachineGunFiresOnlyWithFiftyCalAmmoUsingOneRoundAShot() throws Exception {
        // A local subclass lets the test switch the overload result between shots.
        class Gun extends HeavyMachineGunAmmoMixin { boolean overload; @Override public boolean getOverload() { return overload; } }
        Gun gun = new Gun();
        ServerPlayer p = boot.login("Gunner");
        ItemStack rounds = new ItemStack(ModItems.AMMO, 2), pistol = new ItemStack(ModItems.AMMO, 5);
        rounds.m_41784_().m_128359_("AmmoId", "tacz:50bmg");
        pistol.m_41784_().m_128359_("AmmoId", "tacz:9mm");
        // The 9mm stack comes first in the inventory, so the handler must skip it to find the .50
        // BMG rounds.
        p.m_150109_().f_35974_.set(0, pistol);
        p.m_150109_().f_35974_.set(1, rounds);
        assertTrue(fire(gun, p));
        assertEquals(1, rounds.m_41613_());
        // While overloaded, the shot is refused and no round is used.
        gun.overload = true;
        assertFalse(fire(gun, p));
        assertEquals(1, rounds.m_41613_());
        gun.overload = false;
        assertTrue(fire(gun, p));
        // Both .50 rounds are spent, so it refuses, and the 9mm stack is still untouched at 5.
        assertFalse(fire(gun, p));
        assertEquals(5, pistol.m_41613_());
        p.m_143403_(GameType.CREATIVE);
        // With no rounds left, creative mode still fires.
        assertTrue(fire(gun, p), "creative fires free");
    }

    /**
     * Returns the handler's return value; a call that never sets one would fail to unbox here.
     */
    static boolean fire(HeavyMachineGunAmmoMixin gun, ServerPlayer p) throws Exception {
        CallbackInfoReturnable<Boolean> cir = cir();
        hook(HeavyMachineGunAmmoMixin.class, gun, "alvaren$consumeTaczAmmo", p, cir);
        return cir.getReturnValue();
    }
}
