// Stand-in for Minecraft's ClientLevel (the host; not served by any registry): the client's view of a dimension.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    @Override public Difficulty m_46791_() { return Difficulty.NORMAL; } // getDifficulty
    @Override public MinecraftServer m_7654_() { return null; } // getServer
}
