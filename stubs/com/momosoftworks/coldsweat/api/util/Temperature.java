// Stand-in for Cold Sweat's Temperature (not served by any registry): only the members this mod calls.
package com.momosoftworks.coldsweat.api.util;

public final class Temperature {
    public enum Trait { WORLD, CORE, BASE, BODY, RATE, FREEZING_POINT, BURNING_POINT, COLD_RESISTANCE, HEAT_RESISTANCE }

    private Temperature() {}
}
