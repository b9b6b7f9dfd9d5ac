/*
 * Calls the mod's hook code directly, the way the woven mixins would, to check how trained players
 * change other mods' behaviour. PMMO awards are cancelled and its own features are switched off.
 * The other checks cover gun accuracy and posture, melee timing, car repair XP, cold and thirst
 * perks, and sound decoys while crouching. Players get a class through the board and XP in that
 * class's profession, then the client mirror is refreshed so client-side hooks see the same level.
 * Mixin handlers are found by name through reflection and invoked on an anonymous subclass, or on
 * null for static handlers.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import com.alvaren.classesui.mixin.ProfessionalClimateMixin;
import com.alvaren.classesui.mixin.ProfessionalThirstMixin;
import com.alvaren.classesui.mixin.ProgressionBackendPerksMixin;
import com.alvaren.classesui.mixin.ProgressionPostureInputMixin;
import com.alvaren.classesui.mixin.ProgressionSonaSoundMixin;
import com.momosoftworks.coldsweat.api.util.Temperature;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import de.maxhenkel.car.entity.car.base.EntityCarDamageBase;
import harmonised.pmmo.api.events.XpEvent;
import harmonised.pmmo.config.Config;
import host.Boot;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** What the mixins hook into: PMMO kept silent, gun handling, melee timing, vehicles, survival perks, stealth. */
class ProgressionHooksTest {
    @TempDir static Path dir;
    static Boot boot;
    /**
     * A gun stack with the id tacz:m700, which start registers under the type "sniper".
     */
    static final ItemStack RIFLE = GunItemBuilder.create().setId(new ResourceLocation("tacz", "m700")).build();

    @BeforeAll
    static void start() {
        boot = TestMod.start(dir);
        // Registers the m700 id once for the whole class, before any test uses RIFLE.
        TimelessAPI.register(new ResourceLocation("tacz", "m700"), "sniper");
    }

    /** A master (level 100) of the role; its client mirror is refreshed. */
    static ServerPlayer master(String name, int role) { return trained(name, role, 21800); }

    /**
     * Sets the class role and logs the player in at op level 0, then looks up the role's
     * profession id through ROLES and grants xp to it; the final send lets client-side hooks read
     * the new level.
     */
    static ServerPlayer trained(String name, int role, long xp) {
        var board = boot.server.m_129896_();
        board.m_83471_(name, board.m_83477_("lw_class")).m_83402_(role);
        ServerPlayer p = boot.login(name, 0);
        ProgressionService.adminXp(p, ProgressionDefinitions.profession(ProgressionDefinitions.ROLES.get(role).id()), xp, false);
        ProgressionNetwork.send(p, false);
        return p;
    }

