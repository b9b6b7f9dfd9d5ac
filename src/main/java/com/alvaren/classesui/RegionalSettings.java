/*
 * Holds the event system's tunable limits and loads them with Gson from alvaren-events.json in the
 * Forge config directory; JSON keys match the public field names. get loads lazily on first use.
 * reload parses and validates a whole candidate and swaps it in only when every check passes,
 * otherwise the previous settings stay. A missing file is created with the defaults, and a first
 * load that fails installs a disabled fallback.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Gson builds instances with the no-argument constructor, so keys missing from the JSON keep the
 * defaults shown here.
 */
public final class RegionalSettings {
    public boolean enabled = true;
    public boolean populateCreative = true;
    public boolean ambientPopulationEnabled = true;
    public boolean staticSpore = true;
    public double basicInfectedMeleeReach = 1.35D;
    public double wildernessNaturalMultiplier = 0.08D, settlementNaturalMultiplier = 0.70D;
    public double militaryNaturalMultiplier = 0.80D, wildernessAmbientAdmission = 0.08D;
    public double settlementAmbientAdmission = 0.85D;
    public int wildernessAmbientMinSeconds = 1_500, wildernessAmbientMaxSeconds = 2_400;
    public int urbanAmbientMinSeconds = 300, urbanAmbientMaxSeconds = 480;
    public int urbanLargePercent = 55;
    public double ambientFrequencyMultiplier = 0.70D, naturalHostileSpawnMultiplier = 0.70D;
    /**
     * reload requires diameter 4 to 64 and area 4 to 2048, with the merge values at most diameter
     * and area and at least 2 and 1.
     */
    public int diameterChunks = 32, areaChunks = 384, mergeDiameterChunks = 24, mergeAreaChunks = 256;
    public int graceSeconds = 480, intervalMinSeconds = 600, intervalMaxSeconds = 1_080;
    public int largeCooldownSeconds = 1_200, recoverySeconds = 300, lifetimeSeconds = 3_600;
    /**
     * Budgets must be at least 1, and globalMobBudget at most 640.
     */
    public int globalMobBudget = 320, infectedDimensionBudget = 320, infectedNearbyBudget = 160;
    public int npcDimensionBudget = 64, npcNearbyBudget = 24, naturalPressureLimit = 400;
    public int maxSpawnsPerTick = 4, minPlayerDistance = 40, groupSeparation = 112;
    public int retryMinSeconds = 20, retryMaxSeconds = 40, maxConcurrentCombatEvents = 2;
    public boolean realTimeEventClock = true;
    /**
     * Pause must exceed resume, which must be above zero; 60 and 45 pass, but 45 and 45 fail.
     */
    public double pressurePauseMs = 60.0D, pressureResumeMs = 45.0D;
    public int pressurePauseSeconds = 10, pressureResumeSeconds = 15;
    /**
     * Each rule is "a:b" with both sides from major, minor, weather and hunt; a null list or any
     * other entry rejects the whole file.
     */
    public List<String> eventConflicts = new ArrayList<>(List.of("major:major", "weather:weather", "hunt:hunt"));
    public List<Zone> excludedZones = new ArrayList<>();
    private static RegionalSettings current;

    /**
     * A zone needs a non-null dimension and min no greater than max on each axis, so a zone with
     * one coordinate equal on both ends still passes.
     */
    public static final class Zone {
        public String dimension;
        public int minX, minZ, maxX, maxZ;
    }

    /**
     * Returns whatever reload left in current, which after the first call is never null, since
     * even a failed first load installs the fallback.
     */
    public static RegionalSettings get() {
        if (current == null) reload();
        return current;
    }

