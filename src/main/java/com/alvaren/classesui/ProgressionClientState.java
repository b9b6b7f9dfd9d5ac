/*
 * Holds the client's copy of the synced progression state in static fields and reads skill levels,
 * peaks and learned techniques from it; clear() restores the defaults.
 */
package com.alvaren.classesui;

import net.minecraft.nbt.CompoundTag;

public final class ProgressionClientState {
   public static CompoundTag state = new CompoundTag();
   public static long revision;
   public static double loss = 1;
   public static double gain = 1;
   public static boolean canEdit;
   public static int overrides;

   private ProgressionClientState() {}

   public static void clear() {
      state = new CompoundTag();
      revision = 0;
      loss = 1;
      gain = 1;
      canEdit = false;
      overrides = 0;
   }

   public static int level(String skill) {
      int cap = ProgressionDefinitions.cap(state.m_128451_("role"), skill);
      CompoundTag track = state.m_128469_("tracks").m_128469_(skill);
      // Free XP is the skill's XP minus its track debt, floored at 0, so a debt larger than the XP
      // is read as 0 XP before the level lookup.
      double free = Math.max(0,
          state.m_128469_("xp").m_128454_(skill) - track.m_128459_("debt"));
      // The level from ProgressionMath is capped by the role's cap for that skill.
      return Math.min(cap, ProgressionMath.level(free));
   }

   public static int peak(String skill) {
      return state.m_128469_("tracks").m_128469_(skill).m_128451_("peak");
   }

   public static boolean learned(String id) {
      ProgressionDefinitions.Role role =
          ProgressionDefinitions.ROLES.get(state.m_128451_("role"));
      // Learned flags sit in the track of the role's profession; a role number missing from ROLES
      // returns false.
      return role != null && state.m_128469_("tracks")
                                 .m_128469_(ProgressionDefinitions.profession(role.id()))
                                 .m_128469_("learned")
                                 .m_128471_(id);
   }
}
