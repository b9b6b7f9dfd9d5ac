// Stand-in for Forge's Dist (Forge is the host; not served by any registry).
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
