/*
 * Holds the spawn-safety options as public fields that Gson maps to and from a JSON file in the
 * config directory. get loads a single shared instance on first use. reload parses the file, or
 * uses defaults when it is absent, checks every range in validate, writes the defaults out when no
 * file exists, and only then swaps the active instance. set copies the active settings, changes
 * one int or boolean field by name, then writes and activates the copy. write goes through a
 * temporary file and a move.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

public final class SpawnSafetySettings {
    /**
     * The field initializers are the defaults for a new file; Gson uses the no-argument
     * constructor, so keys missing from the JSON keep these values.
     */
    public boolean enabled = true, directorOnly = true;
    public int wildernessMinSeconds = 1200, wildernessMaxSeconds = 2100, wildernessFirstMinSeconds = 240,
            wildernessFirstMaxSeconds = 480, lightThreshold = 1, nearDistance = 48, visibleDistance = 256,
            baseMargin = 16, baseVerticalMargin = 8, baseMinimumBlocks = 24, baseCoreRadius = 12,
            baseExtent = 64, combatRadius = 32, combatVerticalMargin = 12, combatSeconds = 600,
            rayStepsPerTick = 12_000;
    public List<String> lightDimensions = new ArrayList<>(List.of("minecraft:overworld", "lostcities:lostcity"));

    static Path path() { return FMLPaths.CONFIGDIR.get().resolve("alvaren-spawn-safety.json"); }
    static Gson gson() { return new GsonBuilder().setPrettyPrinting().create(); }
    private static SpawnSafetySettings active;
    /**
     * After the first load, this returns the cached instance until reload or set replaces it.
     */
    public static SpawnSafetySettings get() { if (active == null) reload(); return active; }

    /**
     * Rejects null, which Gson returns for an empty file, and any value out of range. Some limits
     * depend on other fields: wilderness maximum ≥ minimum, visibleDistance ≥ nearDistance,
     * baseExtent ≥ baseCoreRadius. combatSeconds may be 0.
     */
    static void validate(SpawnSafetySettings c) {
        if (c == null || c.wildernessMinSeconds < 60 || c.wildernessMaxSeconds < c.wildernessMinSeconds
                || c.wildernessMaxSeconds > 14_400 || c.wildernessFirstMinSeconds < 30
                || c.wildernessFirstMaxSeconds < c.wildernessFirstMinSeconds || c.wildernessFirstMaxSeconds > 14_400
                || c.lightThreshold < 1 || c.lightThreshold > 15 || c.nearDistance < 24 || c.nearDistance > 128
                || c.visibleDistance < c.nearDistance || c.visibleDistance > 512 || c.baseMargin < 0
                || c.baseMargin > 64 || c.baseVerticalMargin < 0 || c.baseVerticalMargin > 32
                || c.baseMinimumBlocks < 8 || c.baseMinimumBlocks > 256 || c.baseCoreRadius < 4
                || c.baseCoreRadius > 24 || c.baseExtent < c.baseCoreRadius || c.baseExtent > 128
                || c.combatRadius < 0 || c.combatRadius > 128 || c.combatVerticalMargin < 0
                || c.combatVerticalMargin > 64 || c.combatSeconds < 0 || c.combatSeconds > 7200
                || c.rayStepsPerTick < 512 || c.rayStepsPerTick > 100_000 || c.lightDimensions == null
                || c.lightDimensions.size() > 32)
            throw new IllegalArgumentException("Unsafe spawn-safety settings");
        // The parser returns null for a malformed dimension id.
        for (String id : c.lightDimensions) if (ResourceLocation.m_135820_(id) == null)
            throw new IllegalArgumentException("Invalid dimension: " + id);
    }

    static void write(SpawnSafetySettings c) throws Exception {
        // Validation runs first, so settings that fail it never reach the file.
        validate(c); Files.createDirectories(path().getParent()); Path temp = path().resolveSibling(path().getFileName() + ".tmp");
        Files.writeString(temp, gson().toJson(c));
        try { Files.move(temp, path(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING); }
        catch (AtomicMoveNotSupportedException e) { Files.move(temp, path(), StandardCopyOption.REPLACE_EXISTING); }
    }

    /**
     * Returns true only when new settings become active. Any failure, whether a read error, bad
     * JSON or a value out of range, is logged and keeps the previous settings; defaults are used
     * only if nothing was loaded yet.
     */
    public static boolean reload() {
        try {
            SpawnSafetySettings c = Files.exists(path()) ? gson().fromJson(Files.readString(path()), SpawnSafetySettings.class) : new SpawnSafetySettings();
            validate(c); if (!Files.exists(path())) write(c); active = c; return true;
        } catch (Exception e) {
            LogUtils.getLogger().error("Spawn safety config rejected; retaining last valid settings", e);
            if (active == null) active = new SpawnSafetySettings();
            return false;
        }
    }

    static void set(String key, String value) throws Exception {
        // The JSON round trip yields a separate copy, so a failed parse or write leaves the active
        // settings untouched.
        SpawnSafetySettings next = gson().fromJson(gson().toJson(get()), SpawnSafetySettings.class);
        // getField finds only public fields, so an unknown key throws NoSuchFieldException; the
        // list field falls through to the final rejection.
        Field f = SpawnSafetySettings.class.getField(key);
        if (f.getType() == int.class) f.setInt(next, Integer.parseInt(value));
        else if (f.getType() == boolean.class) {
            // Only exact lowercase text is accepted, because parseBoolean would turn any other
            // text into false.
            if (!Set.of("true", "false").contains(value)) throw new IllegalArgumentException("Use true or false");
            f.setBoolean(next, Boolean.parseBoolean(value));
        } else throw new IllegalArgumentException("Edit dimension list in JSON and reload");
        write(next); active = next;
    }
}
