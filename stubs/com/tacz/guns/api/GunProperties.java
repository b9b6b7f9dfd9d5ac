// Stand-in for TaCZ's GunProperties (not served by any registry): the cached gun properties this mod names.
package com.tacz.guns.api;

import com.tacz.guns.resource.pojo.data.gun.InaccuracyType;
import java.util.Map;

public final class GunProperties {
    /** A typed key of a gun's attachment-modified property cache. */
    public record GunProperty<T>(String name) {}

    public static final GunProperty<Map<InaccuracyType, Float>> INACCURACY = new GunProperty<>("inaccuracy");

    private GunProperties() {}
}
