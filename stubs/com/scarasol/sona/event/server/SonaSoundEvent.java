// Stand-in for Sona's SonaSoundEvent (another mod; not served by any registry): a sound mobs may hear.
package com.scarasol.sona.event.server;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.eventbus.api.Event;

public class SonaSoundEvent extends Event {
    private final ServerLevel level;
    private final BlockPos pos;
    private final int amplifier;

    public SonaSoundEvent(ServerLevel level, BlockPos pos, int amplifier) { this.level = level; this.pos = pos; this.amplifier = amplifier; }

    public ServerLevel getServerLevel() { return level; }
    public BlockPos getBlockPos() { return pos; }
    public int getAmplifier() { return amplifier; }
}
