/*
 * Stored repair credit per entity, read and drawn down by ProgressionMts.repair.
 */
package com.alvaren.classesui;

public interface ProgressionMtsCredit {
    double iwh$repairCredit();

    void iwh$repairCredit(double value);
}
