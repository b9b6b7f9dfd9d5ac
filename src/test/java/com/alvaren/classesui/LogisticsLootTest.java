/*
 * Checks contextual chest loot. ContextualLoot.route swaps a chest's table for a site table based
 * on where the chest stands: a Lost Cities building chunk, a structure's box, or a generic tier
 * mapping. ScavengerCache.opened gives a qualifying player a hidden compartment once per
 * container. Setup puts a hospital in chunk 2, 2, so block x and z in 32..47 lie inside it. The
 * routing test loads bad files and then reloads the classpath data, which restores the shipped
 * tables.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import java.nio.file.Path;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mcjty.lostcities.LostCitiesImp;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import it.unimi.dsi.fastutil.longs.LongSet;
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
        // Keyed by the packed chunk position, with the hospital building id.
        LostCitiesImp.CITIES.computeIfAbsent(level, l -> new java.util.HashMap<>()).put(ChunkPos.m_45589_(2, 2), new LostCitiesImp.Chunk(true, new ResourceLocation("lostcities:hospital")));
    }

    static ServerPlayer login(String name, int role) { return TestMod.login(boot, name, role); }

    static Set<String> items(Iterable<ItemStack> stacks) {
        Set<String> out = new java.util.TreeSet<>();
        // A sorted set of item ids, so each kind appears once whatever its count.
        for (ItemStack s : stacks) out.add(ClassRules.itemId(s));
        return out;
    }

    @Test
    void genericTierChestInAHospitalRollsTheHospitalTable() {
        // Tier 6 is generically police loot; in the hospital it takes the building's theme (this spot's variant roll is 69).
        ResourceLocation routed = ContextualLoot.route(level, new BlockPos(40, 64, 32), TIER_6);
        assertEquals(new ResourceLocation("alvaren:logistics/sites/hospital"), routed);
        // Rolls the routed table once.
        var loot = boot.server.m_278653_().m_278676_(routed).m_287195_(new LootParams.Builder(level).m_287235_(LootContextParamSets.f_81411_));
        assertEquals(3, loot.size());
        // Every rolled id must be one of the four hospital items; which of them appear is random.
        assertTrue(Set.of("minecraft:paper", "minecraft:glass_bottle", "minecraft:honey_bottle", "minecraft:golden_carrot").containsAll(items(loot)));
    }

    @Test
    void scavengerFindsTheHiddenCompartmentOncePerContainer() {
        ServerPlayer p = login("Scavenger", 10);
        BlockEntity chest = new BlockEntity(new BlockPos(41, 64, 40), Blocks.f_50091_.m_49966_());
        ScavengerCache.opened(chest, p, new ResourceLocation("alvaren:logistics/sites/surgery"));
        Set<String> found = items(p.m_150109_().f_35974_);
        // Empty slots come back as minecraft:air, which is not loot.
        found.remove("minecraft:air");
        assertFalse(found.isEmpty());
        assertTrue(Set.of("minecraft:iron_ingot", "minecraft:bread", "minecraft:arrow", "minecraft:gold_nugget").containsAll(found));
        assertEquals("[bar] Hidden compartment recovered", p.shown.get(p.shown.size() - 1));
        // The used flag is kept in the chest's persistent data under iwh_compartment_used.
        assertTrue(chest.getPersistentData().m_128471_("iwh_compartment_used"));
        // The compartment is the container's: a second scavenger finds it empty.
        ServerPlayer second = login("Second", 10);
        int shown = second.shown.size();
        ScavengerCache.opened(chest, second, new ResourceLocation("alvaren:logistics/sites/surgery"));
        // No new chat line means the second scavenger found nothing.
        assertEquals(shown, second.shown.size());
    }

    @Test
    void variantsByPositionStructuresAndUnlistedTables() {
        // This spot's variant roll is 1: the hospital's surgery.
        assertEquals(new ResourceLocation("alvaren:logistics/sites/surgery"), ContextualLoot.route(level, new BlockPos(40, 64, 40), TIER_6));
        ResourceLocation dungeon = new ResourceLocation("minecraft:chests/simple_dungeon");
        // A table with no routing entry comes back unchanged, even inside the hospital.
        assertEquals(dungeon, ContextualLoot.route(level, new BlockPos(40, 64, 40), dungeon));
        // A pillager outpost whose start lies in chunk 3, 2: inside its box a tier 7 chest is barracks loot (roll 25: armory).
        Structure outpost = new Structure();
        level.m_9598_().m_175515_(Registries.f_256944_).register(new ResourceLocation("minecraft:pillager_outpost"), outpost);
        LevelChunk chunk = level.m_7726_().load(3, 2);
        // The box spans x 50..60, y 60..70 and z 35..45.
        chunk.starts.put(outpost, new StructureStart(new BoundingBox(50, 60, 35, 60, 70, 45)));
        // Chunk 3, 2 holds both the start and a reference to it.
        chunk.references.put(outpost, LongSet.of(ChunkPos.m_45589_(3, 2)));
        ResourceLocation tier7 = new ResourceLocation("leosanlib:chests/tier_7");
        // Block 56, 40 is in chunk 3, 2, and at y 64 it lies inside the box.
        assertEquals(new ResourceLocation("alvaren:logistics/sites/armory"), ContextualLoot.route(level, new BlockPos(56, 64, 40), tier7));
        assertEquals("barracks", ContextualLoot.site(level, new BlockPos(56, 64, 40)));
        // y 80 is above the box's top at 70, so there is no site.
        assertNull(ContextualLoot.site(level, new BlockPos(56, 80, 40)));
    }

    @Test
    void invalidRoutingKeepsThePreviousRoutesAndAMissingThemeTableKeepsTheChestsOwn() {
        BlockPos outside = new BlockPos(200, 64, 200);
        // This is the route the shipped data gives outside any site, and each bad file must leave
        // it in place.
        ResourceLocation police = ContextualLoot.route(level, outside, TIER_6);
        // The first file maps to a malformed theme, the second uses a malformed building id, and
        // the third omits structures and generic.
        for (String bad : List.of("{\"buildings\":{},\"structures\":{},\"generic\":{\"leosanlib:chests/tier_6\":\"Bad Theme\"}}",
                "{\"buildings\":{\"Not An Id\":\"police\"},\"structures\":{},\"generic\":{}}", "{\"buildings\":{}}")) {
            routing(JsonParser.parseString(bad));
            assertEquals(police, ContextualLoot.route(level, outside, TIER_6));
        }
        routing(JsonParser.parseString("{\"buildings\":{},\"structures\":{},\"generic\":{\"leosanlib:chests/tier_6\":\"ruins\"}}"));
        // With tier 6 mapped to ruins, the route falls back to the chest's own table.
        assertEquals(TIER_6, ContextualLoot.route(level, outside, TIER_6));
        // Reloading the shipped classpath data brings the police route back.
        boot.reloadData(Boot::classpathData);
        assertEquals(police, ContextualLoot.route(level, outside, TIER_6));
    }

    /** A data reload whose logistics folder holds only this routing file. */
    static void routing(JsonElement json) {
        // Every other data folder is served from the classpath unchanged.
        boot.reloadData(d -> d.equals("logistics") ? Map.of(new ResourceLocation("alvaren:routing"), json) : Boot.classpathData(d));
    }

    @Test
    void onlyASurvivalScavengerFindsCompartmentsAndOnlyAtSites() {
        // 300, 300 is in chunk 18, 18, outside the hospital.
        BlockEntity chest = new BlockEntity(new BlockPos(300, 64, 300), Blocks.f_50091_.m_49966_());
        ResourceLocation plain = new ResourceLocation("minecraft:chests/simple_dungeon");
        // Hunter logs in with role 9, while the scavengers use 10; none of the first three
        // openings may find anything.
        ServerPlayer hunter = login("Hunter", 9);
        ScavengerCache.opened(chest, hunter, new ResourceLocation("alvaren:logistics/sites/police"));
        ServerPlayer creative = login("Builder", 10);
        // Same role as the scavengers, but in creative mode.
        creative.m_143403_(GameType.CREATIVE);
        ScavengerCache.opened(chest, creative, new ResourceLocation("alvaren:logistics/sites/police"));
        // A plain table qualifies only inside a site: not out here, but in the hospital.
        ServerPlayer scavenger = login("Rummager", 10);
        ScavengerCache.opened(chest, scavenger, plain);
        // None of the three openings at 300, 300 used the compartment.
        assertFalse(chest.getPersistentData().m_128471_("iwh_compartment_used"));
        for (ServerPlayer p : List.of(hunter, creative, scavenger)) assertFalse(p.shown.contains("[bar] Hidden compartment recovered"));
        // A fresh chest at 42, 40 lies in chunk 2, 2, the hospital, so the same plain table now
        // qualifies.
        ScavengerCache.opened(new BlockEntity(new BlockPos(42, 64, 40), Blocks.f_50091_.m_49966_()), scavenger, plain);
        assertEquals("[bar] Hidden compartment recovered", scavenger.shown.get(scavenger.shown.size() - 1));
    }
}
