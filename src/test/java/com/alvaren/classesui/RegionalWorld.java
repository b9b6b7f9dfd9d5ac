package com.alvaren.classesui;

import host.Boot;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

/** Test setup for the regional director's world. */
final class RegionalWorld {
    private RegionalWorld() {}

    /**
     * A player logs in at spawn of a flat world whose chunks load around players, walled in stone so nothing around is in
     * sight (as hills or buildings would do).
     */
    static ServerPlayer sheltered(Boot boot, String name) {
        // Both values are set before login, so they apply to the chunks loaded around the new
        // player.
        ServerLevel.viewDistance = 8;
        for (ServerLevel l : boot.server.m_129785_()) l.floor = 63;
        ServerPlayer p = boot.login(name);
        ServerLevel level = p.m_284548_();
        BlockPos at = p.m_20183_();
        // Stone fills all eight columns around the player at heights 0 to 2, plus a roof block at
        // height 2: 8 × 3 + 1 = 25 blocks. The player's own two blocks stay open.
        for (int x = -1; x <= 1; x++) for (int y = 0; y <= 2; y++) for (int z = -1; z <= 1; z++)
            if (x != 0 || z != 0 || y == 2) level.m_7731_(at.m_7918_(x, y, z), Blocks.STONE.m_49966_(), 3);
        return p;
    }
}
