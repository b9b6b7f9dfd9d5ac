// Stand-in for Minecraft's ServerLevelAccessor (the host; not served by any registry).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel m_6018_(); // getLevel
}
