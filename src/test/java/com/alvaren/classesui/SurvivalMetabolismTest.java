/*
 * Boots the mod once for the class and measures metabolism through gained, which records
 * p.m_36324_().m_150380_() before and after a number of server ticks. The tests cover the default
 * server config file, a basal gain of 0.12 every 20 ticks, the disabled, peaceful and creative
 * cases that suppress it, thirst following only the amount actually added while riding, and the
 * clamped expedition jump attribute. Players log in under distinct names on the shared server, and
 * any static setting a test changes is put back before it ends.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import cn.mlus.thirst.content.thirst.PlayerThirst;
import cn.mlus.thirst.foundation.common.capability.ModCapabilities;
import host.Boot;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SurvivalMetabolismTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() {
        boot = TestMod.start(dir);
    }

    /**
     * Returns only the change over these ticks, so calls can be chained on the same player without
     * resetting state.
     */
    private static float gained(ServerPlayer p, int ticks) {
        float before = p.m_36324_().m_150380_();
        boot.tick(ticks);
        return p.m_36324_().m_150380_() - before;
    }

    @Test
    void serverConfigIsWrittenWithDefaults() throws Exception {
        String toml = Files.readString(boot.server.m_129843_(LevelResource.SERVER_CONFIG).resolve("iwh-survival.toml"));
        assertTrue(toml.contains("enabled = true"), toml);
        // 144.0 per day is 0.12 per second across the 1200 seconds of a 24000-tick day, which is
        // the step the tick tests expect.
        assertTrue(toml.contains("basalFoodExhaustionPerDay = 144.0"), toml);
        assertTrue(toml.contains("#Range: 0.0 ~ 1000.0"), toml);
    }

    @Test
    void survivalPlayerGainsBasalExhaustionEachSecond() {
        ServerPlayer p = boot.login("Walker");
        // Nothing over the first 19 ticks and 0.12 on the 20th shows one whole step per 20 ticks,
        // not a per-tick trickle.
        assertEquals(0.0F, gained(p, 19), 1e-6);
        assertEquals(0.12F, gained(p, 1), 1e-6);
        assertEquals(0.12F, gained(p, 20), 1e-6);
    }

    @Test
    void noExhaustionWhenDisabledPeacefulOrCreative() {
        ServerPlayer p = boot.login("Idle");
        // Each condition is turned off again before the next is tried, so every zero has a single
        // cause; the last check shows that restoring all three resumes the gain.
        SurvivalMetabolism.ENABLED.set(false);
        assertEquals(0.0F, gained(p, 20), 1e-6);
        SurvivalMetabolism.ENABLED.set(true);
        boot.server.setDifficulty(Difficulty.PEACEFUL);
        assertEquals(0.0F, gained(p, 20), 1e-6);
        boot.server.setDifficulty(Difficulty.NORMAL);
        p.m_143403_(GameType.CREATIVE);
        assertEquals(0.0F, gained(p, 20), 1e-6);
        p.m_143403_(GameType.SURVIVAL);
        assertEquals(0.12F, gained(p, 20), 1e-6);
    }

    @Test
    void ridingLinksThirstToTheExhaustionActuallyAdded() {
        ServerPlayer p = boot.login("Rider");
        PlayerThirst thirst = (PlayerThirst) p.getCapability(ModCapabilities.PLAYER_THIRST).resolve().orElseThrow();
        // Applied once while not riding: thirst stays at zero.
        SurvivalMetabolism.apply(p);
        assertEquals(0.0F, thirst.getExhaustion(), 1e-6);
        p.m_7998_(new Entity(EntityType.f_20532_, p.m_9236_()) {}, true);
        // With the 0.12 the first apply added, this brings the total to 39.95, so the next 0.12
        // can raise it by only 0.05 before the cap of 40.
        p.m_36324_().m_38703_(39.83F);
        SurvivalMetabolism.apply(p);
        // Vanilla caps exhaustion at 40, so only 0.05 of the 0.12 counts.
        assertEquals(0.05F, thirst.getExhaustion(), 1e-4);
    }

    @Test
    void playersCarryTheExpeditionJumpAttributeClampedToOne() {
        ServerPlayer p = boot.login("Jumper");
        var jump = p.m_21051_(ExpeditionAttributes.JUMP.get());
        assertNotNull(jump);
        // The base is 0, and a +3.0 addition modifier still yields 1.0, so the value is clamped at
        // 1.
        assertEquals(0.0D, jump.m_22135_());
        jump.m_22118_(new AttributeModifier("test", 3.0D, AttributeModifier.Operation.ADDITION));
        assertEquals(1.0D, jump.m_22135_());
        assertEquals("alvaren_classes_ui:expedition_jump", ExpeditionAttributes.JUMP.getId().toString());
    }
}
