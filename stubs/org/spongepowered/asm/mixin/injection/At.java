// Stand-in for the Mixin library's @At (not served by any registry; nothing weaves here): the attributes this mod uses.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target({})
public @interface At {
    enum Shift { NONE, BEFORE, AFTER, BY }

    String value();
    String target() default "";
    int opcode() default -1;
    int ordinal() default -1;
    Shift shift() default Shift.NONE;
    boolean remap() default true;
}
