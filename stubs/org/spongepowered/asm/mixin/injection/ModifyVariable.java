// Stand-in for the Mixin library's @ModifyVariable (not served by any registry; nothing weaves here): the attributes this mod uses.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface ModifyVariable {
    String[] method();
    At at();
    int ordinal() default -1;
    int index() default -1;
    boolean argsOnly() default false;
    int require() default -1;
    int allow() default -1;
    boolean remap() default true;
}
