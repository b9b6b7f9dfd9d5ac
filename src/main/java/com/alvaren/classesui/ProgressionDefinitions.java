/*
 * Loads the rates and design JSON resources once, when the class initializes, and builds lookup
 * tables of shared skills and professions. Skills are keyed by id, and professions by both choice
 * number and id. A track name is a prefix joined to a skill or profession id, and the helpers
 * parse a track back to its definition to give caps, specialization multipliers, rate objects and
 * per-profession actions. Class loading fails if a specialty names an unknown skill, a rate entry
 * is missing, a profession repeats, or the totals differ from 18 skills and 17 professions.
 */
package com.alvaren.classesui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ProgressionDefinitions {
  private ProgressionDefinitions() {}
  public static final String PREFIX = "iwh_";
  /**
   * This begins with PREFIX, so every profession track also matches PREFIX, and the track checks
   * below must test this longer prefix first.
   */
  public static final String PROF = "iwh_prof_";
  /**
   * Static initializers run in textual order, so these two must stay above the static block that
   * reads them.
   */
  public static final JsonObject RATES = read("rates.json");
  public static final JsonObject DESIGN = read("design.json");
  public record Skill(String id, String title, String effect, double maximum, JsonObject rate) {}
  public record Role(int number, String id, String title, Set<String> specialties, JsonObject data, JsonObject rate) {}
  public static final Map<String, Skill> SKILLS = new LinkedHashMap<>();
  public static final Map<Integer, Role> ROLES = new LinkedHashMap<>();
  public static final Map<String, Role> BY_ID = new LinkedHashMap<>();
  static {
    Map<String,JsonObject> skillRates = index(RATES.getAsJsonArray("skills"));
    Map<String,JsonObject> roleRates = index(RATES.getAsJsonArray("professions"));
    for (JsonElement e : DESIGN.getAsJsonArray("sharedSkills")) {
      JsonObject o = e.getAsJsonObject(); String id=o.get("id").getAsString();
      // requireNonNull makes initialization fail when rates.json has no skills entry with this id.
      SKILLS.put(id, new Skill(id,o.get("title").getAsString(),o.get("effect").getAsString(),o.get("ordinaryMax").getAsDouble(),Objects.requireNonNull(skillRates.get(id))));
    }
    for (JsonElement e : DESIGN.getAsJsonArray("classes")) {
      JsonObject o=e.getAsJsonObject(); Set<String> specs=new LinkedHashSet<>(); o.getAsJsonArray("specialties").forEach(x->specs.add(x.getAsString()));
      String id=o.get("id").getAsString(); int number=o.get("choice").getAsInt();
      // Specialties must name skills from sharedSkills, so the classes must be read after that
      // loop.
      if (!SKILLS.keySet().containsAll(specs)) throw new IllegalStateException("Unknown specialties: " + id);
      Role role=new Role(number,id,o.get("title").getAsString(),Set.copyOf(specs),o,Objects.requireNonNull(roleRates.get(id)));
      // A repeated choice number or a repeated id both abort loading, whichever map reports the
      // earlier entry.
      if (ROLES.put(number,role)!=null || BY_ID.put(id,role)!=null) throw new IllegalStateException("Duplicate profession: " + id);
    }
    if (SKILLS.size()!=18 || ROLES.size()!=17) throw new IllegalStateException("Incomplete progression definitions");
  }
  /**
   * A missing resource and an I/O failure both become IllegalStateException carrying the resource
   * path.
   */
  public static JsonObject read(String name){String path="/assets/alvaren_classes_ui/progression/"+name;try(InputStream in=ProgressionDefinitions.class.getResourceAsStream(path)){if(in==null)throw new IllegalStateException("Missing "+path);return JsonParser.parseReader(new InputStreamReader(in,StandardCharsets.UTF_8)).getAsJsonObject();}catch(IOException e){throw new IllegalStateException(path,e);}}
  /**
   * If two entries share an id, the later one replaces the earlier.
   */
  private static Map<String,JsonObject> index(JsonArray a){Map<String,JsonObject> out=new LinkedHashMap<>();for(JsonElement e:a){JsonObject o=e.getAsJsonObject();out.put(o.get("id").getAsString(),o);}return out;}
  public static String track(String skill){return PREFIX+skill;}
  public static String profession(String role){return PROF+role;}
  /**
   * Lists skill tracks first, in design order, then profession tracks in design order.
   */
  public static List<String> tracks(){List<String> out=new ArrayList<>();SKILLS.keySet().forEach(x->out.add(track(x)));BY_ID.keySet().forEach(x->out.add(profession(x)));return out;}
  public static boolean valid(String track){return track.startsWith(PROF)?BY_ID.containsKey(track.substring(PROF.length())):track.startsWith(PREFIX)&&SKILLS.containsKey(track.substring(PREFIX.length()));}
  /**
   * Profession tracks always cap at 100; a skill track caps at 150 only when the role number
   * exists and lists that skill as a specialty, for example role 3 with specialty "x" gives 150
   * for "iwh_x".
   */
  public static int cap(int role,String track){if(track.startsWith(PROF))return 100;Role r=ROLES.get(role);return r!=null&&r.specialties.contains(track.substring(PREFIX.length()))?150:100;}
  /**
   * Returns 1.5 exactly when cap gives 150, otherwise 1.0.
   */
  public static double specialization(int role,String track){return !track.startsWith(PROF)&&cap(role,track)==150?1.5:1.0;}
  /**
   * Expects a track that valid accepts; the id after the prefix is looked up directly.
   */
  public static JsonObject rate(String track){return track.startsWith(PROF)?BY_ID.get(track.substring(PROF.length())).rate:SKILLS.get(track.substring(PREFIX.length())).rate;}
  public static double reference(String track){return rate(track).get("pressureReferenceXpPerHour").getAsDouble();}
  /**
   * Accepts only finite scales in the range (0, 1].
   */
  public static double baseScale(String track){double r=rate(track).get("baseXpScale").getAsDouble();if(!Double.isFinite(r)||r<=0||r>1)throw new IllegalStateException("Invalid baseline XP scale: "+track);return r;}
  /**
   * Searches the role's actions array linearly and returns the first entry with a matching id, or
   * null if either the role or the id is unknown.
   */
  public static JsonObject action(int role,String id){Role r=ROLES.get(role);if(r==null)return null;for(JsonElement e:r.rate.getAsJsonArray("actions")){JsonObject o=e.getAsJsonObject();if(o.get("id").getAsString().equals(id))return o;}return null;}
  /**
   * Falls back when the object is null, the key is absent, or the value is JSON null.
   */
  public static double number(JsonObject o,String name,double fallback){return o!=null&&o.has(name)&&!o.get(name).isJsonNull()?o.get(name).getAsDouble():fallback;}
}
