/*
 * Checks how populations are shaped on one flat overworld: zombies replaced by infected, infected
 * variants and boss scaling, Spore containment while Spore is static, NPC marking and caps, bandit
 * caravans, parked vehicles on road chunks, and thinning of natural spawns. Setup turns events and
 * spawn safety off, makes every logistics cell populated, sets each level's floor to 63, and
 * registers four Lost Cities chunks along chunk z 0. create builds an entity at a block's centre
 * at y 64 without adding it, and spawn adds it and fails the test if it is refused. Tests that
 * change shared settings set them back before they end.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import host.Boot;
import host.StandInMods;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import mcjty.lostcities.LostCitiesImp;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Populations on a flat overworld with spawn safety off: infected, Spore containment, NPCs, caravans, parked vehicles, natural spawns. */
class PopulationTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;
    /** City chunks: roads at chunk x 2, 10 and 11, a military building at x 3 (all at chunk z 0). */
    static final long ROAD = ChunkPos.m_45589_(2, 0), MILITARY = ChunkPos.m_45589_(3, 0);

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/alvaren-events.json"), "{\"enabled\": false}");
        Files.writeString(dir.resolve("config/alvaren-spawn-safety.json"), "{\"enabled\": false, \"directorOnly\": false}");
        Files.copy(Path.of("../run/config/alvaren-encounters.json"), dir.resolve("config/alvaren-encounters.json"));
        // A populatedCellChance of 1.0 takes luck out of the cell roll in the wreck test.
        Files.writeString(dir.resolve("config/alvaren-logistics.json"), "{\"populatedCellChance\": 1.0, \"driveableShare\": 0.0}");
        boot = TestMod.start(dir);
        level = boot.server.m_129783_();
        for (ServerLevel l : boot.server.m_129785_()) l.floor = 63;
        LostCitiesImp.CITIES.put(level, Map.of(ROAD, new LostCitiesImp.Chunk(true, null), ChunkPos.m_45589_(10, 0), new LostCitiesImp.Chunk(true, null),
                ChunkPos.m_45589_(11, 0), new LostCitiesImp.Chunk(true, null),
                MILITARY, new LostCitiesImp.Chunk(true, new ResourceLocation("lostcities", "military_base"))));
    }

    static <T extends Entity> T create(String id, double x, double z) {
        // The unchecked cast trusts the caller to ask for the type the id registers; a mismatch
        // fails only where the result is used.
        @SuppressWarnings("unchecked") T e = (T) BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(id)).m_20615_(level);
        // Adding 0.5 to x and z centres the entity on its block column.
        e.m_7678_(x + 0.5, 64, z + 0.5, 0, 0);
        return e;
    }

    static Mob spawn(String id, double x, double z) { Mob m = create(id, x, z); assertTrue(level.m_7967_(m), id); return m; }

    /**
     * Discards every NPC that NpcAiBridge counts as wild, so the cap tests start with none.
     */
    static void clearWildNpcs() { for (Entity e : level.entities()) if (NpcAiBridge.wild(e)) e.m_146870_(); }

    @Test
    void aFreshVanillaZombieIsReplacedByItsInfectedCounterpartWhichHitsPlayersHarder() {
        ServerPlayer p = boot.login("Survivor");
        Mob zombie = create("minecraft:zombie", 30, 30);
        zombie.m_6593_(Component.m_237113_("Bob"));
        zombie.m_21530_();
        zombie.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42416_));
        // The false result shows the zombie itself was kept out; its replacement appears one tick
        // later.
        assertFalse(level.m_7967_(zombie));
        boot.tick(1);
        // The replacement is found by its alvaren_replaced_zombie tag.
        Mob infected = (Mob) level.entities().stream().filter(e -> e.m_19880_().contains("alvaren_replaced_zombie")).findFirst().orElseThrow();
        assertEquals("spore:inf_human", InfectedIdentity.id(infected));
        assertEquals(zombie.m_20182_(), infected.m_20182_());
        // The position, custom name, the state set right after naming, and the iron helmet all
        // carry over.
        assertEquals("Bob", infected.m_7770_().getString());
        assertTrue(infected.m_21532_());
        assertEquals(Items.f_42416_, infected.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertTrue(p.m_6469_(p.m_269291_().m_269333_(infected), 8));
        // A fresh player left at 10 after an 8-point hit has taken more than the raw 8.
        assertEquals(10, p.m_21223_(), 1e-4);
        Mob loaded = create("minecraft:husk", 40, 40);
        // Post returning false leaves the join uncancelled, and the true argument marks the husk
        // as loaded from disk.
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(loaded, level, true)), "a zombie loaded from disk stays");
        boot.logout(p);
    }

    @Test
    void infectedGetAVariantTheMutantEndermanIsABossAndAlliesDoNotFight() {
        Mob infected = spawn("spore:inf_villager", -30, 30);
        // The variant is stored in persistent data and is one of three names.
        assertTrue(List.of("shambler", "brute", "runner").contains(infected.getPersistentData().m_128461_(InfectedIdentity.VARIANT)));
        // The spawn change is an attribute modifier whose UUID is derived from the string
        // alvaren:spawn/speed.
        assertNotNull(infected.m_21051_(Attributes.f_22279_).m_22111_(UUID.nameUUIDFromBytes("alvaren:spawn/speed".getBytes())));
        // Health is filled up to the new maximum.
        assertEquals(infected.m_21233_(), infected.m_21223_());
        Mob boss = spawn("mutantmonsters:mutant_enderman", -30, 40);
        // The boss gets a maximum of 40 and starts full.
        assertEquals(40, boss.m_21233_(), 1e-4);
        assertEquals(40, boss.m_21223_(), 1e-4);
        ServerPlayer p = boot.login("Bait");
        assertTrue(p.m_6469_(p.m_269291_().m_269333_(boss), 10));
        // Left at 6 after a 10-point hit, the bait took more than the raw damage.
        assertEquals(6, p.m_21223_(), 1e-4);
        LivingExperienceDropEvent xp = new LivingExperienceDropEvent(boss, 10);
        MinecraftForge.EVENT_BUS.post(xp);
        // Experience triples, so 10 becomes 30.
        assertEquals(30, xp.getDroppedExperience());
        Mob mutant = spawn("mutantmonsters:mutant_zombie", -40, 30);
        LivingChangeTargetEvent aim = new LivingChangeTargetEvent(mutant, infected);
        MinecraftForge.EVENT_BUS.post(aim);
        // A null new target means the mutant cannot aim at the infected.
        assertNull(aim.getNewTarget());
        // Post returning true means the attack on the infected was cancelled.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(mutant, infected.m_269291_().m_269333_(infected), 5)));
        boot.logout(p);
    }

    @Test
    void withStaticSporeEcosystemMobsAreRefusedAndInfectionIsContained() {
        // A fresh ecosystem mob is refused, but its loaded-from-disk join below is not cancelled.
        assertFalse(level.m_7967_(create("spore:proto", 60, -60)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(create("spore:proto", 60, -60), level, true)), "saved ecosystem mobs stay");
        Mob infected = create("spore:inf_human", 60, -50);
        var madness = BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation("spore", "madness"));
        // While staticSpore is on, the madness effect is refused.
        assertFalse(infected.m_7292_(new MobEffectInstance(madness, 200)));
        // staticSpore is a shared setting, so it is switched back right after the check.
        RegionalSettings.get().staticSpore = false;
        assertTrue(infected.m_7292_(new MobEffectInstance(madness, 200)));
        RegionalSettings.get().staticSpore = true;
        assertTrue(level.m_7967_(infected));
        // The effect applied before joining is removed when the mob joins.
        assertFalse(infected.m_21023_(madness), "stripped on joining");
        EntityMobGriefingEvent grief = new EntityMobGriefingEvent(infected);
        MinecraftForge.EVENT_BUS.post(grief);
        // DENY refuses mob griefing outright, whatever the game rule says.
        assertEquals(Event.Result.DENY, grief.getResult());
        assertTrue(SporeContainment.dormant(BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("spore", "biomass_lump")).m_49966_()));
        assertFalse(SporeContainment.dormant(Blocks.STONE.m_49966_()));
        Mob target = create("spore:inf_hazmat", 60, -48), stalker = create("spore:stalker", 60, -40);
        assertFalse(SporeContainment.meleeAllowed(infected, target), "2 blocks is past the 1.35 reach");
        // 1.2 blocks along x is inside the 1.35 reach.
        target.m_6034_(infected.m_20185_() + 1.2, infected.m_20186_(), infected.m_20189_());
        assertTrue(SporeContainment.meleeAllowed(infected, target));
        assertTrue(SporeContainment.meleeAllowed(stalker, target), "only basic infected are held to the reach");
    }

    @Test
    void militaryAndSurvivorNpcsAreMarkedFriendlyToPmcAndWildNpcsAreCappedNearby() {
        clearWildNpcs();
        StandInMods.Npc soldier = create("tacznpcs:npc", 200, 200);
        soldier.template = "lw_military";
        // The lw_military template earns the lw_pmc_nonhostile tag on joining, and below,
        // lw_bandit does not.
        assertTrue(level.m_7967_(soldier));
        assertTrue(soldier.m_19880_().contains("lw_pmc_nonhostile"));
        assertTrue(NpcAiBridge.friendlyToPmc(soldier));
        StandInMods.Npc bandit = create("tacznpcs:npc", 201, 200);
        bandit.template = "lw_bandit";
        assertTrue(level.m_7967_(bandit));
        assertFalse(bandit.m_19880_().contains("lw_pmc_nonhostile"));
        // Starting at 2 counts the soldier and bandit already present, so the loop leaves NEAR_CAP
        // NPCs close together, one block apart from x 212.
        for (int i = 2; i < NpcAiBridge.NEAR_CAP; i++) spawn(i % 2 == 0 ? "tacz_hostiles:scavenger" : "simpleenemymod:usunit", 210 + i, 210);
        assertFalse(level.m_7967_(create("tacznpcs:npc", 250, 250)), "the 33rd wild NPC near the others is refused");
        assertTrue(level.m_7967_(create("simpleenemymod:pmcunit", 250, 250)), "PMC units are not wild");
        assertTrue(level.m_7967_(create("tacznpcs:npc", 1000, 1000)), "far away there is room");
    }

    @Test
    void wildNpcsStopAtSixtyFourLoadedInTheLevelButSavedOnesAlwaysReturn() {
        clearWildNpcs();
        // Sixteen soldiers share each x, and the groups sit 600 blocks apart (i 0..15 at -3000,
        // 16..31 at -2400), which keeps every group small so that only the level-wide cap is
        // reached.
        for (int i = 0; i < NpcAiBridge.LOADED_CAP; i++) spawn("tacz_hostiles:soldier", -3000 + (i / 16) * 600, 0);
        // One more soldier, anywhere, is refused.
        assertFalse(level.m_7967_(create("tacz_hostiles:soldier", 3000, 3000)));
        // A soldier loaded from disk is still let in, since the post is not cancelled.
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(create("tacz_hostiles:soldier", 3000, 3000), level, true)));
        // Cleared again so the soldiers do not count against later tests.
        clearWildNpcs();
    }

    @Test
    void aBanditCaravanPlansAStraightRouteAndItsLeadersCarryAndDropTheCargo() {
        RegionalHistory.Event e = new RegionalHistory.Event();
        e.id = UUID.randomUUID();
        e.extra.m_128359_("Scenario", "caravan_bandit");
        e.center = new BlockPos(-2000, 64, -2000);
        e.loot = RegionalCatalog.get().definitions().get("alvaren:bandit_caravan").loot;
        // -2000 >> 4 is -125, so the region is the 19 by 19 chunks from -134 to -116 on each axis,
        // all loaded.
        for (int x = -9; x <= 9; x++) for (int z = -9; z <= 9; z++) {
            level.setChunkLoaded((-2000 >> 4) + x, (-2000 >> 4) + z, true);
            e.region.add(ChunkPos.m_45589_((-2000 >> 4) + x, (-2000 >> 4) + z));
        }
        int result = 0;
        // plan is retried up to 500 times while it returns 0, and the first nonzero result must be
        // 1.
        for (int i = 0; i < 500 && result == 0; i++) result = PassingCaravans.plan(level, e);
        assertEquals(1, result);
        long[] route = e.extra.m_128467_("Route");
        // Between 97 and 113 points.
        assertTrue(route.length >= 97 && route.length <= 113, route.length + " points");
        BlockPos first = BlockPos.m_122022_(route[0]), second = BlockPos.m_122022_(route[1]), last = BlockPos.m_122022_(route[route.length - 1]);
        assertEquals(e.center, first);
        // With a constant x step, the last x offset equals the step times the number of steps,
        // which is the point count minus one.
        assertEquals((route.length - 1) * (second.m_123341_() - first.m_123341_()), last.m_123341_() - first.m_123341_(), "straight");
        List<Mob> crew = new ArrayList<>();
        // Three crew NPCs are registered as the event's living members.
        for (int i = 0; i < 3; i++) { crew.add(spawn("tacznpcs:npc", -2000 + i, -2000)); e.living.add(crew.get(i).m_20148_()); }
        assertTrue(PassingCaravans.finish(level, e));
        List<Mob> leaders = crew.stream().filter(m -> m.getPersistentData().m_128441_(PassingCaravans.CARGO)).toList();
        // finish makes two of the three into cargo-carrying leaders.
        assertEquals(2, leaders.size());
        for (Mob m : leaders) assertEquals("Raider Quartermaster", m.m_7770_().getString());
        Mob leader = leaders.get(0);
        // The cargo is a list of compound tags, NBT type 10.
        int cargo = leader.getPersistentData().m_128437_(PassingCaravans.CARGO, 10).size();
        PassingCaravans.attach(leader, e);
        List<ItemEntity> drops = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(leader, leader.m_269291_().m_269264_(), drops));
        // The first drops event adds exactly the stored cargo.
        assertEquals(cargo, drops.size());
        assertTrue(cargo > 0);
        // Posting the same list again adds nothing more.
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(leader, leader.m_269291_().m_269264_(), drops));
        assertEquals(cargo, drops.size(), "the cargo drops once");
    }

    @Test
    void aFreshRoadChunkGetsAWreckAndItsCellIsDecidedOnce() {
        boot.tick(1);
        // Marks every chunk the level holds as unloaded, so loading chunk 10 next is a new load.
        for (var c : level.m_7726_().chunks()) level.setChunkLoaded(c.m_7697_().f_45578_, c.m_7697_().f_45579_, false);
        ServerPlayer p = boot.login("Driver");
        // Block 168, 8 is the middle of chunk 10, 0, a road chunk.
        BlockPos spot = new BlockPos(10 * 16 + 8, 64, 8);
        level.m_7731_(spot.m_7495_(), BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("gray_concrete")).m_49966_(), 3);
        level.setChunkLoaded(10, 0, true);
        boot.tick(40);
        var wreck = level.m_8055_(spot);
        // The block placed at the spot comes from the doomsday_decoration namespace.
        assertEquals("doomsday_decoration", BuiltInRegistries.f_256975_.m_7981_(wreck.m_60734_()).m_135827_());
        assertEquals(Direction.SOUTH, wreck.value(BlockStateProperties.f_61374_));
        // Chunk 10's cell is recorded as decided.
        assertTrue(ParkedVehicles.History.get(level).cells.contains(ParkedVehicles.cell(new ChunkPos(10, 0))));
        BlockPos other = spot.m_7918_(16, 0, 0);
        level.m_7731_(other.m_7495_(), BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("gray_concrete")).m_49966_(), 3);
        level.setChunkLoaded(11, 0, true);
        boot.tick(40);
        // Chunk 11 shares chunk 10's cell, which is already decided, so the matching spot 16
        // blocks east stays empty.
        assertTrue(level.m_8055_(other).m_60795_(), "one pass per 8x8-chunk cell");
        boot.logout(p);
    }

    @Test
    void aDriveableParkedVehicleIsADamagedPickupWithItsEngineOffUpToTheResidentCap() {
        level.setChunkLoaded(-20, -20, true);
        level.setChunkLoaded(-22, -20, true);
        // Placed at the centre of chunk -20, -20.
        assertTrue(ParkedVehicles.place(level, new BlockPos(-20 * 16 + 8, 64, -20 * 16 + 8), true));
        // The placed vehicle carries iwh_parked_vehicle in its persistent data.
        StandInMods.Vehicle pickup = (StandInMods.Vehicle) level.entities().stream().filter(e -> e.getPersistentData().m_128471_("iwh_parked_vehicle")).findFirst().orElseThrow();
        assertEquals("superbwarfare:sodayo_pick_up", BuiltInRegistries.f_256780_.m_7981_(pickup.m_6095_()).toString());
        // Damaged: 35 health, no energy, engine off.
        assertEquals(35, pickup.health, 1e-4);
        assertEquals(0, pickup.energy);
        assertFalse(pickup.engineStart);
        // With the cap at 1 and one driveable already placed, a second is refused.
        LogisticsSettings.get().maxResidentDriveables = 1;
        assertFalse(ParkedVehicles.place(level, new BlockPos(-22 * 16 + 8, 64, -20 * 16 + 8), true));
        // Set back to 12 because the settings object is shared.
        LogisticsSettings.get().maxResidentDriveables = 12;
    }

    static int kept(String id, int x, ServerLevel in, MobSpawnType type) {
        int kept = 0;
        // 200 trials, each a fresh mob at block x, 8 whose finalize-spawn event is posted; the
        // count is of those not cancelled.
        for (int i = 0; i < 200; i++) {
            Mob mob = create(id, x, 8);
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, in, type);
            MinecraftForge.EVENT_BUS.post(event);
            if (!event.isSpawnCancelled()) kept++;
        }
        return kept;
    }

    @Test
    void naturalHostileSpawnsInTheWildernessAreMostlyThinnedOut() {
        // x 5000 is in chunk 312, far from every city chunk; the 8% wilderness rate expects about
        // 16 of 200.
        int kept = kept("minecraft:zombie", 5000, level, MobSpawnType.NATURAL);
        assertTrue(kept > 0 && kept < 40, kept + " of 200 kept at 8%");
        // Spawner spawns and passive mobs are not thinned here: all 200 stay.
        assertEquals(200, kept("minecraft:zombie", 5000, level, MobSpawnType.SPAWNER));
        assertEquals(200, kept("minecraft:pig", 5000, level, MobSpawnType.NATURAL));
    }

    @Test
    void thinningKeepsMoreInSettlementsAndMilitaryZonesAndFewerRareInfected() {
        // The road and military chunks are loaded so that their city data applies.
        level.setChunkLoaded(2, 0, true);
        level.setChunkLoaded(3, 0, true);
        // Block x 32 is in chunk 2, a road, and 48 is in chunk 3, the military base.
        int road = kept("minecraft:zombie", 2 * 16, level, MobSpawnType.NATURAL), military = kept("minecraft:zombie", 3 * 16, level, MobSpawnType.NATURAL);
        // 70% of 200 is 140.
        assertTrue(road > 110 && road < 170, road + " of 200 kept at 70%");
        // 80% of 200 is 160.
        assertTrue(military > 130 && military < 190, military + " of 200 kept at 80%");
        int rare = kept("spore:stalker", 2 * 16, level, MobSpawnType.NATURAL);
        // 0.7 × 0.12 = 8.4%, about 17 of 200.
        assertTrue(rare < 40, rare + " of 200 kept at 70% x 12%");
        // Only the overworld has city data here, so the nether falls under the global 70%.
        int nether = kept("minecraft:zombie", 0, boot.server.m_129880_(net.minecraft.world.level.Level.f_46429_), MobSpawnType.NATURAL);
        assertTrue(nether > 110 && nether < 170, nether + " of 200 kept at the global 70%");
    }
}
