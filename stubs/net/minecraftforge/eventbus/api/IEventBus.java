// Stand-in for Forge's IEventBus (Forge is the host; not served by any registry): only the members this mod and the host call.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);
    <T extends Event> void addListener(Consumer<T> consumer);
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer);
    /** Posts the event to every listener of its type; true if it ended cancelled. */
    boolean post(Event event);
}
