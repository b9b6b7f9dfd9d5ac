/*
 * Loads the 17 class profiles and the player-facing text catalog once, when the class initialises.
 * Each profile's perk text gets its FieldKnowledge description appended. Profiles are looked up by
 * choice number and text by group and id, and loading problems throw during initialisation.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Loads class profiles and player-facing text from bundled resource data. */
public final class ClassPresentation {
    public record Role(int choice, String id, String title, int group,
                       String story, String kit, String perk, String tradeoff,
                       String specialty, String equipmentNote) {
    }

    /**
     * Built once at class initialisation, so a bad resource makes every later use of this class
     * fail.
     */
    private static final Role[] ROLES = load();
    private static final JsonObject TEXT = ProgressionDefinitions.read("player_text.json");

    /** Returns one text value from the player-facing text catalogue. */
    public static String text(String group, String id) {
        JsonObject section = TEXT.getAsJsonObject(group);
        if (section != null && section.has(id))
            return section.get(id).getAsString();
        // Reached both when the group is absent and when the key is missing from it.
        throw new IllegalStateException("Missing player text: " + group + "/" + id);
    }

    private static Role[] load() {
        try (InputStream input = ClassPresentation.class.getResourceAsStream(
                "/assets/alvaren_classes_ui/class_profiles.json")) {
            if (input == null)
                throw new IllegalStateException("Missing class profiles");
            Role[] roles = new Gson().fromJson(new InputStreamReader(input,
                    StandardCharsets.UTF_8), Role[].class);
            // Exactly 17 profiles with 17 distinct choice values are required, which lets role()
            // match at most one entry.
            if (roles.length != 17
                    || Arrays.stream(roles).map(Role::choice).distinct().count() != 17)
                throw new IllegalStateException("Invalid class profiles");
            // Records cannot be modified, so each profile is rebuilt with the extended perk and
            // all other fields copied across.
            for (int index = 0; index < roles.length; index++)
                roles[index] = new Role(roles[index].choice, roles[index].id,
                        roles[index].title, roles[index].group, roles[index].story,
                        roles[index].kit,
                        roles[index].perk + "\n\nField knowledge: "
                                + FieldKnowledge.description(roles[index].choice),
                        roles[index].tradeoff, roles[index].specialty,
                        roles[index].equipmentNote);
            return roles;
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot load class profiles", exception);
        }
    }

    public static Role[] roles() {
        // A copy is returned so callers cannot reorder or replace entries of the shared array.
        return ROLES.clone();
    }

    public static Role role(int choice) {
        // An unknown choice throws NoSuchElementException from orElseThrow.
        return Arrays.stream(ROLES)
                .filter(role -> role.choice() == choice)
                .findFirst()
                .orElseThrow();
    }
}
