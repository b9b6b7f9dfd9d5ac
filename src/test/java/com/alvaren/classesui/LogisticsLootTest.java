package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Path;
import java.util.Set;
import mcjty.lostcities.LostCitiesImp;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Contextual chest loot from the shipped routing and site tables; the scavenger's hidden compartment. */
class LogisticsLootTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;
    static final ResourceLocation TIER_6 = new ResourceLocation("leosanlib:chests/tier_6");

    @BeforeAll
    static void start() {
        boot = TestMod.start(dir);
        level = boot.server.m_129783_();
        // A Lost Cities hospital stands in chunk 2, 2.
        level.setChunkLoaded(2, 2, true);
        LostCitiesImp.building(level, 2, 2, new ResourceLocation("lostcities:hospital"));
    }

    static ServerPlayer login(String name, int role) { return TestMod.login(boot, name, role); }

    static Set<String> items(Iterable<ItemStack> stacks) {
        Set<String> out = new java.util.TreeSet<>();
        for (ItemStack s : stacks) out.add(ClassRules.itemId(s));
        return out;
    }

    @Test
    void genericTierChestInAHospitalRollsTheHospitalTable() {
        // Tier 6 is generically police loot; in the hospital it takes the building's theme (this spot's variant roll is 64).
        ResourceLocation routed = ContextualLoot.route(level, new BlockPos(40, 64, 40), TIER_6);
        assertEquals(new ResourceLocation("alvaren:logistics/sites/hospital"), routed);
        var loot = boot.server.m_278653_().m_278676_(routed).m_287195_(new LootParams.Builder(level).m_287235_(LootContextParamSets.f_81411_));
        assertEquals(3, loot.size());
        assertTrue(Set.of("minecraft:paper", "minecraft:glass_bottle", "minecraft:honey_bottle", "minecraft:golden_carrot").containsAll(items(loot)));
    }

    @Test
    void scavengerFindsTheHiddenCompartmentOncePerContainer() {
        ServerPlayer p = login("Scavenger", 10);
        BlockEntity chest = new BlockEntity(new BlockPos(41, 64, 40), Blocks.f_50091_.m_49966_());
        ScavengerCache.opened(chest, p, new ResourceLocation("alvaren:logistics/sites/surgery"));
        Set<String> found = items(p.m_150109_().f_35974_);
        found.remove("minecraft:air");
        assertFalse(found.isEmpty());
        assertTrue(Set.of("minecraft:iron_ingot", "minecraft:bread", "minecraft:arrow", "minecraft:gold_nugget").containsAll(found));
        assertEquals("[bar] Hidden compartment recovered", p.shown.get(p.shown.size() - 1));
        assertTrue(chest.getPersistentData().m_128471_("iwh_compartment_used"));
        // The compartment is the container's: a second scavenger finds it empty.
        ServerPlayer second = login("Second", 10);
        ScavengerCache.opened(chest, second, new ResourceLocation("alvaren:logistics/sites/surgery"));
        assertTrue(second.shown.isEmpty());
    }
}
