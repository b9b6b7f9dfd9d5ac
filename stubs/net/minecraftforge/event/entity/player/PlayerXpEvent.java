// Stand-in for Forge's PlayerXpEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerXpEvent extends PlayerEvent {
    public PlayerXpEvent(Player player) { super(player); }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class XpChange extends PlayerXpEvent {
        private int amount;

        public XpChange(Player player, int amount) { super(player); this.amount = amount; }

        public int getAmount() { return amount; }
        public void setAmount(int value) { amount = value; }
    }
}
