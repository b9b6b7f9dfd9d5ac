// Stand-in for Forge's AddReloadListenerEvent (Forge is the host; not served by any registry): collects the data listeners
// for the next data (re)load.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<SimpleJsonResourceReloadListener> listeners = new ArrayList<>();

    public void addListener(SimpleJsonResourceReloadListener listener) { listeners.add(listener); }
    public List<SimpleJsonResourceReloadListener> getListeners() { return listeners; }
}
