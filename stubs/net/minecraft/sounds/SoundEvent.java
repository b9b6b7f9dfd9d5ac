// Stand-in for Minecraft's SoundEvent (the host; not served by any registry): sounds play nothing here.
package net.minecraft.sounds;

public class SoundEvent {}
