// Stand-in for TaCZ's CommonGunIndex (not served by any registry): only the members this mod calls.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.GunData;
import java.util.Set;

public class CommonGunIndex {
    private final String type;
    private final GunData data;
    private final Set<String> attachments;

    public CommonGunIndex(String type, int ammo, Set<String> attachments) { this.type = type; this.data = new GunData(ammo); this.attachments = attachments; }

    public String getType() { return type; }
    public GunData getGunData() { return data; }
    /** Whether the gun takes this attachment (its pack's allow list). */
    public boolean allows(String attachment) { return attachments.contains(attachment); }
}
