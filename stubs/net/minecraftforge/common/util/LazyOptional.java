// Stand-in for Forge's LazyOptional (Forge is the host; not served by any registry): a supplier resolved on demand, which
// its owner can invalidate.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;
    private T value;
    private boolean valid = true;

    private LazyOptional(Supplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T get() {
        if (!isPresent()) return null;
        // A supplier that returns null is called again next time and reads as empty here; Forge
        // throws IllegalStateException instead.
        if (value == null) value = supplier.get();
        return value;
    }

    public boolean isPresent() { return supplier != null && valid; }
    public void ifPresent(Consumer<? super T> consumer) { if (isPresent()) consumer.accept(get()); }
    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) { return isPresent() ? Optional.ofNullable(mapper.apply(get())) : Optional.empty(); }
    public Optional<T> resolve() { return isPresent() ? Optional.ofNullable(get()) : Optional.empty(); }
    public T orElse(T other) { return isPresent() ? get() : other; }
    /**
     * Notifies no listeners, unlike Forge.
     */
    public void invalidate() { valid = false; }
}
