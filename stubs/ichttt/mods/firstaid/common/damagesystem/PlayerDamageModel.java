// Stand-in for FirstAid's PlayerDamageModel (not served by any registry): only the members this mod calls.
package ichttt.mods.firstaid.common.damagesystem;

import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPartHealer;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import net.minecraft.world.entity.player.Player;

public class PlayerDamageModel extends AbstractPlayerDamageModel {
    /** Brings a downed player back: every part at zero gets 1 health; true when one did. */
    public boolean rescueFromCriticalState(Player player, AbstractPartHealer stillBroken, boolean sickness) {
        boolean rescued = false;
        for (AbstractDamageablePart part : this) if (part.currentHealth <= 0) { part.currentHealth = 1; rescued = true; }
        return rescued;
    }
    public boolean defibrillatorRescueFromCriticalState(Player player, boolean sickness) { return rescueFromCriticalState(player, null, sickness); }
}
