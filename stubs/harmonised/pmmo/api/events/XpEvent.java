// Stand-in for PMMO's XpEvent (not served by any registry): only the members this mod calls.
package harmonised.pmmo.api.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.event.entity.player.PlayerEvent;

@Cancelable
public class XpEvent extends PlayerEvent {
    public final String skill;
    public long amountAwarded;

    public XpEvent(Player player, String skill, long amount) { super(player); this.skill = skill; this.amountAwarded = amount; }
}
