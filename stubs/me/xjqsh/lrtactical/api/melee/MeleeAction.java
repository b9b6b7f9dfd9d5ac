// Stand-in for LR Tactical's MeleeAction (not served by any registry): only the members this mod calls.
package me.xjqsh.lrtactical.api.melee;

public class MeleeAction {}
