// Stand-in for Weather2's ConfigTornado (another mod; not served by any registry): the two settings this mod pins.
package weather2.config;

public class ConfigTornado {
    public static boolean Storm_NoTornadosOrCyclones = false;
    public static boolean Storm_Tornado_grabBlocks = true;
}
