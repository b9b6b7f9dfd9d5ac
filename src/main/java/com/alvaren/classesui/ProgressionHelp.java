/*
 * Returns help strings from stat_help.json, either top-level by id or inside a named group; a
 * missing key throws rather than returning a default.
 */
package com.alvaren.classesui;

import com.google.gson.JsonObject;

public final class ProgressionHelp {
  private ProgressionHelp() {}
  private static final JsonObject TEXT=ProgressionDefinitions.read("stat_help.json");
  public static String text(String id){return TEXT.get(id).getAsString();}
  public static String text(String group,String id){return TEXT.getAsJsonObject(group).get(id).getAsString();}
}
