// Stand-in for Minecraft's PathfinderMob (the host; not served by any registry): a mob that walks to its goals.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends Mob> type, Level level) { super(type, level); }
}
