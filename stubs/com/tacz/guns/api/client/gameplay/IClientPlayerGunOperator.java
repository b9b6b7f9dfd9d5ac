// Stand-in for TaCZ's IClientPlayerGunOperator (not served by any registry): whether the local player is aiming.
package com.tacz.guns.api.client.gameplay;

import com.tacz.guns.api.entity.IGunOperator;
import net.minecraft.client.player.LocalPlayer;

public interface IClientPlayerGunOperator {
    boolean isAim();

    static IClientPlayerGunOperator fromLocalPlayer(LocalPlayer player) { return () -> IGunOperator.AIMING.getOrDefault(player, false); }
}
