// Stand-in for Forge's eventbus Event (Forge is the host; not served by any registry): cancelling and results.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCancelable() { return getClass().isAnnotationPresent(Cancelable.class) || inherits(Cancelable.class); }
    public boolean hasResult() { return getClass().isAnnotationPresent(HasResult.class) || inherits(HasResult.class); }
    private boolean inherits(Class<? extends java.lang.annotation.Annotation> marker) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) if (c.isAnnotationPresent(marker)) return true;
        return false;
    }
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Attempted to cancel an uncancelable event " + getClass().getName());
        canceled = cancel;
    }
    public Result getResult() { return result; }
    public void setResult(Result value) { result = value; }
}