    /**
     * Returns true only when a new object took effect. Parse errors, write errors and range
     * failures all end in the catch block.
     */
    public static boolean reload() {
        Path path = FMLPaths.CONFIGDIR.get().resolve("alvaren-events.json");
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            RegionalSettings c;
            if (Files.exists(path)) {
                try (BufferedReader r = Files.newBufferedReader(path)) {
                    // An empty file yields null from fromJson, which the c == null check below
                    // rejects.
                    c = gson.fromJson(r, RegionalSettings.class);
                }
            } else {
                c = new RegionalSettings();
                Files.createDirectories(path.getParent());
                // The defaults written here also pass the checks below, so a fresh install loads
                // them.
                Files.writeString(path, gson.toJson(c));
            }
            // One out-of-range field rejects the entire file; e.g. wildernessAmbientMaxSeconds
            // 1000 with min 1500 discards every other value too.
            if (c == null || c.diameterChunks < 4 || c.diameterChunks > 64 || c.areaChunks < 4
                    || c.areaChunks > 2_048
                    || !Double.isFinite(c.basicInfectedMeleeReach)
                    || c.basicInfectedMeleeReach < 0.5D || c.basicInfectedMeleeReach > 3.0D
                    || !unit(c.wildernessNaturalMultiplier) || !unit(c.settlementNaturalMultiplier)
                    || !unit(c.militaryNaturalMultiplier)
                    || !unit(c.wildernessAmbientAdmission)
                    || !unit(c.settlementAmbientAdmission)
                    || c.wildernessAmbientMinSeconds < 60
                    || c.wildernessAmbientMaxSeconds < c.wildernessAmbientMinSeconds
                    || c.urbanAmbientMinSeconds < 60
                    || c.urbanAmbientMaxSeconds < c.urbanAmbientMinSeconds
                    || c.urbanLargePercent < 0 || c.urbanLargePercent > 100
                    || !Double.isFinite(c.ambientFrequencyMultiplier)
                    || c.ambientFrequencyMultiplier <= 0.0D
                    || c.ambientFrequencyMultiplier > 1.0D
                    || !Double.isFinite(c.naturalHostileSpawnMultiplier)
                    || c.naturalHostileSpawnMultiplier < 0.0D
                    || c.naturalHostileSpawnMultiplier > 1.0D
                    || c.mergeDiameterChunks < 2
                    || c.mergeDiameterChunks > c.diameterChunks || c.mergeAreaChunks < 1
                    || c.mergeAreaChunks > c.areaChunks || c.graceSeconds < 0
                    || c.intervalMinSeconds < 30
                    || c.intervalMaxSeconds < c.intervalMinSeconds || c.largeCooldownSeconds < 60
                    || c.recoverySeconds < 0 || c.lifetimeSeconds < 60 || c.maxSpawnsPerTick < 1
                    || c.maxSpawnsPerTick > 4 || c.globalMobBudget < 1 || c.globalMobBudget > 640
                    || c.minPlayerDistance < 32
                    || c.groupSeparation < 64 || c.excludedZones == null
                    || c.infectedDimensionBudget < 1 || c.infectedNearbyBudget < 1
                    || c.npcDimensionBudget < 1 || c.npcNearbyBudget < 1
                    || c.naturalPressureLimit < 1 || c.retryMinSeconds < 5
                    || c.retryMaxSeconds < c.retryMinSeconds || c.retryMaxSeconds > 300
                    || c.maxConcurrentCombatEvents < 1 || c.maxConcurrentCombatEvents > 8
                    || c.eventConflicts == null
                    || !Double.isFinite(c.pressurePauseMs) || !Double.isFinite(c.pressureResumeMs)
                    || c.pressureResumeMs <= 0.0D || c.pressurePauseMs <= c.pressureResumeMs
                    || c.pressurePauseSeconds < 1 || c.pressureResumeSeconds < 1) {
                throw new IllegalArgumentException("Invalid regional limits");
            }
            for (String rule : c.eventConflicts) {
                if (rule == null || !rule.matches("(major|minor|weather|hunt):(major|minor|weather|hunt)")) {
                    throw new IllegalArgumentException("Invalid event conflict");
                }
            }
            for (Zone z : c.excludedZones) {
                if (z.dimension == null || z.minX > z.maxX || z.minZ > z.maxZ)
                    throw new IllegalArgumentException("Invalid exclusion zone");
            }
            // Assigned only after every check, so callers of get never see a partly checked
            // object.
            current = c;
            return true;
        } catch (Exception e) {
            LogUtils.getLogger().error("IWH events config rejected; retaining previous settings", e);
            // The fallback is used only when no settings were ever accepted. It turns events and
            // ambient population off and sets the natural spawn multiplier to 1.0, until a later
            // reload succeeds.
            if (current == null) {
                current = new RegionalSettings();
                current.enabled = false;
                current.ambientPopulationEnabled = false;
                current.naturalHostileSpawnMultiplier = 1.0D;
            }
            return false;
        }
    }

    /**
     * Accepts the closed range 0 to 1, e.g. 0.0 and 1.0 pass but 1.01, NaN and infinity fail.
     */
    private static boolean unit(double v) {
        return Double.isFinite(v) && v >= 0.0D && v <= 1.0D;
    }
}
