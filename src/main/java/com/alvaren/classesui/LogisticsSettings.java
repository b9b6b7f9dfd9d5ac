/*
 * Holds vehicle-spawn settings that are read from alvaren-logistics.json in the config directory
 * and cached in a static field. get parses the file, or uses defaults when the file is missing,
 * and range-checks the values. It writes the defaults out only if no file existed. On any failure
 * it caches defaults with both vehicle flags turned off and logs the error.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

public final class LogisticsSettings {
    public boolean parkedVehicles = true;
    public boolean militaryConvoys = false;
    public double populatedCellChance = 0.35;
    public double driveableShare = 0.06;
    public int cellChunks = 8;
    public int maxResidentDriveables = 12;
    /**
     * The fallback is cached too, so the file is read at most once per run, even after a failure.
     */
    private static LogisticsSettings current;

    /** Loads once from an operator file. Invalid settings disable automatic vehicles. */
    public static LogisticsSettings get() {
        if (current != null) return current;
        try {
            Path path = FMLPaths.CONFIGDIR.get()
                    .resolve("alvaren-logistics.json");
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // An empty file makes Gson return null, which fails at the next check and ends in the
            // catch block.
            var loaded = Files.exists(path) ? gson.fromJson(Files.readString(path), LogisticsSettings.class)
                    : new LogisticsSettings();
            // Allowed ranges are cellChunks 4 to 32, maxResidentDriveables 0 to 32,
            // populatedCellChance 0 to 1, and driveableShare 0 to 0.25; NaN and infinite values
            // are rejected.
            if (loaded.cellChunks < 4 || loaded.cellChunks > 32
                    || loaded.maxResidentDriveables < 0 || loaded.maxResidentDriveables > 32
                    || !Double.isFinite(loaded.populatedCellChance)
                    || loaded.populatedCellChance < 0 || loaded.populatedCellChance > 1
                    || !Double.isFinite(loaded.driveableShare)
                    || loaded.driveableShare < 0 || loaded.driveableShare > 0.25) {
                throw new IllegalArgumentException("Invalid logistics limits");
            }
            // An existing file is never rewritten, even if it lacks some fields.
            if (!Files.exists(path)) Files.writeString(path, gson.toJson(loaded));
            current = loaded;
        } catch (Exception e) {
            current = new LogisticsSettings();
            current.parkedVehicles = false; current.militaryConvoys = false;
            LogUtils.getLogger()
                    .error("Logistics settings rejected; automatic vehicles disabled", e);
        }
        return current;
    }
}
