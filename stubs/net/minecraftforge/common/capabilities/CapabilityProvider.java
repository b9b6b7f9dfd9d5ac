// Stand-in for Forge's CapabilityProvider (Forge is the host; not served by any registry): gathers attached capabilities
// through AttachCapabilitiesEvent and answers getCapability from them.
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private List<ICapabilityProvider> providers = List.of();
    private List<Runnable> invalidators = List.of();

    protected CapabilityProvider(Class<B> baseClass) { this.baseClass = baseClass; }

    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        providers = new ArrayList<>(event.getCapabilities().values());
        invalidators = event.getListeners();
    }

    /** What Forge does when the object is discarded: attached optionals are invalidated. */
    public void invalidateCaps() { invalidators.forEach(Runnable::run); }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        for (ICapabilityProvider p : providers) {
            LazyOptional<T> found = p.getCapability(capability, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }
}
