// Stand-in for Cold Sweat's TempModifier (not served by any registry): only the members this mod calls.
package com.momosoftworks.coldsweat.api.temperature.modifier;

public abstract class TempModifier {}