    /** Runs a mixin's handler as the woven hook would (on a subclass for instance handlers). */
    static Object hook(Class<?> mixin, Object self, String name, Object... args) throws Exception {
        // Takes the first declared method with a matching name, so overloads are not told apart;
        // setAccessible lets private handlers run, and an unknown name raises
        // NoSuchMethodException.
        for (Method m : mixin.getDeclaredMethods()) if (m.getName().equals(name)) {
            m.setAccessible(true);
            return m.invoke(self, args);
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    void pmmoKeepsNoXpPerksOrOptionsOfItsOwn() throws Exception {
        XpEvent award = new XpEvent(boot.login("Silent"), "mining", 50);
        // post returns true when a listener cancels the event, so PMMO never keeps the 50 mining
        // XP.
        assertTrue(MinecraftForge.EVENT_BUS.post(award));
        assertFalse(Config.TREASURE_ENABLED.get());
        assertEquals(0.0, Config.GLOBAL_MODIFIER.get());
        assertEquals("minecraft:air", Config.SALVAGE_BLOCK.get());
        assertTrue(Config.HIDE_SKILL_BUTTON.get());
        var perk = new CallbackInfoReturnable<CompoundTag>("executePerk", true);
        // The perk handler sets the perk's result to an empty tag, and the assertion checks
        // exactly that.
        hook(ProgressionBackendPerksMixin.class, new ProgressionBackendPerksMixin() {}, "iwh$backendOnly", perk);
        assertEquals(new CompoundTag(), perk.getReturnValue());
    }

    @Test
    void sniperSteadyAimAndStanceEaseGunHandling() throws Exception {
        ServerPlayer p = master("Marksman", 1);
        // A level 100 sniper scales base inaccuracy 1.0 to 0.75 with the rifle, while a plain item
        // keeps 1.0.
        assertEquals(0.75F, ProgressionEquipment.accuracy(p, RIFLE, 1.0F), 1e-6);
        assertEquals(1.0F, ProgressionEquipment.accuracy(p, new ItemStack(Items.f_42383_), 1.0F), 1e-6);
        // A negative posture of -0.2 becomes -0.14, which is 70 % of it, while a positive 0.1
        // passes through unchanged.
        assertEquals(-0.14, ProgressionEquipment.posture(p, -0.2), 1e-9);
        assertEquals(0.1, ProgressionEquipment.posture(p, 0.1), 1e-9);
        // With m_20260_ set on the client player, the input hook turns 0.3 into 0.51, a factor of
        // 1.7.
        Minecraft.m_91087_().f_91074_.m_20260_(true);
        assertEquals(0.51F, (float) hook(ProgressionPostureInputMixin.class, new ProgressionPostureInputMixin() {}, "iwh$posture", 0.3F), 1e-6);
    }

    @Test
    void closeQuartersDrillsShortenMeleeTiming() {
        ServerPlayer p = master("Breacher", 3);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
        // A master of role 3 holding an item cuts a timing of 10 to 9, a timing of 0 stays 0, and
        // with an empty hand 10 is kept.
        assertEquals(9, ProgressionEquipment.timing(p, 10));
        assertEquals(0, ProgressionEquipment.timing(p, 0));
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertEquals(10, ProgressionEquipment.timing(p, 10));
    }

    @Test
    void mechanicRepairsCreditedCarDamageForXp() {
        // Level 40: repair_efficiency 15 %, and no novice bonus on the XP.
        ServerPlayer p = trained("Wrench", 13, ProgressionMath.threshold(40));
        long before = ProgressionService.xp(p, "iwh_prof_mecanico");
        var car = new EntityCarDamageBase(EntityType.f_20532_, p.m_9236_());
        car.setDamage(20);
        // Calling damaged with true credits the 20 damage, so the repair that follows can pay for
        // it.
        ProgressionVehicles.damaged(car, 20, true);
        ProgressionVehicles.carRepair(car, 0, p);
        assertEquals(0, car.getDamage());
        // effective_vehicle_repair 20 XP per tenth of the car restored: 2 actions.
        assertEquals(40, ProgressionService.xp(p, "iwh_prof_mecanico") - before);
        // Damage that was not credited (e.g. self-inflicted) pays nothing.
        car.setDamage(30);
        // Passing false leaves this damage uncredited, so after the repair the XP difference is
        // still 40.
        ProgressionVehicles.damaged(car, 30, false);
        ProgressionVehicles.carRepair(car, 0, p);
        assertEquals(40, ProgressionService.xp(p, "iwh_prof_mecanico") - before);
    }

    @Test
    void survivalPerksShiftColdThresholdAndSaveThirstAndFood() throws Exception {
        ServerPlayer lumberjack = master("Logger", 8);
        var cir = new CallbackInfoReturnable<Double>("modifyFromAttribute", true, 10.0);
        // The climate handler gets the base freezing point of 10.0 and overwrites the callback's
        // return value, giving 9.4 for a master of role 8.
        hook(ProfessionalClimateMixin.class, new ProfessionalClimateMixin() {}, "alvaren$threshold", lumberjack, Temperature.Trait.FREEZING_POINT, List.of(), 10.0, cir);
        assertEquals(9.4, cir.getReturnValueD(), 1e-9);
        // field_endurance reads 15 for this master.
        assertEquals(15, ProgressionService.effect(lumberjack, "field_endurance"), 1e-9);
        ServerPlayer scavenger = master("Scrounger", 10);
        // The thirst handler scales 1.0 down to 0.85 for a master of role 10.
        assertEquals(0.85F, (float) hook(ProfessionalThirstMixin.class, new ProfessionalThirstMixin() {}, "alvaren$expedition", 1.0F, scavenger, 1.0F), 1e-6);
    }

    @Test
    void crouchingStanceMasterLeavesNoSoundDecoy() throws Exception {
        ServerPlayer p = master("Ghost", 3);
        p.m_20260_(true);
        var decoy = new CallbackInfo("spawnSoundDecoy", true);
        // begin and end bracket each hook call around one player; with the player crouching the
        // decoy is cancelled, and once standing it is not.
        ProgressionStealth.begin(p);
        hook(ProgressionSonaSoundMixin.class, null, "iwh$steps", p.m_9236_(), 0.0, 0.0, 0.0, 1, decoy);
        ProgressionStealth.end();
        assertTrue(decoy.isCancelled());
        p.m_20260_(false);
        var standing = new CallbackInfo("spawnSoundDecoy", true);
        ProgressionStealth.begin(p);
        hook(ProgressionSonaSoundMixin.class, null, "iwh$steps", p.m_9236_(), 0.0, 0.0, 0.0, 1, standing);
        ProgressionStealth.end();
        assertFalse(standing.isCancelled());
    }
}
