// Stand-in for the Mixin library's CallbackInfoReturnable (not served by any registry; nothing weaves here): holds the
// return value; setting one cancels the call.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) { super(name, cancellable); }

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        super(name, cancellable);
        this.returnValue = returnValue;
    }

    public void setReturnValue(R value) {
        super.cancel();
        returnValue = value;
    }

    public R getReturnValue() { return returnValue; }
    /**
     * Null throws here; Mixin returns false or zero instead.
     */
    public boolean getReturnValueZ() { return (Boolean) returnValue; }
    public int getReturnValueI() { return ((Number) returnValue).intValue(); }
    public float getReturnValueF() { return ((Number) returnValue).floatValue(); }
    public double getReturnValueD() { return ((Number) returnValue).doubleValue(); }
}
