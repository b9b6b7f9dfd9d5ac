// Stand-in for Minecraft's SoundType (the host; not served by any registry): the sound groups, compared by identity.
package net.minecraft.world.level.block;

public class SoundType {
    /**
     * These carry no sounds, volume or pitch, unlike the game's, so they can only be told apart by
     * identity.
     */
    public static final SoundType f_56736_ = new SoundType(); // WOOD
    public static final SoundType f_56739_ = new SoundType(); // GRAVEL
    public static final SoundType f_56740_ = new SoundType(); // GRASS
    public static final SoundType f_56742_ = new SoundType(); // STONE
    public static final SoundType f_56743_ = new SoundType(); // METAL
    public static final SoundType f_56744_ = new SoundType(); // GLASS
    public static final SoundType f_56745_ = new SoundType(); // WOOL
    public static final SoundType f_56746_ = new SoundType(); // SAND
    public static final SoundType f_56747_ = new SoundType(); // SNOW
    public static final SoundType f_56749_ = new SoundType(); // ANVIL
    public static final SoundType f_56728_ = new SoundType(); // CHAIN
    public static final SoundType f_154663_ = new SoundType(); // COPPER
    public static final SoundType f_154677_ = new SoundType(); // DEEPSLATE
    public static final SoundType f_243772_ = new SoundType(); // NETHER_WOOD
}
