// Stand-in for the Mixin library's @Constant (not served by any registry; nothing weaves here): the attributes this mod uses.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target({})
public @interface Constant {
    int intValue() default 0;
    float floatValue() default 0;
    double doubleValue() default 0;
    int ordinal() default -1;
}
