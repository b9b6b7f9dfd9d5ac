// Stand-in for Minecraft's Options (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92085_ = new KeyMapping("key.forward"); // keyUp
    public final KeyMapping f_92086_ = new KeyMapping("key.left"); // keyLeft
    public final KeyMapping f_92087_ = new KeyMapping("key.back"); // keyDown
    public final KeyMapping f_92088_ = new KeyMapping("key.right"); // keyRight
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak"); // keyShift
    public final KeyMapping f_92095_ = new KeyMapping("key.use"); // keyUse
    public boolean f_92062_; // hideGui

    public KeyMapping[] keys() { return new KeyMapping[] {f_92085_, f_92086_, f_92087_, f_92088_, f_92090_, f_92095_}; }
}
