// Stand-in for TaCZ's GunData (not served by any registry): only the members this mod calls.
package com.tacz.guns.resource.pojo.data.gun;

public class GunData {
    private final int ammoAmount;

    public GunData(int ammoAmount) { this.ammoAmount = ammoAmount; }

    public int getAmmoAmount() { return ammoAmount; }
}
