package com.alvaren.classesui;

/** Balance multipliers and helpers that apply them. */
public final class SuperiorBalance {
    public static final float GENERATOR_CAPACITY = 1.40F;
    public static final float MACHINE_STRESS = 0.70F;

    public static final double HEALING_PULSES = 1.75D;
    /** Multiplier on the ticks between healing pulses. */
    public static final double HEALING_INTERVAL = 0.75D;
    public static final double APPLICATION_TIME = 0.65D;

    public static final int EXTRA_CROP_GROWTH = 2;
    public static final double NUTRIENT_ADAPTATION = 0.75D;

    private SuperiorBalance() {}
    // Each helper scales a base value, rounds up and never returns less than 1.
    public static int pulses(int tier) { return Math.max(1, (int) Math.ceil(tier * HEALING_PULSES)); }
    /**
     * Values under 1 shorten the wait between pulses; e.g. tier 4 gives ceil(3.0) = 3.
     */
    public static int interval(int tier) { return Math.max(1, (int) Math.ceil(tier * HEALING_INTERVAL)); }
    /**
     * Tier 3 gives ceil(1.95) = 2; tier 1 gives ceil(0.65) = 1.
     */
    public static int application(int tier) { return Math.max(1, (int) Math.ceil(tier * APPLICATION_TIME)); }
}
