// Stand-in for TaCZ's ShooterDataHolder (not served by any registry): only the members this mod calls.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.entity.ReloadState;

public class ShooterDataHolder {
    public boolean isAiming;
    public ReloadState.StateType reloadStateType = ReloadState.StateType.NOT_RELOADING;
}
