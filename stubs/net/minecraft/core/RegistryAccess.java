// Stand-in for Minecraft's RegistryAccess (the host; not served by any registry): only the members this mod calls.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess INSTANCE = new RegistryAccess() {};
}
