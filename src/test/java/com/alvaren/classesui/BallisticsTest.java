/*
 * Tests the ballistic rules on one booted server: block damage and cracking, penetration energy,
 * penetrating flight, MTS impact receipts, explosion caps and data reloads. Every test shares the
 * same boot and level. `start` keeps a block of chunks loaded and registers two listeners that
 * veto a penetration attempt or a block break whenever its projectile or position matches the
 * static `refused` field, so a test can block one round or one block by assigning it. Mixin
 * handlers are called directly through `hook` with hand-built callback objects, and the test then
 * reads their return values. Each test works in its own z row, so the blocks and crack stages of
 * one test stay apart from another's.
 */
package com.alvaren.classesui;

import static com.alvaren.classesui.BallisticDamage.Result.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alvaren.classesui.mixin.CaliberMtsImpactMixin;
import com.alvaren.classesui.mixin.CaliberTaCZMixin;
import com.alvaren.classesui.mixin.WeaponExplosionSafetyMixin;
import com.atsuishio.superbwarfare.entity.projectile.ProjectileEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scarasol.zombiekit.entity.projectile.HeavyMachineGunAmmoEntity;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.TacHitResult;
import host.Boot;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import mcinterface1201.WrapperEntity;
import mcinterface1201.WrapperWorld;
import me.muksc.tacztweaks.data.manager.BulletInteractionManager.InteractionResult;
import minecrafttransportsimulator.ItemBullet;
import minecrafttransportsimulator.JSONBullet;
import minecrafttransportsimulator.Point3D;
import minecrafttransportsimulator.entities.instances.PartGun;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class BallisticsTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;
    /**
     * Holds either a projectile or a BlockPos. The penetration listener compares it by identity
     * and the break listener with BlockPos.equals, so null vetoes nothing and a projectile here
     * never matches a position.
     */
    static Object refused;

    @BeforeAll
    static void start() {
        boot = TestMod.start(dir);
        level = boot.server.m_129783_();
        // These are chunk coordinates, so blocks x -32..47 and z -32..95 stay loaded; the flight
        // test relies on x 48 and beyond being unloaded.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 5; z++) level.setChunkLoaded(x, z, true);
        // Cancels the attempt only for the one round a test stored in `refused`.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, BallisticPenetration.Attempt.class,
                e -> e.setCanceled(e.projectile == refused));
        // A position equal to `refused` refuses its break; an entity stored there never equals a
        // BlockPos, so breaks go ahead.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, BlockEvent.BreakEvent.class,
                e -> e.setCanceled(e.getPos().equals(refused)));
    }

    /** Each test starts on a fresh game tick, so the per-tick break budget starts empty. */
    @BeforeEach
    void nextTick() { boot.tick(1); }

    /**
     * Returns the position so a placement can sit inline inside a hit or a list.
     */
    static BlockPos put(Block block, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        level.m_7731_(pos, block.m_49966_(), 3);
        return pos;
    }

    /**
     * The z argument picks the test's row; y 65.5 is the middle of blocks placed at y 65, and the
     * +x velocity points the round at blocks placed at x 2 and beyond.
     */
    static EntityKineticBullet bullet(Entity shooter, String ammo, double z) {
        EntityKineticBullet b = new EntityKineticBullet(level, shooter, new ResourceLocation(ammo), 6, false);
        b.m_6034_(0.5, 65.5, z);
        b.m_20256_(new Vec3(10, 0, 0));
        return b;
    }

    /**
     * The hit point lies on the block's low-x face, centred in y and z, and WEST is the side that
     * a round moving along +x strikes.
     */
    static BlockHitResult face(BlockPos pos) {
        return new BlockHitResult(new Vec3(pos.m_123341_(), pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), Direction.WEST, pos, false);
    }

    /**
     * A bare anonymous living entity is enough to act as a body for the entity-hit paths; it is
     * added to the level so world lookups can find it.
     */
    static LivingEntity mob(double x, double z) {
        LivingEntity mob = new LivingEntity(new EntityType<>(null), level) {};
        mob.m_6034_(x, 65, z);
        level.addEntity(mob);
        return mob;
    }

    /** Runs a mixin handler as the woven hook would. */
    static Object hook(Class<?> mixin, Object self, String name, Object... args) throws Exception {
        // Picks the first declared method whose name matches, whatever its parameters, so `args`
        // must fit that method exactly or invoke throws.
        for (Method m : mixin.getDeclaredMethods()) if (m.getName().equals(name)) {
            m.setAccessible(true);
            // setAccessible lets non-public handlers be invoked; `self` is null for the handler
            // that `impact` calls without an instance.
            return m.invoke(self, args);
        }
        // Reached when no declared method has that name, so a renamed handler fails loudly instead
        // of being skipped.
        throw new NoSuchMethodException(name);
    }

    /**
     * Builds a cancellable callback named after the hooked method, lets the caliber handler fill
     * in its return value, and hands that value back as the block interaction result.
     */
    static Object blockHit(EntityKineticBullet bullet, BlockPos pos) throws Exception {
        CallbackInfoReturnable<Object> cir = new CallbackInfoReturnable<>("handleBlockInteraction", true);
        hook(CaliberTaCZMixin.class, new CaliberTaCZMixin() {}, "alvaren$caliber", bullet, face(pos), level.m_8055_(pos), cir);
        return cir.getReturnValue();
    }

    @Test
    void theShippedDataPackLoadsAtServerStart() {
        // 9mm has power 2 and .50 BMG power 15; the stone below has resistance 6, which sets how
        // many hits of each it takes.
        assertEquals(new BallisticDamage.Ammo(2, "kinetic"), BallisticDamage.ammo("tacz:9mm"));
        assertEquals(new BallisticDamage.Ammo(15, "kinetic"), BallisticDamage.ammo("tacz:50bmg"));
        assertEquals("explosive", BallisticDamage.ammo("alvaren:explosive").mode());
        assertEquals("utility", BallisticDamage.ammo("alvaren:utility").mode());
        BlockPos stone = put(Blocks.STONE, 0, 64, -20);
        assertEquals("masonry", BallisticDamage.material(level.m_8055_(stone)));
        assertEquals(6.0, BallisticDamage.resistance(level, stone));
    }

    @Test
    void threeNineMillimetreShotsCrackStoneTwiceThenBreakIt() throws Exception {
        ServerPlayer p = boot.login("Mason");
        BlockPos pos = put(Blocks.STONE, 3, 65, 10);
        List<Object> results = new ArrayList<>();
        List<Integer> cracks = new ArrayList<>();
        for (int shot = 0; shot < 3; shot++) {
            results.add(blockHit(bullet(p, "tacz:9mm", 10.5), pos));
            cracks.add(level.crackStage(pos));
        }
        // Only the breaking shot returns true in the second field; none of the three pierces.
        assertEquals(List.of(new InteractionResult(false, false), new InteractionResult(false, false),
                new InteractionResult(false, true)), results);
        // Arrays.asList is needed because List.of rejects the null crack stage of the broken
        // block.
        assertEquals(java.util.Arrays.asList(3, 6, null), cracks);
        assertTrue(level.m_8055_(pos).m_60795_());
    }

    @Test
    void penetrationEnergyRunsOutAfterTheBudgetedBlocksOrWhenAListenerRefuses() {
        ServerPlayer p = boot.login("Sniper");
        EntityKineticBullet round = bullet(p, "tacz:50bmg", 12.5);
        List<Boolean> pierced = new ArrayList<>();
        List<Double> left = new ArrayList<>();
        // Six stones in a row at x 2..7 are all hit by the same round, so the energy spent carries
        // from one block to the next.
        for (int x = 2; x < 8; x++) {
            pierced.add(BallisticPenetration.block(round, face(put(Blocks.STONE, x, 65, 12)), "tacz:50bmg", 1).pierce());
            // Scales the remaining fraction back to energy out of 60; Math.round gives a long, and
            // dividing by 1.0 turns it into a double so it matches the Double list.
            left.add(Math.round(BallisticPenetration.fraction(round) * 60) / 1.0);
        }
        // 60 energy at 10 per stone: five pierces leave 10, and the sixth stone is not pierced, so
        // the remainder stays at 10 and the round counts as stopped.
        assertEquals(List.of(true, true, true, true, true, false), pierced);
        assertEquals(List.of(50.0, 40.0, 30.0, 20.0, 10.0, 10.0), left);
        assertTrue(BallisticPenetration.stopped(round));

        EntityKineticBullet stopped = bullet(p, "tacz:50bmg", 13.5);
        // Only this second round is vetoed, so the cover gets neither a pierce nor a crack and
        // stays in place.
        refused = stopped;
        BlockPos cover = put(Blocks.STONE, 2, 65, 13);
        assertEquals(new BallisticPenetration.Cover(false, false), BallisticPenetration.block(stopped, face(cover), "tacz:50bmg", 1));
        assertNull(level.crackStage(cover));
        assertFalse(level.m_8055_(cover).m_60795_());
    }

    @Test
    void taczBulletPiercesCoverThenSpendsItsRestOnABody() throws Exception {
        ServerPlayer p = boot.login("Rifleman");
        BlockPos cover = put(Blocks.STONE, 2, 65, 14);
        LivingEntity target = mob(5, 14.5);
        EntityKineticBullet round = bullet(p, "tacz:556x45", 14.5);
        // The 5.56 round pierces the stone with a result of (true, false) and leaves it at crack
        // stage 6 rather than broken.
        assertEquals(new InteractionResult(true, false), blockHit(round, cover));
        assertEquals(6, level.crackStage(cover));
        // What PenetrationTaCZDamageMixin multiplies the bullet's damage by: 5 of 15 energy left.
        assertEquals(1 / 3.0, BallisticPenetration.fraction(round), 1e-9);

        // Built like the block callback in `blockHit`, but for the entity interaction, so the body
        // handler can report its result.
        CallbackInfoReturnable<Object> cir = new CallbackInfoReturnable<>("handleEntityInteraction", true);
        Vec3 at = new Vec3(4.7, 65.5, 14.5);
        hook(CaliberTaCZMixin.class, new CaliberTaCZMixin() {}, "alvaren$body", round, new TacHitResult(target, at),
                new ClipContext(round.m_20182_(), at, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, round), cir);
        // After the body the round neither pierces nor breaks anything, and the body counts as its
        // last stop.
        assertEquals(new InteractionResult(false, false), cir.getReturnValue());
        assertEquals(14.0F, target.m_21223_());
        assertTrue(BallisticPenetration.stopped(round));
    }

    @Test
    void heavyMachineGunRoundFliesThroughCoverAndABodyInOneTick() {
        ServerPlayer p = boot.login("Gunner");
        // The stones sit at x 2 and x 7, with the body between them at x 5.
        BlockPos first = put(Blocks.STONE, 2, 65, 20), second = put(Blocks.STONE, 7, 65, 20);
        LivingEntity target = mob(5, 20.5);
        HeavyMachineGunAmmoEntity round = new HeavyMachineGunAmmoEntity(level, p);
        round.m_36781_(12);
        round.m_6034_(0.5, 65.5, 20.5);
        round.m_20256_(new Vec3(8, 0, 0));
        // A single flight tick has to cover the whole path from x 0.5 to x 8.5.
        PenetratingFlight.heavyTick(round);
        // The body is reached with 50 of 60 energy left, so it takes 12 x 50/60.
        assertEquals(10.0F, target.m_21223_(), 1e-4);
        // The second stone, beyond the body, also breaks, so hitting the body does not end this
        // flight.
        assertTrue(level.m_8055_(first).m_60795_() && level.m_8055_(second).m_60795_());
        assertFalse(round.m_213877_());
        // The round survives the tick and ends exactly one velocity step along +x, at x 8.5.
        assertEquals(new Vec3(8.5, 65.5, 20.5), round.m_20182_());
        // The damage value set before the tick reads back unchanged, so the scaling shown on the
        // body does not overwrite it.
        assertEquals(12, round.m_36789_());
    }

    @Test
    void mtsImpactsCountOnlyWithAMatchingShotReceipt() throws Exception {
        ServerPlayer p = boot.login("Driver");
        BlockPos pos = put(Blocks.STONE, 5, 65, 30);
        PartGun gun = gun(p, "gun-1", 30.5, false);
        gun.update();
        MtsBallistics.fired(gun); // CaliberMtsShotMixin, after update writes bulletsFired
        // Only shot 1 has a receipt, so an impact claiming to be shot 2 is ignored.
        impact(gun, 2, pos);
        assertNull(level.crackStage(pos));
        impact(gun, 1, pos);
        assertEquals(1, level.crackStage(pos)); // an unlisted MTS round: unknown_ammo_power 1 of 6
        impact(gun, 1, pos);
        // A second impact for the same shot adds nothing; each receipt counts once.
        assertEquals(1, level.crackStage(pos));
    }

    /**
     * `blank` sets the bullet's blank flag, so the same helper builds both live and blank rounds.
     */
    static PartGun gun(Entity shooter, String id, double z, boolean blank) {
        PartGun gun = new PartGun(new WrapperWorld(level), id, new Point3D(0.5, 65.5, z));
        // The last loaded bullet is what the impact handler reads for the round's type.
        gun.lastLoadedBullet = new ItemBullet(new JSONBullet("pack", "rifle", new JSONBullet.Bullet(List.of("NORMAL"), blank, 1)));
        // Whoever is set as last controller becomes the shooter that the fired receipt and the
        // build-rights checks see.
        gun.lastController = new WrapperEntity(shooter);
        return gun;
    }

    static void impact(PartGun gun, int shot, BlockPos pos) throws Exception {
        // The impact point is the centre of the target block.
        Point3D at = new Point3D(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        // The handler is called with a null instance, and the callback is built non-cancellable.
        hook(CaliberMtsImpactMixin.class, null, "alvaren$impact", gun, shot, at, null, new CallbackInfo("performBlockHitLogic", false));
    }

    @Test
    void weaponExplosionKeepsOnlyTheNearestUnprotectedBlocks() {
        // No shooter and a 40mm round mark this as a weapon explosion, unlike the TNT and
        // sourceless explosions in the batch test.
        Entity shell = new EntityKineticBullet(level, null, new ResourceLocation("tacz:40mm"), 0, true);
        List<BlockPos> blocks = new ArrayList<>();
        // The positions are listed from farthest to nearest, so keeping x 0..191 shows the list is
        // cut by distance from the blast, not by its order.
        for (int x = 299; x >= 0; x--) blocks.add(new BlockPos(x, 80, 40));
        // This block lies next to the blast at y 79 and is still removed from the list, so it is
        // filtered out as protected rather than by distance.
        BlockPos bedrock = put(Blocks.f_50752_, 0, 79, 40);
        blocks.add(bedrock);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, new Explosion(shell, new Vec3(0.5, 80.5, 40.5)), blocks));
        // The cap is 192 positions; the batch test reaches the same total as 150 plus 42.
        assertEquals(192, blocks.size());
        assertFalse(blocks.contains(bedrock));
        assertTrue(blocks.contains(new BlockPos(191, 80, 40)) && !blocks.contains(new BlockPos(192, 80, 40)));
    }

    @Test
    void invalidOrIncompleteDataKeepsThePreviousRules() {
        ResourceLocation profile = new ResourceLocation("alvaren", "profile"), school = new ResourceLocation("alvaren", "penetration");
        Map<ResourceLocation, JsonElement> shipped = Boot.classpathData("ballistics");
        // deepCopy leaves `shipped` untouched, so it can be reloaded whole at the end.
        JsonObject changed = shipped.get(profile).deepCopy().getAsJsonObject();
        changed.getAsJsonObject("ammo").getAsJsonObject("tacz:9mm").addProperty("power", 99);
        // Each broken variant is copied from `changed`, so it also carries power 99; the power
        // check after the loop proves none of them was applied.
        JsonObject laser = changed.deepCopy();
        laser.getAsJsonObject("ammo").getAsJsonObject("tacz:9mm").addProperty("mode", "laser");
        JsonObject shortExpiry = changed.deepCopy();
        shortExpiry.addProperty("damage_expiry_ticks", 10);
        JsonObject noMetal = changed.deepCopy();
        noMetal.getAsJsonObject("materials").remove("metal");
        for (Map<ResourceLocation, JsonElement> data : List.of(Map.of(profile, laser, school, shipped.get(school)),
                Map.of(profile, shortExpiry, school, shipped.get(school)), Map.of(profile, noMetal, school, shipped.get(school))))
            assertThrows(IllegalArgumentException.class, () -> reload(data));
        // Leaving out the profile fails with IllegalStateException, and leaving out the
        // penetration data fails with NullPointerException; both leave the old rules in place.
        assertThrows(IllegalStateException.class, () -> reload(Map.of(school, shipped.get(school))));
        assertThrows(NullPointerException.class, () -> reload(Map.of(profile, changed)));
        assertEquals(2, BallisticDamage.ammo("tacz:9mm").power());
        reload(Map.of(profile, changed, school, shipped.get(school)));
        assertEquals(99, BallisticDamage.ammo("tacz:9mm").power());
        reload(shipped);
        // Reloading the shipped data brings 9mm back to power 2.
        assertEquals(2, BallisticDamage.ammo("tacz:9mm").power());
    }

    /**
     * Only the ballistics data is replaced; every other data folder still loads from the
     * classpath.
     */
    static void reload(Map<ResourceLocation, JsonElement> ballistics) {
        boot.reloadData(d -> d.equals("ballistics") ? ballistics : Boot.classpathData(d));
    }

    @Test
    void unknownAmmoUsesTheFallbackPowerAndOtherRoundsOrRepeatsLeaveBlocks() {
        ServerPlayer p = boot.login("Tester");
        BlockPos pos = put(Blocks.STONE, 3, 65, 50);
        // The fallback power for unlisted rounds is 1 of stone's 6, which shows as crack stage 1.
        assertEquals(DAMAGED, BallisticDamage.hit(level, pos, p, "a", "tacz:unlisted", 1));
        assertEquals(1, level.crackStage(pos));
        // The same shot id hitting again counts once.
        assertEquals(IGNORED, BallisticDamage.hit(level, pos, p, "a", "tacz:unlisted", 1));
        // Utility and explosive rounds, and a last argument of 0, all leave the block as it was.
        assertEquals(IGNORED, BallisticDamage.hit(level, pos, p, "b", "alvaren:utility", 1));
        assertEquals(IGNORED, BallisticDamage.hit(level, pos, p, "c", "alvaren:explosive", 1));
        assertEquals(IGNORED, BallisticDamage.hit(level, pos, p, "d", "tacz:9mm", 0));
        assertEquals(1, level.crackStage(pos));
        // Unknown rounds carry no penetration energy: the first block stops them.
        assertFalse(BallisticPenetration.block(bullet(p, "tacz:unlisted", 51.5), face(put(Blocks.STONE, 2, 65, 51)), "tacz:unlisted", 1).pierce());
    }

    @Test
    void protectedBlocksAndShootersWithoutBuildRightsLeaveBlocksAlone() {
        ServerPlayer p = boot.login("Vandal");
        // The two new blocks are built with different arguments; only `vault` is then bound to the
        // protected tag, and all three hits are ignored.
        Block crate = new Block(2.5F, SoundType.f_56736_, true, true), vault = new Block(1.5F, SoundType.f_56742_, true, false);
        TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("alvaren:ballistic_protected")).bind(vault);
        for (Block b : List.of(Blocks.f_50752_, crate, vault))
            assertEquals(IGNORED, BallisticDamage.hit(level, put(b, 3, 65, 60), p, "s", "tacz:50bmg", 1), b.toString());
        BlockPos pos = put(Blocks.STONE, 4, 65, 60);
        // Spectator and adventure players may not damage blocks.
        for (GameType mode : List.of(GameType.SPECTATOR, GameType.ADVENTURE)) {
            p.m_143403_(mode);
            assertEquals(IGNORED, BallisticDamage.hit(level, pos, p, mode.name(), "tacz:9mm", 1));
        }
        // With this game rule off, a hit with no shooter is ignored; with it back on, the same hit
        // lands.
        level.m_46469_().set(GameRules.f_46132_, false);
        assertEquals(IGNORED, BallisticDamage.hit(level, pos, null, "t", "tacz:9mm", 1));
        level.m_46469_().set(GameRules.f_46132_, true);
        assertEquals(DAMAGED, BallisticDamage.hit(level, pos, null, "u", "tacz:9mm", 1));
        // A cancelled break drops the damage built up so far.
        refused = pos;
        // The .50 BMG would break the stone, but the break listener refuses it; the hit is then
        // reported as IGNORED and the crack stage is cleared.
        assertEquals(IGNORED, BallisticDamage.hit(level, pos, null, "v", "tacz:50bmg", 1));
        assertNull(level.crackStage(pos));
        refused = null;
        assertEquals(DAMAGED, BallisticDamage.hit(level, pos, null, "w", "tacz:9mm", 1));
        // The next 9mm hit starts from zero: 2 of 6 gives crack stage 3.
        assertEquals(3, level.crackStage(pos));
    }

    @Test
    void breaksBeyondTheTickBudgetWaitForTheNextTick() {
        List<BallisticDamage.Result> results = new ArrayList<>();
        // Each .50 BMG hit has enough power to break stone, so only the per-tick break budget
        // limits how many break.
        for (int x = 0; x < 17; x++) results.add(BallisticDamage.hit(level, put(Blocks.STONE, x, 65, 70), null, "s", "tacz:50bmg", 1));
        assertEquals(16, results.stream().filter(r -> r == BROKEN).count());
        // The seventeenth hit goes over the budget of 16 and is held as damage, so its block
        // stays.
        assertEquals(DAMAGED, results.get(16));
        BlockPos held = new BlockPos(16, 65, 70);
        assertFalse(level.m_8055_(held).m_60795_());
        boot.tick(1);
        // On the next tick the held damage plus a 9mm hit breaks the block.
        assertEquals(BROKEN, BallisticDamage.hit(level, held, null, "t", "tacz:9mm", 1));
    }

    @Test
    void damageFadesAfterTheExpiryAndWhenABlockIsPlaced() {
        BlockPos old = put(Blocks.STONE, 3, 65, 75), rebuilt = put(Blocks.STONE, 5, 65, 75);
        BallisticDamage.hit(level, old, null, "a", "tacz:9mm", 1);
        BallisticDamage.hit(level, rebuilt, null, "a", "tacz:9mm", 1);
        // Placing a block at a damaged position clears that position's damage.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, rebuilt, level.m_8055_(rebuilt), null));
        assertNull(level.crackStage(rebuilt));
        assertEquals(3, level.crackStage(old));
        // After 1220 ticks the damage on the untouched block has expired.
        boot.tick(1220);
        assertNull(level.crackStage(old));
        // A fresh hit starts over at 2 of 6, which shows as stage 3.
        assertEquals(DAMAGED, BallisticDamage.hit(level, old, null, "b", "tacz:9mm", 1));
        assertEquals(3, level.crackStage(old));
    }

    @Test
    void mtsImpactsBehindCoverStaleOrFromBlankRoundsAreIgnored() throws Exception {
        ServerPlayer p = boot.login("Convoy");
        // The wall at x 3 stands between the gun at x 0.5 and the target block at x 6.
        BlockPos behind = put(Blocks.STONE, 6, 65, 32), wall = put(Blocks.STONE, 3, 65, 32);
        PartGun gun = gun(p, "gun-2", 32.5, false), blank = gun(p, "gun-3", 32.5, true);
        gun.update();
        MtsBallistics.fired(gun);
        // An impact on the block behind the wall is ignored, because the wall lies between it and
        // the gun.
        impact(gun, 1, behind);
        assertNull(level.crackStage(behind));
        gun.update();
        MtsBallistics.fired(gun);
        // After 201 ticks the shot 2 receipt has gone stale, so its impact on the wall counts for
        // nothing.
        boot.tick(201);
        impact(gun, 2, wall);
        assertNull(level.crackStage(wall));
        blank.update();
        MtsBallistics.fired(blank);
        // A blank round's receipt never damages anything.
        impact(blank, 1, wall);
        assertNull(level.crackStage(wall));
    }

    @Test
    void explosionBatchesShareOneCapAndOtherExplosionsAreUntouched() throws Exception {
        WeaponExplosionSafetyMixin mixin = new WeaponExplosionSafetyMixin() {};
        // The handler reads the level from an instance field, so it is set here by reflection on
        // the bare instance.
        Field f = WeaponExplosionSafetyMixin.class.getDeclaredField("level");
        f.setAccessible(true);
        f.set(mixin, level);
        List<BlockPos> batch = new ArrayList<>();
        for (int x = 0; x < 150; x++) batch.add(put(Blocks.STONE, x, 90, 80));
        // The block above the row is the same kind that the explosion test removes as protected,
        // and the position above it is never placed, so neither counts toward the cap.
        batch.add(put(Blocks.f_50752_, 0, 91, 80));
        batch.add(new BlockPos(0, 92, 80));
        // Two calls share one cap of 192: the first batch keeps all 150 stones and the second
        // keeps only the remaining 42.
        assertEquals(150, ((Collection<?>) hook(WeaponExplosionSafetyMixin.class, mixin, "alvaren$protectBatches", batch)).size());
        assertEquals(42, ((Collection<?>) hook(WeaponExplosionSafetyMixin.class, mixin, "alvaren$protectBatches", batch)).size());

        Entity tnt = new LivingEntity(new EntityType<>(null), level) {};
        List<BlockPos> blocks = new ArrayList<>(batch);
        // A TNT-like entity source and a null source are not weapon explosions, so the list comes
        // back unchanged.
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, new Explosion(tnt, new Vec3(0, 90, 80)), blocks));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, new Explosion(null, new Vec3(0, 90, 80)), blocks));
        assertEquals(batch, blocks);
    }

    @Test
    void shotgunPelletsEachCarryTheirShareOfTheCartridge() throws Exception {
        ServerPlayer p = boot.login("Breacher");
        BlockPos door = put(Blocks.STONE, 3, 65, 85);
        List<Object> results = new ArrayList<>();
        // Each pellet is a separate bullet with its own shot, sharing the cartridge's power and
        // energy 8 ways.
        for (int pellet = 0; pellet < 6; pellet++) {
            EntityKineticBullet shot = bullet(p, "tacz:12g", 85.5);
            BallisticAdapters.pellets(shot, 8); // CaliberTaCZPelletsMixin
            results.add(blockHit(shot, door));
        }
        // 8 power over 8 pellets: one each, so the sixth pellet breaks stone; 24 energy over 8 pellets stops at stone.
        assertEquals(new InteractionResult(false, false), results.get(4));
        assertEquals(new InteractionResult(false, true), results.get(5));
    }

    @Test
    void flightIntoUnloadedChunksEnds() {
        ServerPlayer p = boot.login("Scout");
        HeavyMachineGunAmmoEntity round = new HeavyMachineGunAmmoEntity(level, p);
        round.m_6034_(46.5, 65.5, 0.5);
        round.m_20256_(new Vec3(4, 0, 0));
        EntityKineticBullet bullet = bullet(p, "tacz:9mm", 0.5);
        bullet.m_6034_(46.5, 65.5, 0.5);
        // The bullet's step would leave loaded chunks, so its flight is refused.
        assertFalse(BallisticPenetration.safeFlight(bullet));
        PenetratingFlight.heavyTick(round);
        // The heavy round is removed instead of flying into the unloaded chunk.
        assertTrue(round.m_213877_());
    }

    // Nothing calls BallisticAdapters.beginSbw/endSbw/sbw, so no round is tagged or marked as past cover.
    @Test
    void sbwPenetratingFlightStaysOffWithoutTheMissingHooks() {
        ServerPlayer p = boot.login("Marine");
        put(Blocks.STONE, 3, 65, 90);
        ProjectileEntity round = new ProjectileEntity(level, p, 8);
        round.m_6034_(0.5, 65.5, 90.5);
        round.m_20256_(new Vec3(6, 0, 0));
        // A round without the ammo tag is not eligible.
        assertFalse(PenetratingFlight.sbwEligible(round));
        // Writing the persistent ammo tag by hand is what makes the round eligible here.
        round.getPersistentData().m_128359_("IwhBallisticAmmo", "tacz:556x45");
        assertTrue(PenetratingFlight.sbwEligible(round));
        PenetratingFlight.sbwTick(round);
        assertTrue(round.m_213877_());
        // The round is removed where it started, at x 0.5, before it reaches the stone at x 3.
        assertEquals(0.5, round.m_20182_().f_82479_);
    }
}
