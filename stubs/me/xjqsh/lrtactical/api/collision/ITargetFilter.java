// Stand-in for LR Tactical's ITargetFilter (not served by any registry): only the members this mod calls.
package me.xjqsh.lrtactical.api.collision;

public interface ITargetFilter {
    double getMaxRange();
}
