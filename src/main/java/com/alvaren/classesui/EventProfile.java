/*
 * Event schedule settings exchanged as JSON. parse() does all validation, rejecting oversized text
 * and out-of-range values, and copy() round-trips through it, so a copy shares no set or map with
 * its source.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;

public final class EventProfile {
    static final Gson JSON = new Gson();
    public int minSeconds = 600;
    public int maxSeconds = 1080;
    public int durationSeconds = 480;
    public double contestedChance = .60;
    public Set<String> disabled = new TreeSet<>();
    public Map<String, Double> weights = new TreeMap<>();

    static EventProfile parse(String raw) {
        // Limits: at most 24000 chars of text, minSeconds at least 30, maxSeconds from minSeconds
        // to 86400, duration 60..1200, contestedChance finite in 0..1, and at most 128 disabled
        // ids and 128 weights. Fields absent from the JSON keep the defaults above, because Gson
        // starts from the no-argument constructor.
        if (raw == null || raw.length() > 24000) throw new IllegalArgumentException("Profile too large");
        EventProfile p = JSON.fromJson(raw, EventProfile.class);
        if (p == null || p.minSeconds < 30 || p.maxSeconds < p.minSeconds || p.maxSeconds > 86400 ||
            p.durationSeconds < 60 || p.durationSeconds > 1200 || !Double.isFinite(p.contestedChance) ||
            p.contestedChance < 0 || p.contestedChance > 1 || p.disabled == null || p.weights == null ||
            p.disabled.size() > 128 || p.weights.size() > 128)
            throw new IllegalArgumentException("Invalid event settings");
        for (String id : p.disabled) validId(id);
        for (Map.Entry<String, Double> e : p.weights.entrySet()) {
            validId(e.getKey());
            // Each weight must be non-null and finite in 0..5, and its key follows the same id
            // rules as the disabled entries.
            if (e.getValue() == null || !Double.isFinite(e.getValue()) || e.getValue() < 0 || e.getValue() > 5)
                throw new IllegalArgumentException("Weight must be 0..5");
        }
        return p;
    }
    static void validId(String id) {
        if (id == null || id.length() > 100 || !ResourceLocation.m_135830_(id))
            throw new IllegalArgumentException("Invalid event id");
    }
    String json() { return JSON.toJson(this); }
    EventProfile copy() { return parse(json()); }
}
