// Stand-in for Forge's AttachCapabilitiesEvent (Forge is the host; not served by any registry).
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.GenericEvent;

public class AttachCapabilitiesEvent<T> extends GenericEvent<T> {
    private final T object;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();

    public AttachCapabilitiesEvent(Class<T> type, T object) {
        super(type);
        this.object = object;
    }

    public T getObject() { return object; }

    public void addCapability(ResourceLocation key, ICapabilityProvider cap) {
        if (caps.putIfAbsent(key, cap) != null) throw new IllegalStateException("Duplicate Capability Key: " + key + " " + cap);
    }

    /**
     * Hands out the live map, which callers may change; Forge returns an unmodifiable view, as it
     * also does for getListeners.
     */
    public Map<ResourceLocation, ICapabilityProvider> getCapabilities() { return caps; }
    public void addListener(Runnable listener) { listeners.add(listener); }
    public List<Runnable> getListeners() { return listeners; }
}
