// Stand-in for Forge's PlayerBrewedPotionEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.brewing;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerBrewedPotionEvent extends PlayerEvent {
    private final ItemStack stack;

    public PlayerBrewedPotionEvent(Player player, ItemStack stack) { super(player); this.stack = stack; }

    public ItemStack getStack() { return stack; }
}
