// Stand-in for Forge's event bus implementation (Forge is the host; not served by any registry): dispatches @SubscribeEvent
// methods by event type and subtype, generic type, priority order, cancelling and results.
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

public final class EventBus implements IEventBus {
    private record Listener(Class<?> type, Type generic, EventPriority priority, boolean receiveCanceled, Consumer<Event> call, Class<?> lambda, long order,
            Set<Class<?>> refused) {}

    private final List<Listener> listeners = new ArrayList<>();
    private long counter;

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        // Only methods declared on the class itself are read, with private ones opened by
        // setAccessible, so subscribed methods inherited from a superclass are not registered,
        // unlike Forge, which also looks through supertypes.
        for (Method m : owner.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            m.setAccessible(true);
            Type param = m.getGenericParameterTypes()[0];
            Type generic = param instanceof ParameterizedType p && GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0])
                    ? p.getActualTypeArguments()[0] : null;
            Object receiver = statics ? null : target;
            add(new Listener(m.getParameterTypes()[0], generic instanceof WildcardType ? null : generic, s.priority(), s.receiveCanceled(), e -> {
                try {
                    m.invoke(receiver, e);
                } catch (InvocationTargetException ex) {
                    if (ex.getCause() instanceof RuntimeException r) throw r;
                    if (ex.getCause() instanceof Error r) throw r;
                    throw new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }, null, 0, null));
        }
    }

    /** The event type of a lambda cannot be read back here, so the listener takes every event its cast accepts. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge reads the event type from the lambda's generic signature and delivers only that
        // type, while here the listener runs at NORMAL priority and is tried on every posted
        // event.
        add(new Listener(Event.class, null, EventPriority.NORMAL, false, e -> ((Consumer<Event>) consumer).accept(e), consumer.getClass(), 0, null));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
        add(new Listener(type, null, priority, receiveCanceled, e -> ((Consumer<Event>) consumer).accept(e), null, 0, null));
    }

    private synchronized void add(Listener l) {
        listeners.add(new Listener(l.type, l.generic, l.priority, l.receiveCanceled, l.call, l.lambda, counter++, ConcurrentHashMap.newKeySet()));
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> copy;
        synchronized (this) { copy = new ArrayList<>(listeners); }
        for (Listener l : copy) {
            if (!l.type.isInstance(event)) continue;
            if (l.generic != null && !(event instanceof GenericEvent<?> g && l.generic.equals(g.getGenericType()))) continue;
            if (event.isCancelable() && event.isCanceled() && !l.receiveCanceled) continue;
            if (l.refused.contains(event.getClass())) continue;
            if (l.lambda == null) {
                l.call.accept(event);
                continue;
            }
            try {
                l.call.accept(event);
            } catch (ClassCastException ex) {
                // The lambda's own cast refused the event: it listens for another type. Remembered per event class,
                // so the lambda is not called again for it (a JIT-compiled cast may throw with no message).
                String message = String.valueOf(ex.getMessage());
                if (!message.startsWith("class " + event.getClass().getName() + " cannot be cast")) throw ex;
                l.refused.add(event.getClass());
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
