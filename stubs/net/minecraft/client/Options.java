// Stand-in for Minecraft's Options (the host; not served by any registry): only the members this mod reads.
package net.minecraft.client;

public class Options {
    public boolean f_92062_; // hideGui
}
