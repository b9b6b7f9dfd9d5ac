// Stand-in for TaCZ's CommonGunIndex (not served by any registry): only the members this mod calls.
package com.tacz.guns.resource.index;

public class CommonGunIndex {
    private final String type;

    public CommonGunIndex(String type) { this.type = type; }

    public String getType() { return type; }
}
