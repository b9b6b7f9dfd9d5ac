// Stand-in for Forge's BonemealEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Fired when a player applies bone meal; cancelled, nothing grows; ALLOW, a listener did the growing. */
@net.minecraftforge.eventbus.api.Cancelable @net.minecraftforge.eventbus.api.HasResult
public class BonemealEvent extends PlayerEvent {
    private final Level level;
    private final BlockPos pos;
    private final ItemStack stack;

    public BonemealEvent(Player player, Level level, BlockPos pos, ItemStack stack) { super(player); this.level = level; this.pos = pos; this.stack = stack; }

    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public ItemStack getStack() { return stack; }
}
