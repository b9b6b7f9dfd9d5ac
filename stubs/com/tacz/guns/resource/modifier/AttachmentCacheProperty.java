// Stand-in for TaCZ's AttachmentCacheProperty (not served by any registry): a gun's property values after its attachments.
package com.tacz.guns.resource.modifier;

import com.tacz.guns.api.GunProperties.GunProperty;
import java.util.HashMap;
import java.util.Map;

public class AttachmentCacheProperty {
    private final Map<GunProperty<?>, Object> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getCache(GunProperty<T> property) { return (T) cache.get(property); }
    public <T> void setCache(GunProperty<T> property, T value) { cache.put(property, value); }
}
